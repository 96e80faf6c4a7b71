/*
 * Checks that a driver's background location report is stored by the backend and drawn on a
 * fleet's vehicle monitoring map. deviceInHangzhou sets three system properties giving the
 * device's latitude, longitude and city, and deviceBack clears them after each test. The first
 * test binds a fleet car to a driver, runs UpLocationService as that driver, then logs in as the
 * fleet and reads the map. The second has no reports and expects the map's location layer at the
 * device position instead. monitoring() is the navigation both tests share.
 */
package com.quariza.provider.carorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.quariza.provider.R;
import com.quariza.provider.car.MainActivity;
import com.quariza.provider.car.activity.CarMonitoringActivity;
import com.quariza.provider.utils.UpLocationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

/** The background location report of a driver's device; the fleet's vehicle monitoring shows it. */
public class LocationTest extends CarOrderCase {

    /** The device's position, as the location stand-in reports it to the app. */
    @Before
    public void deviceInHangzhou() {
        System.setProperty("quariza.lat", "30.25");
        System.setProperty("quariza.lng", "120.12");
        System.setProperty("quariza.city", "杭州市");
    }

    /**
     * Clearing each property after every test keeps the position set above from carrying over into
     * later tests that run in the same JVM.
     */
    @After
    public void deviceBack() {
        System.clearProperty("quariza.lat");
        System.clearProperty("quariza.lng");
        System.clearProperty("quariza.city");
    }

    /**
     * Opens the main screen, taps the Mine tab and then the rl_mydriver entry, and returns the
     * CarMonitoringActivity that tap is expected to start.
     */
    private CarMonitoringActivity monitoring() {
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.rl_mine));
        click(main.findViewById(R.id.rl_mydriver));
        return follow(main, CarMonitoringActivity.class);
    }

    @Test
    public void driversReportIsKeptAndMonitoringShowsTheCarThere() {
        // The fleet adds a car, adds the driver as a member by phone, and then binds the car to
        // the driver using the car_id the backend gave the first row of its cars table.
        Map<String, Object> fleet = other("13800000001", "logistics");
        call("car_add", fleet, "license_plate", "浙A12345", "car_type", "厢式", "car_length", "9.6", "tonnage", "20");
        Map<String, Object> driver = verified("13800000003", "personal");
        call("user_member_add", fleet, "phone", "13800000003", "name", "王师傅");
        call("add_car_bind_driver", fleet, "car_id", (String) backend.table("cars").get(0).get("car_id"), "mem_id", driver.get("id").toString());
        // These fields are written straight into the driver's record after the binding call, so
        // the login that follows carries car_id "0" and driver_status "0".
        driver.put("car_id", "0");
        driver.put("driver_status", "0");
        logIn(driver);
        // Creates the service and starts it once with start id 1; the locations table is read only
        // after settle().
        Robolectric.buildService(UpLocationService.class, new Intent()).create().startCommand(0, 1);
        settle();
        // The expected user id comes from the driver record, and latitude 30.25 and the city come
        // from deviceInHangzhou; lat is passed through String.valueOf and parseDouble so it
        // compares whether it was stored as text or as a number.
        Map<String, Object> kept = backend.table("locations").get(0);
        assertEquals(driver.get("id").toString(), kept.get("user_id"));
        assertEquals(30.25, Double.parseDouble(String.valueOf(kept.get("lat"))), 1e-9);
        assertEquals("杭州市", kept.get("city"));

        // Under the fleet login the map must hold exactly one overlay: a Marker at latitude 30.25,
        // with the camera target at longitude 120.12, and clicking the marker must show an info
        // window.
        logIn(fleet);
        CarMonitoringActivity screen = monitoring();
        BaiduMap map = ((MapView) screen.findViewById(R.id.bmapView)).getMap();
        assertEquals(1, map.getOverlays().size());
        Marker car = (Marker) map.getOverlays().get(0);
        assertEquals(30.25, car.getPosition().latitude, 1e-9);
        assertEquals(120.12, map.getMapStatus().target.longitude, 1e-9);
        map.performMarkerClick(car);
        assertNotNull(map.getShownInfoWindow());
    }

    @Test
    public void withoutReportsMonitoringCentresOnMe() {
        // With no car and no location rows the map has no overlays, and the location layer holds
        // the device latitude 30.25 taken from the properties.
        verified("13800000001", "specialline");
        CarMonitoringActivity screen = monitoring();
        BaiduMap map = ((MapView) screen.findViewById(R.id.bmapView)).getMap();
        assertTrue(map.getOverlays().isEmpty());
        assertEquals(30.25, map.getLocationData().latitude, 1e-9);
    }
}
