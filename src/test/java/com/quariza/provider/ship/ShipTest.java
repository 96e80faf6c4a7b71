package com.quariza.provider.ship;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;

import com.quariza.provider.AppTest;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.bean.LoginBean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import com.example.xiaoping.okhttputil.OkHttpUtils;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

/** Base of the ship operator's tests: a verified operator, shippers, and reading what screens show. */
abstract class ShipTest extends AppTest {
    protected LoginBean me;


    /** A ship operator with real-name and company verification, logged in. */
    protected LoginBean operator(String phone) {
        me = loginAs(phone, "shipoperator");
        Map<String, Object> user = backend.users.get(phone);
        user.put("status", "1");
        user.put("logistics_status", "1");
        user.put("logistics_name", "海运物流有限公司");
        me.status = "1";
        me.logistics_status = "1";
        me.logistics_name = "海运物流有限公司";
        SPUtils.saveObject(RuntimeEnvironment.getApplication(), "login_info", me);
        return me;
    }

    protected Map<String, Object> user(String phone) {
        return backend.users.get(phone);
    }

    protected Map<String, Object> shipper(String phone) {
        return backend.addUser(phone, "123456", "personal");
    }

    protected static Map<String, Object> fields(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    /**
     * Runs the main looper as time passes, 10 ms a step, until millis have passed and every call to the stand-in
     * has been answered. (The pull-to-refresh header scrolls by posting itself again at once, so a plain idle()
     * never ends while it moves; here the clock moves between steps and the scroll ends.)
     */
    protected void pass(long millis) {
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 15000;
        long advanced = 0;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            for (int i = 0; i < 500 && !looper.isIdle(); i++) looper.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            advanced += 10;
            boolean busy = OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0;
            quiet = busy || advanced < millis ? 0 : quiet + 1;
            try {
                Thread.sleep(busy ? 10 : 1);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }



    @SuppressWarnings("unchecked")
    protected <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    @SuppressWarnings("unchecked")
    private <F extends Fragment> F find(FragmentManager manager, Class<F> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return (F) f;
            F inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    protected static String shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** A vessel of the user's as the list answers it (the app adds one through AddVehicleActivity). */
    protected Map<String, Object> ship(String phone, String number, String status) {
        Map<String, Object> ship = fields("id", backend.newId(), "user_id", user(phone).get("id"), "ship_number", number,
                "operator", number + "号", "type", "散货船", "tonnage", "1000", "surplus_tonnage", "1000",
                "longs", "80", "width", "12", "deep", "4", "cab", "front", "manufacturing_date", "20150101",
                "empty_ship_start", "南京市", "empty_ship_end", "", "empty_ship_date", "0", "status", status);
        backend.table("ships").add(ship);
        return ship;
    }

    /** A field of a screen that no id reaches (e.g. a page of a ViewPager). */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, Class<?> declaring, String name) {
        try {
            java.lang.reflect.Field f = declaring.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps row i of the list as the user would. */
    protected void tapRow(ListView list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        settle();
    }
}
