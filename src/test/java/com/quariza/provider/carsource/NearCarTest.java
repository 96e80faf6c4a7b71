/*
 * Covers the nearby trucks map and the application that unlocks it. A user with no approved
 * application gets a dialog when opening the map and is sent to ApproveLookNearCarActivity, whose
 * picks are replayed and whose submission lands in "near_car_applies". An approved user, seeded
 * directly with check_status 1, sees only the trucks near the cached position as map overlays.
 */
package com.quariza.provider.carsource;

import android.content.Intent;
import android.view.View;

import com.baidu.mapapi.StandInSettings;
import com.baidu.mapapi.map.MapView;
import com.quariza.provider.R;
import com.quariza.provider.car.MainActivity;
import com.quariza.provider.car.activity.ApproveLookNearCarActivity;
import com.quariza.provider.car.fragment.NearCarFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The nearby trucks map and the application to view it. */
public class NearCarTest extends CarSourceCase {

    /**
     * Opens the find-car tab and then its nearby-trucks view, returning the shown
     * NearCarFragment's view.
     */
    private View nearby(MainActivity main) {
        click(main.findViewById(R.id.cb_findcar));
        click(main.findViewById(R.id.rl_nearby_car));
        return shown(main, NearCarFragment.class);
    }

    @Test
    public void userWithoutRightAppliesFromTheMap() {
        certified("13900000041", "logistics");
        MainActivity main = launch(MainActivity.class);
        nearby(main);
        // With no approved application a dialog shows; confirming it starts the application form.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_settings_quit_ok));
        Intent apply = nextStarted(main);
        assertEquals(ApproveLookNearCarActivity.class.getName(), apply.getComponent().getClassName());

        ApproveLookNearCarActivity form = launch(ApproveLookNearCarActivity.class, apply);
        // Codes 1233 and 121 answer the end city and car type pickers, after 1232 for the start
        // city.
        picked(form, 1232, 1232, new Intent().putExtra("chooseCity", "上海市浦东新区").putExtra("provice", "上海市")
                .putExtra("city", "上海市").putExtra("area", "浦东新区"));
        picked(form, 1233, 1232, new Intent().putExtra("chooseCity", "江苏省南京市").putExtra("provice", "江苏省")
                .putExtra("city", "南京市").putExtra("area", "鼓楼区"));
        picked(form, 121, 121, new Intent().putExtra("str_cx", "厢式").putExtra("str_cc", "6.8米"));
        click(form.findViewById(R.id.tv_commit));
        assertEquals("申请成功,请等待审核", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        Map<String, Object> stored = backend.table("near_car_applies").get(0);
        assertEquals("南京市", stored.get("end_city"));
        // A new application is stored unapproved with check_status 0; the approved test seeds 1
        // instead.
        assertEquals(0, stored.get("check_status"));
    }

    @Test
    public void applicationWithoutCitiesIsRefused() {
        certified("13900000042", "logistics");
        ApproveLookNearCarActivity form = launch(ApproveLookNearCarActivity.class);
        click(form.findViewById(R.id.tv_commit));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!form.isFinishing());
        assertTrue(backend.table("near_car_applies").isEmpty());
    }

    @Test
    public void approvedUserSeesTrucksNearTheCachedPosition() {
        certified("13900000043", "logistics");
        Map<String, Object> apply = new HashMap<>();
        apply.put("user_id", backend.users.get("13900000043").get("id"));
        apply.put("check_status", 1);
        backend.table("near_car_applies").add(apply);
        // One truck lies 0.01 degree of latitude from the position StandInSettings gives, the
        // other far off at 39.90,116.40, so only one overlay is expected.
        backend.table("car_locations").add(truck("沪C11111", StandInSettings.lat() + 0.01, StandInSettings.lng()));
        backend.table("car_locations").add(truck("京A22222", 39.90, 116.40));
        MainActivity main = launch(MainActivity.class);
        View map = nearby(main);
        assertEquals(1, ((MapView) map.findViewById(R.id.bmapView)).getMap().getOverlays().size());
    }

    /**
     * Builds a "car_locations" row with the fields the map reads, at the given position.
     */
    private Map<String, Object> truck(String plate, double lat, double lng) {
        Map<String, Object> t = new HashMap<>();
        t.put("id", backend.newId());
        t.put("car_plate", plate);
        t.put("car_type", "厢式");
        t.put("car_length", "6.8");
        t.put("drive_status", "0");
        t.put("lat", lat);
        t.put("lng", lng);
        t.put("user_name", "司机");
        t.put("user_phone", "13600000000");
        return t;
    }
}
