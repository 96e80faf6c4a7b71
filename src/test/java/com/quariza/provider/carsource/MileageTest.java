/*
 * Covers the mileage and price calculator and the geocoding service behind it. City picks are
 * replayed into MileageCountActivity, confirming starts the service, and runServices delivers its
 * answer to the screen and the price popup. A direct test starts one service twice and collects
 * what it posts on EventBus, checking each start is answered separately. Coordinates for 南京市 come
 * from a system property that each test sets and forgetPlaces clears.
 */
package com.quariza.provider.carsource;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.car.activity.MileageCountActivity;
import com.quariza.provider.car.bean.PostGeocodingBean;
import com.quariza.provider.utils.GetGeocodingService;
import com.tandong.sa.eventbus.EventBus;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The mileage and price calculator. */
public class MileageTest extends CarSourceCase {

    /**
     * Runs after every test, failing ones included, so the property never leaks into the next
     * test.
     */
    @After
    public void forgetPlaces() {
        System.clearProperty("quariza.geo.南京市");
    }

    private Intent city(String province, String city) {
        // chooseCity is province and city joined, e.g. "江苏省南京市".
        return new Intent().putExtra("chooseCity", province + city).putExtra("provice", province).putExtra("city", city);
    }

    @Test
    public void routeBetweenTwoCitiesIsPriced() {
        System.setProperty("quariza.geo.南京市", "32.0603,118.7969");
        loginAs("13900000011", "personal");
        MileageCountActivity screen = launch(MileageCountActivity.class);
        click(screen.findViewById(R.id.tv_begin_address));
        // Request 83 answers the start pick and 84 the end pick, both with result 1232.
        picked(screen, 83, 1232, city("上海市", "市辖区"));
        click(screen.findViewById(R.id.tv_end_address));
        picked(screen, 84, 1232, city("江苏省", "南京市"));
        ((EditText) screen.findViewById(R.id.et_input_money)).setText("2");
        click(screen.findViewById(R.id.bt_makesure));
        // The confirm click started the geocoding service; running it fills the distance and opens
        // the price popup.
        runServices(screen);

        assertEquals("269.7公里", screen.space);
        android.view.View pop = topWindow();
        assertEquals("上海市到南京市", ((TextView) pop.findViewById(R.id.tv_line)).getText().toString());
        // Price is rate times distance: 2 × 269.7 = 539.4.
        assertEquals("大约  539.4 元", ((TextView) pop.findViewById(R.id.tv_price)).getText().toString());
    }

    @Test
    public void noRateIsAskedFor() {
        loginAs("13900000012", "personal");
        MileageCountActivity screen = launch(MileageCountActivity.class);
        picked(screen, 83, 1232, city("上海市", "市辖区"));
        picked(screen, 84, 1232, city("江苏省", "南京市"));
        // the application started its location service when it was made: only what the click starts counts
        while (org.robolectric.Shadows.shadowOf(screen).getNextStartedService() != null) {
            // skipped
        }
        // With no rate entered, confirming shows a toast and starts no service.
        click(screen.findViewById(R.id.bt_makesure));
        assertEquals("请输入每公里费用", ShadowToast.getTextOfLatestToast());
        assertNull(org.robolectric.Shadows.shadowOf(screen).getNextStartedService());
    }

    /** Takes what the geocoding service posts, as a screen does. */
    public static class Answers {
        /**
         * EventBus delivers to registered objects through the onEventMainThread method, so got
         * fills in delivery order.
         */
        final java.util.List<PostGeocodingBean> got = new java.util.ArrayList<>();

        public void onEventMainThread(PostGeocodingBean bean) {
            got.add(bean);
        }
    }

    @Test
    public void aSecondStartBeforeTheFirstAnswerGetsItsOwnAnswer() {
        System.setProperty("quariza.geo.南京市", "32.0603,118.7969");
        Answers answers = new Answers();
        EventBus.getDefault().register(answers);
        try {
            // One service instance gets both starts before anything settles; each answer is told
            // apart by comeFrom, taken from the intent's action.
            GetGeocodingService service = org.robolectric.Robolectric.buildService(GetGeocodingService.class).create().get();
            service.onStartCommand(new Intent("CarDetailAuthActivity").putExtra("begin_lat", 31.2304).putExtra("begin_lng", 121.4737)
                    .putExtra("end_lat", 32.0603).putExtra("end_lng", 118.7969), 0, 1);
            // The second start gives places instead of coordinates, with the same begin and end,
            // so its distance is 0.0公里.
            service.onStartCommand(new Intent("MileageCountActivity").putExtra("begin_place", "南京市").putExtra("begin_addres", "")
                    .putExtra("end_place", "南京市").putExtra("end_addres", ""), 0, 2);
            settle();
        } finally {
            // Unregistered in finally so later posts don't reach this collector.
            EventBus.getDefault().unregister(answers);
        }
        assertEquals(2, answers.got.size());
        assertEquals("CarDetailAuthActivity", answers.got.get(0).comeFrom);
        assertEquals("269.7公里", answers.got.get(0).space);
        assertEquals("MileageCountActivity", answers.got.get(1).comeFrom);
        assertEquals("0.0公里", answers.got.get(1).space);
    }
}
