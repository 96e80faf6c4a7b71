/*
 * Follows shipments a logistics user sends, seen from the orders tab's sent view. One test
 * publishes through car_deliver, has another user quote 2300, and checks the quote list, dialling
 * and choosing the carrier. After that the order leaves the published list and opens from the
 * second list with its detail. Another test cancels from the quote list, and the last pays freight
 * and then confirms sending and receipt, with tv_commit's text and the order's status moving
 * together. sentTab is the navigation they share.
 */
package com.quariza.provider.carorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quariza.provider.R;
import com.quariza.provider.activitys.TopayActivity;
import com.quariza.provider.car.MainActivity;
import com.quariza.provider.car.activity.SendGoodsOrderDetailActivity;
import com.quariza.provider.car.activity.SendOrderQutoListActivity;
import com.quariza.provider.car.fragment.CarSendGoosOrderFragment;

import org.junit.Test;

import java.util.Map;

import server.CarApi;
import server.MoneyApi;

/** Shipments I sent, their quotes (choose a carrier, cancel), and a shipment's detail. */
public class ShipmentsTest extends CarOrderCase {

    /**
     * Launches the main screen, opens the orders tab and ticks cb_fahuo; the returned activity
     * hosts the CarSendGoosOrderFragment the tests read.
     */
    private MainActivity sentTab() {
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.rl_order));
        click(main.findViewById(R.id.cb_fahuo));
        return main;
    }

    @Test
    public void publishedShipmentOpensItsQuotesAndTheChosenCarrierTakesIt() {
        Map<String, Object> me = verified("13800000001", "logistics");
        Map<String, Object> carrier = other("13800000005", "personal");
        // The carrier's logistics_name must appear in the quote row next to the price.
        carrier.put("logistics_name", "顺达物流");
        // loading_time is the current time in milliseconds as a string; meter_kg "500" later shows
        // on the detail as 500.0公斤.
        call("car_deliver", me, "transport_mode", "car", "goods_name", "水泥", "begin_province", "浙江省", "end_province", "江苏省",
                "loading_time", String.valueOf(System.currentTimeMillis()), "meter_kg", "500", "car_length", "9.6", "payment_method", "2");
        Map<String, Object> order = backend.table("orders").get(0);
        call("add_quote", carrier, "order_number", (String) order.get("order_number"), "quote", "2300");
        Map<String, Object> quote = backend.table("quotes").get(0);
        MainActivity main = sentTab();
        ListView published = (ListView) fragmentView(main, CarSendGoosOrderFragment.class).findViewById(R.id.lv_lv1);
        assertEquals(1, published.getAdapter().getCount());
        assertTrue(texts(rows(published).get(0)), texts(rows(published).get(0)).contains("¥2300"));
        tapRow(published, 0);
        SendOrderQutoListActivity quotes = follow(main, SendOrderQutoListActivity.class);
        String shown = texts(quotes.getWindow().getDecorView());
        assertTrue(shown, shown.contains("2300") && shown.contains("顺达物流"));
        // The first phone icon must start an intent whose data is tel: followed by the carrier's
        // phone.
        click(all(quotes.getWindow().getDecorView(), R.id.iv_phone).get(0));
        assertEquals("tel:13800000005", nextStarted(quotes).getDataString());
        // The choose button carries the quote's id as its tag. Choosing closes the list, sets the
        // order to status "2" with the carrier as logistics_id, and empties the published list.
        View choose = all(quotes.getWindow().getDecorView(), R.id.bt_makesure).get(0);
        assertEquals(quote.get("id"), choose.getTag());
        click(choose);
        assertTrue(quotes.isFinishing());
        assertEquals("2", order.get("status"));
        assertEquals(carrier.get("id").toString(), order.get("logistics_id"));
        assertEquals(0, published.getAdapter().getCount());
        // tv_b switches the fragment to lv_lv2, where the taken order must appear; the fragment
        // view is looked up again each time instead of being kept.
        click(fragmentView(main, CarSendGoosOrderFragment.class).findViewById(R.id.tv_b));
        tapRow((ListView) fragmentView(main, CarSendGoosOrderFragment.class).findViewById(R.id.lv_lv2), 0);
        SendGoodsOrderDetailActivity detail = follow(main, SendGoodsOrderDetailActivity.class);
        assertEquals("13800000001", ((TextView) detail.findViewById(R.id.tv_send_user)).getText().toString());
        assertTrue(texts(detail.getWindow().getDecorView()).contains("500.0公斤"));
    }

    @Test
    public void shipperCancelsFromTheQuoteList() {
        Map<String, Object> me = verified("13800000001", "logistics");
        Map<String, Object> order = CarApi.addOrder(backend, me, "水泥");
        // The quote list gets the order number and the user's token as extras; cancelling through
        // rl_titleRight and the confirm dialog must finish it and set status "0".
        SendOrderQutoListActivity quotes = launch(SendOrderQutoListActivity.class, new Intent()
                .setClassName("com.quariza.provider", SendOrderQutoListActivity.class.getName())
                .putExtra("order_number", (String) order.get("order_number")).putExtra("token", (String) me.get("token")));
        click(quotes.findViewById(R.id.rl_titleRight));
        confirmDialog();
        assertTrue(quotes.isFinishing());
        assertEquals("0", order.get("status"));
    }

    @Test
    public void shipperPaysTheFreightThenConfirmsSendingThenReceipt() {
        Map<String, Object> me = verified("13800000001", "logistics");
        Map<String, Object> order = CarApi.addOrder(backend, me, "水泥");
        // The order is set up at status "5" with a carrier, amount 2300 and payment_method "1",
        // and the balance is topped up by exactly 2300, so tv_commit must first offer 支付运费.
        order.put("status", "5");
        order.put("logistics_id", String.valueOf(other("13800000005", "personal").get("id")));
        order.put("amount", "2300");
        order.put("payment_method", "1");
        MoneyApi.topUp(backend, "13800000001", "2300", "线下转账");
        MainActivity main = sentTab();
        click(fragmentView(main, CarSendGoosOrderFragment.class).findViewById(R.id.tv_b));
        tapRow((ListView) fragmentView(main, CarSendGoosOrderFragment.class).findViewById(R.id.lv_lv2), 0);
        SendGoodsOrderDetailActivity detail = follow(main, SendGoodsOrderDetailActivity.class);
        TextView commit = (TextView) detail.findViewById(R.id.tv_commit);
        assertEquals("支付运费", commit.getText().toString());
        click(commit);
        TopayActivity pay = follow(detail, TopayActivity.class);
        click(pay.findViewById(R.id.bt_commit));
        click(pay.findViewById(R.id.bt_pay_result));
        // After payment the same view reads 确认发货. Confirming sending must leave status "6" and the
        // text 确认收货, and confirming receipt must leave status "7".
        assertEquals("确认发货", commit.getText().toString());
        click(commit);
        confirmDialog();
        assertEquals("6", order.get("status"));
        assertEquals("确认收货", commit.getText().toString());
        click(commit);
        confirmDialog();
        assertEquals("7", order.get("status"));
    }
}
