/*
 * Tests for the ship operator's order centre and one order's later stages. Orders are published
 * into the backend; "supplier_id" and a quote row decide which of the fragment's three lists holds
 * each one. The progress screen leads to assigning a ship, whose captain is picked in
 * MyCaptainActivity. Because those screens are launched one by one, the picker's result is fed
 * back to the assign screen by hand. The test checks the toast, the result code and the order row
 * that the backend changed in place.
 */
package com.quariza.provider.ship;

import android.content.Intent;
import android.widget.ListView;

import com.quariza.provider.MainPagerActivity;
import com.quariza.provider.R;
import com.quariza.provider.activitys.AssignShipActivity;
import com.quariza.provider.activitys.MyCaptainActivity;
import android.widget.CheckBox;
import org.robolectric.Shadows;
import com.quariza.provider.activitys.OrderDetailCompleteActivity;
import com.quariza.provider.activitys.OrderDetailProceedActivity;
import com.quariza.provider.activitys.SourceDetailActivity;
import com.quariza.provider.bean.OrderBean;
import com.quariza.provider.fragment.OrderFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import server.ShipApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The order centre's three lists, one order's progress, assigning ships and captains. */
public class OrderTest extends ShipTest {

    @Test
    public void orderCentreListsQuotedRunningAndDoneOrders() {
        operator("13900000011");
        Object me = user("13900000011").get("id");
        Map<String, Object> shipper = shipper("13700000011");
        // A quote row keyed by the order's number and this operator's id makes the order count as
        // quoted.
        Map<String, Object> quoted = ShipApi.publish(backend, shipper, fields("goods_name", "报过价的货", "meter", "100"));
        backend.table("quotes").add(fields("order_number", quoted.get("order_number"), "user_id", me, "quote", "800"));
        ShipApi.publish(backend, shipper, fields("goods_name", "运输中的货", "status", "5", "supplier_id", me));
        ShipApi.publish(backend, shipper, fields("goods_name", "完成的货", "status", "7", "supplier_id", me));
        // Same status as the running order but another supplier, so it must not show.
        ShipApi.publish(backend, shipper, fields("goods_name", "别人的货", "status", "5", "supplier_id", "99"));
        MainPagerActivity home = launch(MainPagerActivity.class);
        click(home.findViewById(R.id.rl_order));
        pass(300);
        OrderFragment orders = fragment(home, OrderFragment.class);
        // The three lists are read from the fragment's members by name.
        ListView page1 = field(orders, "lv_datas1");
        ListView page2 = field(orders, "lv_datas2");
        ListView page3 = field(orders, "lv_datas3");
        assertTrue(texts(page1), texts(page1).contains("报过价的货"));
        assertTrue(texts(page2), texts(page2).contains("运输中的货"));
        assertFalse(texts(page2), texts(page2).contains("别人的货"));
        // The third page loads only after its tab is clicked, hence the longer wait.
        click(orders.getView().findViewById(R.id.tv_c));
        pass(1500);
        assertTrue(texts(page3), texts(page3).contains("完成的货"));

        // A quoted order opens the source detail, and a running order opens the progress screen.
        tapRow(page1, 0);
        Intent quote = nextStarted(home);
        assertEquals(SourceDetailActivity.class.getName(), quote.getComponent().getClassName());
        tapRow(page2, 0);
        Intent progress = nextStarted(home);
        assertEquals(OrderDetailProceedActivity.class.getName(), progress.getComponent().getClassName());
    }

    @Test
    public void orderProgressAndAssignShipAndCaptain() {
        operator("13900000012");
        Object me = user("13900000012").get("id");
        Map<String, Object> order = ShipApi.publish(backend, shipper("13700000012"), fields("goods_name", "铁矿石",
                "meter", "3000", "status", "2", "supplier_id", me, "receiver_name", "李四", "receiver_phone", "13600000001"));
        Map<String, Object> ship = ship("13900000012", "苏货2", "1");
        backend.addUser("13500000001", "123456", "shipoperator").put("user_name", "张船长");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailProceedActivity.class)
                .putExtra("order_number", (String) order.get("order_number")).putExtra("status", "2");
        OrderDetailProceedActivity detail = launch(OrderDetailProceedActivity.class, intent);
        String shown = shown(detail);
        assertTrue(shown, shown.contains("铁矿石") && shown.contains("李四"));
        click(detail.findViewById(R.id.btn_assigned_ship_captain));
        Intent assign = nextStarted(detail);
        assertEquals(AssignShipActivity.class.getName(), assign.getComponent().getClassName());

        AssignShipActivity screen = launch(AssignShipActivity.class, assign);
        pass(500);
        assertTrue(shown(screen), shown(screen).contains("苏货2"));
        click(screen.findViewById(R.id.rl_titleRight));
        // With no ship ticked, the save stops at a toast, and no ship_list is written to the
        // order.
        assertEquals("请选择船只", toast());
        assertFalse(backend.table("orders").get(0).containsKey("ship_list"));

        // Links the captain to this operator directly through the backend, using the logged-in
        // token, so the picker has a row to show.
        backend.answer("boatman_add", form("token", this.me.token, "phone", "13500000001"));
        ListView ships = screen.findViewById(R.id.mListView);
        // The captain cell on a ship row starts the picker for a result instead of a plain start.
        click(ships.getAdapter().getView(0, null, ships).findViewById(R.id.tv_captioner));
        Intent pick = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MyCaptainActivity.class.getName(), pick.getComponent().getClassName());
        MyCaptainActivity picker = launch(MyCaptainActivity.class, pick);
        pass(500);
        // Tapping a captain sets the picker's result code and intent, which are then handed to the
        // assign screen.
        tapRow((ListView) picker.findViewById(R.id.mListView), 0);
        Shadows.shadowOf(screen).receiveResult(pick, Shadows.shadowOf(picker).getResultCode(),
                Shadows.shadowOf(picker).getResultIntent());
        // A fresh row view shows the adapter's data after the result was applied.
        android.view.View row = ships.getAdapter().getView(0, null, ships);
        assertTrue(texts(row), texts(row).contains("张船长"));
        ((CheckBox) row.findViewById(R.id.cb_choose)).setChecked(true);
        click(screen.findViewById(R.id.rl_titleRight));
        assertEquals("指派成功", toast());
        // A successful assignment sets result 1001 and writes the ship number and status "3" into
        // the same order map the test holds.
        assertEquals(1001, Shadows.shadowOf(screen).getResultCode());
        assertEquals(ship.get("ship_number"), order.get("ship_number"));
        assertEquals("3", order.get("status"));
    }

    @Test
    public void completedOrderShowsAndDialsItsCaptain() {
        operator("13900000013");
        Map<String, Object> order = ShipApi.publish(backend, shipper("13700000013"), fields("goods_name", "煤炭",
                "status", "7", "supplier_id", user("13900000013").get("id"), "driver_name", "王船长",
                "driver_phone", "13500000003"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailCompleteActivity.class)
                .putExtra("order_number", (String) order.get("order_number")).putExtra("status", "7");
        OrderDetailCompleteActivity detail = launch(OrderDetailCompleteActivity.class, intent);
        assertTrue(shown(detail), shown(detail).contains("王船长"));
        click(detail.findViewById(R.id.iv_phone_captain));
        // The phone icon dials the captain's number stored as driver_phone.
        assertEquals("tel:13500000003", nextStarted(detail).getDataString());
    }

    /**
     * Pairs are read as key, value, key, value. An odd count throws at pairs[i + 1], and a
     * repeated key keeps its last value.
     */
    private static java.util.Map<String, String> form(String... pairs) {
        java.util.Map<String, String> map = new java.util.HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
        return map;
    }
}
