/*
 * Checks that each of the three order lists reached from the Mine tab shows exactly one order, the
 * one built for that list, and that tapping it opens the expected detail screen. The test builds
 * three orders by writing fields straight into the maps CarApi.addOrder returns, plus a
 * vehicle_assign call for the assigned one. opensRow then walks each list the same way and returns
 * the order number carried by the detail intent, which is compared with the order made for that
 * list.
 */
package com.quariza.provider.carorder;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.quariza.provider.R;
import com.quariza.provider.car.MainActivity;
import com.quariza.provider.car.activity.CarAssignOrderActivity;
import com.quariza.provider.car.activity.CarDetailAuthActivity;
import com.quariza.provider.car.activity.CarMatchOrderActivity;
import com.quariza.provider.car.activity.CarOrderDetailActivity;
import com.quariza.provider.car.activity.CarReceiverOrderActivity;

import org.junit.Test;

import java.util.Map;

import server.CarApi;

/** The order lists from Mine (assigned to me, directed to me, received by me). */
public class MineOrdersTest extends CarOrderCase {

    /**
     * Opens the list behind entry, asserts it holds one row, taps row 0 and checks that the next
     * started activity is detail; the order_number extra of that intent is returned for the caller
     * to compare.
     */
    private String opensRow(MainActivity main, int entry, Class<? extends Activity> listType, Class<?> detail) {
        click(main.findViewById(entry));
        Activity list = follow(main, listType);
        ListView rows = (ListView) list.findViewById(R.id.lv_datas);
        assertEquals(1, rows.getAdapter().getCount());
        tapRow(rows, 0);
        Intent next = nextStarted(list);
        assertEquals(detail.getName(), next.getComponent().getClassName());
        return next.getStringExtra("order_number");
    }

    @Test
    public void eachListShowsItsOwnOrders() {
        Map<String, Object> me = verified("13800000001", "personal");
        Map<String, Object> fleet = other("13800000002", "logistics");
        Map<String, Object> shipper = other("13800000004", "personal");
        call("car_add", fleet, "license_plate", "浙A12345", "car_type", "厢式", "car_length", "9.6", "tonnage", "20");
        call("user_member_add", fleet, "phone", "13800000001", "name", "王师傅");
        // The order is set to status "2" and given the fleet as logistics_id before vehicle_assign
        // names me as driver of the fleet's first car; the param is JSON built by hand, so both
        // ids are spliced into its string.
        Map<String, Object> assigned = CarApi.addOrder(backend, shipper, "钢材");
        assigned.put("status", "2");
        assigned.put("logistics_id", fleet.get("id").toString());
        call("vehicle_assign", fleet, "order_number", (String) assigned.get("order_number"), "param",
                "{\"vehicle\":[{\"car_id\":\"" + backend.table("cars").get(0).get("car_id") + "\",\"driver_id\":\"" + me.get("id") + "\"}]}");
        // The directed order points at me through dir_match_user_id with is_directiona "1", while
        // the received order names my phone as its receiver.
        Map<String, Object> directed = CarApi.addOrder(backend, shipper, "水泥");
        directed.put("dir_match_user_id", me.get("id").toString());
        directed.put("is_directiona", "1");
        Map<String, Object> received = CarApi.addOrder(backend, shipper, "木材");
        received.put("receiver_phone", "13800000001");
        received.put("status", "5"); // the receiver's list (status 2 asked) holds orders a carrier has taken

        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.rl_mine));
        assertEquals(assigned.get("order_number"), opensRow(main, R.id.rl_bzp_order, CarAssignOrderActivity.class, CarOrderDetailActivity.class));
        assertEquals(directed.get("order_number"), opensRow(main, R.id.rl_dingxiang_pp, CarMatchOrderActivity.class, CarDetailAuthActivity.class));
        assertEquals(received.get("order_number"), opensRow(main, R.id.rl_im_shr, CarReceiverOrderActivity.class, CarOrderDetailActivity.class));
    }
}
