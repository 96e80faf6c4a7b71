/*
 * Tests two of the carrier's order lists on the order tab against the backend: a quoted order in
 * the first list and a finished one in the third list.
 */
package com.quariza.provider.carorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.quariza.provider.R;
import com.quariza.provider.car.MainActivity;
import com.quariza.provider.car.activity.CarDetailAuthActivity;
import com.quariza.provider.car.activity.CarOrderDetailActivity;

import org.junit.Test;

import java.util.Map;

/** My carrier orders from the order tab: pending, and done. */
public class CarOrdersTest extends CarOrderCase {

    @Test
    public void quotedOrderOpensTheQuoteScreenAndADoneOneDialsItsShipper() {
        Map<String, Object> me = verified("13800000001", "personal");
        Map<String, Object> order = server.CarApi.addOrder(backend, other("13800000002", "personal"), "钢材");
        // A 1500 quote from this carrier puts the order in lv_lv1, so its row shows that amount.
        server.CarApi.addQuote(backend, order, me, "1500");
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.rl_order));
        ListView pending = (ListView) main.findViewById(R.id.lv_lv1);
        assertEquals(1, pending.getAdapter().getCount());
        assertTrue(texts(rows(pending).get(0)), texts(rows(pending).get(0)).contains("1500"));
        tapRow(pending, 0);
        Intent next = nextStarted(main);
        // A quoted row opens CarDetailAuthActivity and passes the order number as an extra.
        assertEquals(CarDetailAuthActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order.get("order_number"), next.getStringExtra("order_number"));
        // This order is added after the screen is up; status "7" and this carrier's id place it in
        // lv_lv3 once tv_c loads that list.
        Map<String, Object> done = server.CarApi.addOrder(backend, other("13800000003", "personal"), "水泥");
        done.put("status", "7");
        done.put("logistics_id", String.valueOf(me.get("id")));
        click(main.findViewById(R.id.tv_c));
        ListView completed = (ListView) main.findViewById(R.id.lv_lv3);
        click(rows(completed).get(0).findViewById(R.id.iv_tell));
        // The dial number is the shipper's phone, that of the other user who placed the order.
        assertEquals("tel:13800000003", nextStarted(main).getDataString());
    }
}
