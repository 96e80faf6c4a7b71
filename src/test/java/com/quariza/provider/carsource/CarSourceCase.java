/*
 * Gives the car-side tests shared setup and interaction steps on top of AppTest. Setup helpers
 * seed users, shipments, goods and cars by writing into the backend maps or calling
 * backend.answer, so they must run before a screen is launched if that screen is to load those
 * rows. Driving helpers find the visible fragment, replay started geocoding services and activity
 * results, and lay out a RecyclerView so a row can be tapped. Those that drive a screen call
 * settle after each action, so queued main-looper work has run before the test asserts.
 */
package com.quariza.provider.carsource;

import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.view.View;

import com.quariza.provider.utils.GetGeocodingService;

import com.quariza.provider.AppTest;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.bean.LoginBean;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Shared steps of the car-side tests: a certified user, a shipment another user posts, a row tap. */
abstract class CarSourceCase extends AppTest {

    /** A user of the role who passed real-name (and company) certification. */
    protected LoginBean certified(String phone, String role) {
        LoginBean bean = loginAs(phone, role);
        // The row must already exist after loginAs: if get returned null, the put below would
        // throw a NullPointerException.
        Map<String, Object> user = backend.users.get(phone);
        // Certification is marked in three places (the backend user row, the returned bean and the
        // saved "login_info" object), so screens reading any of them agree.
        user.put("status", "1");
        user.put("logistics_status", "1");
        bean.status = "1";
        bean.logistics_status = "1";
        // Saving again after changing the fields means a screen reading "login_info" sees status
        // and logistics_status "1".
        SPUtils.saveObject(RuntimeEnvironment.getApplication(), "login_info", bean);
        return bean;
    }

    /** Another user's shipment, posted through the stand-in as the send screen posts it. */
    protected String postShipment(String phone, String from, String to, String goods) {
        // Reuses the user already stored under this phone, otherwise adds one with role
        // "logistics", so two posts from one phone share one user.
        Map<String, Object> owner = backend.users.containsKey(phone) ? backend.users.get(phone)
                : backend.addUser(phone, "123456", "logistics");
        Map<String, String> p = new HashMap<>();
        p.put("token", (String) owner.get("token"));
        p.put("transport_mode", "car");
        p.put("goods_name", goods);
        p.put("begin_province", from);
        p.put("begin_city", from);
        p.put("end_province", to);
        p.put("end_city", to);
        // Loading time is in milliseconds, while addGoods stores its times in seconds.
        p.put("loading_time", String.valueOf(System.currentTimeMillis()));
        p.put("loading_timeslot", "上午");
        p.put("meter_ton", "5");
        p.put("car_num", "1");
        p.put("car_length", "9.6");
        p.put("car_type", "厢式");
        p.put("payment_method", "1");
        // Fixed end-point coordinates; CargoSourceTest zeroes the stored end ones to make the
        // detail screen find the point from end_city.
        p.put("begin_lat", "31.23");
        p.put("begin_lng", "121.47");
        p.put("end_lat", "32.06");
        p.put("end_lng", "118.79");
        String reply = backend.answer("car_deliver", p);
        // The reply's "data" field is read through an untyped Map and returned as text; tests
        // compare it with the "order_number" extra of the opened detail.
        return backend.gson.fromJson(reply, Map.class).get("data").toString();
    }

    /** An uncertified source, as the platform gathers them (no screen posts one). */
    protected void addGoods(String fromProvince, String fromCity, String toProvince, String toCity, String goods,
                            String carType, String carLength) {
        Map<String, Object> g = new HashMap<>();
        // Every listed key starts as "", so each row carries all fields even where the goods list
        // doesn't set them; weight and cube are then overwritten.
        for (String n : new String[]{"begin_place", "end_place", "weight", "cube", "remark", "goods_type", "expired",
                "logistics_name", "logistics_address", "message", "price", "source", "status"}) {
            g.put(n, "");
        }
        g.put("weight", "8");
        g.put("cube", "0");
        g.put("id", backend.newId());
        g.put("begin_province", fromProvince);
        g.put("begin_city", fromCity);
        g.put("begin_area", "");
        g.put("end_province", toProvince);
        g.put("end_city", toCity);
        g.put("end_area", "");
        g.put("goods_name", goods);
        g.put("car_type", carType);
        g.put("car_length", carLength);
        g.put("name", "信息部");
        g.put("phone", "13900000000");
        g.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
        g.put("update_time", String.valueOf(System.currentTimeMillis() / 1000));
        // Appended straight to the "goods" table with no reply, so the row is visible to the next
        // screen that loads the table.
        backend.table("goods").add(g);
    }

    /** The view of the shown fragment of that class in the activity. */
    protected View shown(android.support.v4.app.FragmentActivity activity, Class<?> type) {
        // Searches top-level fragments and then one level of children, returning the first
        // instance that isn't hidden; with tabbed fragments this picks the tab in front, and
        // deeper nesting isn't searched.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && !f.isHidden()) return f.getView();
            // Child managers are only read from added fragments.
            if (f.isAdded()) {
                for (android.support.v4.app.Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(c) && !c.isHidden()) return c.getView();
                }
            }
        }
        throw new AssertionError("no shown " + type.getSimpleName());
    }

    /** Runs the services the screen started (the geocoding service), as Android would, until they answer. */
    protected void runServices(android.app.Activity activity) {
        // Drains every started service intent in order and runs each one as GetGeocodingService
        // whatever its target, always with start id 1; settling after each lets its answer reach
        // the screen before the next runs.
        for (Intent i; (i = org.robolectric.Shadows.shadowOf(activity).getNextStartedService()) != null; ) {
            org.robolectric.Robolectric.buildService(GetGeocodingService.class, i).create().startCommand(0, 1);
            settle();
        }
    }

    /** Answers the screen's pick as the picker would. */
    protected void picked(android.app.Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            // onActivityResult is protected, so it is looked up on Activity and made accessible;
            // invoking it still dispatches to the screen's own override.
            java.lang.reflect.Method result = android.app.Activity.class
                    .getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            result.setAccessible(true);
            result.invoke(activity, requestCode, resultCode, data);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        settle();
    }

    /** The view of the window shown last (a popup's content). */
    protected View topWindow() {
        try {
            // Reads the hidden WindowManagerGlobal list of window root views, whose last entry is
            // the newest window; an empty list would make get(-1) throw IndexOutOfBoundsException.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            java.util.List<?> list = (java.util.List<?>) views.get(instance);
            return (View) list.get(list.size() - 1);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A car of the user, as the vehicles screen stores it. */
    protected Map<String, Object> addCar(String phone, String plate) {
        Map<String, Object> car = new HashMap<>();
        car.put("id", backend.newId());
        // car_id mirrors id.
        car.put("car_id", car.get("id"));
        car.put("user_id", backend.users.get(phone).get("id"));
        car.put("license_plate", plate);
        car.put("car_type", "厢式");
        car.put("car_length", "6.8");
        car.put("tonnage", "10");
        backend.table("cars").add(car);
        return car;
    }


    /** Lays a list out and taps its row. */
    protected void tapRow(RecyclerView list, int row) {
        // A RecyclerView only binds view holders after measure and layout, so an exact 1080×1920
        // pass is forced first; a row outside that area has no holder, and clicking it would fail
        // on null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        click(list.findViewHolderForAdapterPosition(row).itemView);
    }
}
