package com.quariza.provider.carorder;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quariza.provider.AppTest;
import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.bean.LoginBean;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Car-side order and fleet tests: a verified user of a role, as the tabs' auth gate wants it. */
abstract class CarOrderCase extends AppTest {


    /** Logs in a real-name (and company) verified user of the role; answers its stand-in record. */
    Map<String, Object> verified(String phone, String role) {
        loginAs(phone, role);
        Map<String, Object> user = backend.users.get(phone);
        user.put("status", "1");
        user.put("logistics_status", "1");
        logIn(user);
        return user;
    }

    /** Logs the stand-in user in on the device, as LoginActivity leaves it. */
    void logIn(Map<String, Object> user) {
        LoginBean bean = backend.gson.fromJson(backend.gson.toJson(user), LoginBean.class);
        SPUtils.saveObject(RuntimeEnvironment.getApplication(), "login_info", bean);
        SPUtils.saveBoolean(RuntimeEnvironment.getApplication(), "islogin", true);
        com.quariza.provider.utils.SettingUtil.saveToken(RuntimeEnvironment.getApplication(), bean.token);
    }

    /** A user in the stand-in that is not logged in on the device. */
    Map<String, Object> other(String phone, String role) {
        Map<String, Object> user = backend.addUser(phone, "123456", role);
        user.put("status", "1");
        user.put("logistics_status", "1");
        return user;
    }


    /** Calls a stand-in path as the user of the record would; answers the reply text. */
    String call(String path, Map<String, Object> user, String... pairs) {
        Map<String, String> params = new java.util.HashMap<>();
        params.put("token", (String) user.get("token"));
        for (int i = 0; i < pairs.length; i += 2) params.put(pairs[i], pairs[i + 1]);
        return backend.answer(path, params);
    }

    /** A fleet user's car with a driver (by phone, registered or not) bound to it, made through the stand-in's paths. */
    Map<String, Object> boundCar(Map<String, Object> fleet, String plate, Map<String, Object> driver) {
        call("car_add", fleet, "license_plate", plate, "car_type", "厢式货车", "car_length", "9.6", "tonnage", "20");
        call("user_member_add", fleet, "phone", (String) driver.get("phone"), "name", "王师傅");
        Map<String, Object> car = backend.table("cars").get(backend.table("cars").size() - 1);
        Map<String, Object> member = backend.table("members").get(backend.table("members").size() - 1);
        call("add_car_bind_driver", fleet, "car_id", (String) car.get("car_id"), "mem_id", String.valueOf(member.get("mem_id")));
        return car;
    }

    /** Starts the screen that the activity started last, with its intent. */
    <T extends android.app.Activity> T follow(android.app.Activity from, Class<T> type) {
        Intent next = nextStarted(from);
        org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    /** Clicks the confirm button of the two-button dialog showing now. */
    void confirmDialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.tv_settings_quit_ok));
    }

    /** The view of the screen's fragment of the type (searched through child fragments too). */
    static View fragmentView(android.support.v4.app.FragmentActivity activity, Class<?> type) {
        View found = fragmentView(activity.getSupportFragmentManager(), type);
        org.junit.Assert.assertNotNull(type.getSimpleName() + " is not shown", found);
        return found;
    }

    private static View fragmentView(android.support.v4.app.FragmentManager manager, Class<?> type) {
        for (android.support.v4.app.Fragment f : manager.getFragments()) {
            if (f == null) continue;
            if (type.isInstance(f) && f.isVisible()) return f.getView();
            View inner = f.getHost() == null ? null : fragmentView(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** Every view of the id under the view (rows of a list or a recycler). */
    static List<View> all(View view, int id) {
        List<View> found = new ArrayList<>();
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) found.addAll(all(group.getChildAt(i), id));
        }
        return found;
    }

    /** What the photo picker (ChangePortraitActivity and its crop) hands back: a real JPEG file. */
    static Intent photo(String name) throws java.io.IOException {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return new Intent().putExtra(android.provider.MediaStore.EXTRA_OUTPUT, android.net.Uri.fromFile(file));
    }

    /** Answers the screen's last started picker as the picker would, then lets the screen settle. */
    void answer(android.app.Activity screen, int resultCode, Intent result) {
        Intent asked = nextStarted(screen);
        org.robolectric.Shadows.shadowOf(screen).receiveResult(asked, resultCode, result);
        settle();
    }

    /** The rows a list adapter holds, laid out as the list would show them. */
    static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(list.getAdapter().getView(i, null, list));
        return rows;
    }

    /** Taps a list row as the user would. */
    static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
