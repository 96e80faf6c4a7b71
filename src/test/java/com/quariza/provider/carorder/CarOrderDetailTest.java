/*
 * Tests the carrier's order detail screens against the backend. The matched helper edits an order
 * record into a state that is taken by the logged-in carrier. The tests open the detail either
 * through the order tab's list or directly with order_number and status extras. They then check
 * what the screen shows and the record's status after cancelling or assigning.
 */
package com.quariza.provider.carorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.quariza.provider.R;
import com.quariza.provider.car.MainActivity;
import com.quariza.provider.car.activity.AssignCarAcitivity;
import com.quariza.provider.car.activity.CarFragmentOrderDetailActivity1;
import com.quariza.provider.car.activity.CarManagerActivity;
import com.quariza.provider.car.activity.CarOrderDetailActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.Map;

import server.CarApi;

/** Carrier order detail, and assigning trucks and drivers. */
public class CarOrderDetailTest extends CarOrderCase {

    /**
     * The assertions later read status and car_list from this same map after the screens act, so
     * changes made here are what the backend serves. Status "2" and the carrier's id as a string
     * mark the order as taken by that carrier at 1500.
     */
    private Map<String, Object> matched(Map<String, Object> carrier) {
        Map<String, Object> order = CarApi.addOrder(backend, other("13800000002", "personal"), "钢材");
        order.put("status", "2");
        order.put("logistics_id", String.valueOf(carrier.get("id")));
        order.put("amount", "1500");
        return order;
    }

    @Test
    public void runningOrderOpensItsDetailWhichCancels() {
        Map<String, Object> me = verified("13800000001", "personal");
        Map<String, Object> order = matched(me);
        MainActivity main = launch(MainActivity.class);
        // The order tab opens first, then tv_b switches to lv_lv2, where the running order is
        // listed as row 0.
        click(main.findViewById(R.id.rl_order));
        click(main.findViewById(R.id.tv_b));
        tapRow((ListView) main.findViewById(R.id.lv_lv2), 0);
        CarOrderDetailActivity detail = follow(main, CarOrderDetailActivity.class);
        String shown = texts(detail.getWindow().getDecorView());
        // Both the goods name and the order number must appear, which shows the detail loaded this
        // order.
        assertTrue(shown, shown.contains("钢材") && shown.contains((String) order.get("order_number")));
        // tv_commit only starts AssignCarAcitivity; here just its intent is checked, and the
        // screen is not launched.
        click(detail.findViewById(R.id.tv_commit));
        assertEquals(AssignCarAcitivity.class.getName(), nextStarted(detail).getComponent().getClassName());
        // Cancelling takes the title's right button plus the dialog's confirm; the record drops to
        // status "0" and the detail finishes.
        click(detail.findViewById(R.id.rl_titleRight));
        confirmDialog();
        assertEquals("订单取消成功!", toast());
        assertEquals("0", order.get("status"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void fleetAssignsABoundCarAndTheDetailShowsItsDriver() {
        Map<String, Object> fleet = verified("13800000001", "logistics");
        // The driver map holds only a phone, so boundCar adds 13800000003 as a member who has no
        // backend user.
        Map<String, Object> car = boundCar(fleet, "浙A12345", java.util.Collections.singletonMap("phone", "13800000003"));
        Map<String, Object> order = matched(fleet);
        // The detail opens directly with the extras the list would pass, skipping the tabs.
        CarOrderDetailActivity detail = launch(CarOrderDetailActivity.class, new Intent()
                .setClassName("com.quariza.provider", CarOrderDetailActivity.class.getName())
                .putExtra("order_number", (String) order.get("order_number")).putExtra("status", "2"));
        click(detail.findViewById(R.id.tv_commit));
        AssignCarAcitivity assign = follow(detail, AssignCarAcitivity.class);
        click(assign.findViewById(R.id.iv_add));
        Intent pick = nextStarted(assign);
        // The car picker runs for real from the assign screen's intent; the fleet has exactly the
        // one bound car.
        CarManagerActivity manager = launch(CarManagerActivity.class, pick);
        ListView cars = (ListView) manager.findViewById(R.id.mListView);
        assertEquals(1, cars.getAdapter().getCount());
        // Ticking the row and pressing tv_add_delete sets the manager's result, which the next
        // step hands back to the assign screen.
        click(cars.getAdapter().getView(0, null, cars).findViewById(R.id.cb_delete));
        click(manager.findViewById(R.id.tv_add_delete));
        Shadows.shadowOf(assign).receiveResult(pick, Shadows.shadowOf(manager).getResultCode(), Shadows.shadowOf(manager).getResultIntent());
        click(assign.findViewById(R.id.btn_assigned));
        assertEquals("指派成功!", toast());
        // A successful assignment moves the order to status "5".
        assertEquals("5", order.get("status"));
        // The looper runs again before the detail screen, still open under the assign screen, is
        // read.
        settle();
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("浙A12345") && shown.contains("王师傅") && shown.contains("购买货运险"));
        // The assigned car is the first entry of the order's car_list.
        assertEquals(car.get("car_id"), ((java.util.List<Map<String, Object>>) order.get("car_list")).get(0).get("car_id"));
    }

    @Test
    public void quotingDetailDialsTheReceiver() {
        verified("13800000001", "personal");
        // The order keeps the status addOrder gives it, and the screen opens with status "1".
        Map<String, Object> order = CarApi.addOrder(backend, other("13800000002", "personal"), "钢材");
        CarFragmentOrderDetailActivity1 detail = launch(CarFragmentOrderDetailActivity1.class, new Intent()
                .setClassName("com.quariza.provider", CarFragmentOrderDetailActivity1.class.getName())
                .putExtra("order_number", (String) order.get("order_number")).putExtra("status", "1"));
        // The phone icon dials, not calls: it starts ACTION_DIAL with "tel:" plus the order's
        // receiver_phone.
        click(detail.findViewById(R.id.iv_getgoods_phone));
        Intent dial = nextStarted(detail);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + order.get("receiver_phone"), dial.getDataString());
    }
}
