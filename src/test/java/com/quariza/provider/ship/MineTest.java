/*
 * Tests for the ship operator's policy tab and the Mine tab: its header and three order lists.
 * Orders are published into the backend with fields that decide whose list they fall in:
 * captain_ids, dir_match_user_id, or receiver_phone with a status. Each test opens the list from a
 * Mine-tab row and checks that only matching orders appear. It then checks which detail screen a
 * tapped row starts.
 */
package com.quariza.provider.ship;

import android.content.Intent;
import android.widget.ListView;

import com.quariza.provider.MainPagerActivity;
import com.quariza.provider.R;
import com.quariza.provider.activitys.AssignOrderActivity;
import com.quariza.provider.activitys.MatchOrderActivity;
import com.quariza.provider.activitys.OrderDetailNoConclusiontActivity;
import com.quariza.provider.activitys.OrderDetailProceedActivity;
import com.quariza.provider.activitys.ReceiverOrderActivity;
import com.quariza.provider.fragment.InsuranceFragment;
import com.quariza.provider.fragment.MineFragment;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

import server.ShipApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The policy tab and the Mine tab's header and order lists. */
public class MineTest extends ShipTest {

    /**
     * Launches the home, switches to the Mine tab and waits 300 ms so the fragment's data load can
     * land.
     */
    private MainPagerActivity mine() {
        MainPagerActivity home = launch(MainPagerActivity.class);
        click(home.findViewById(R.id.rl_mine));
        pass(300);
        return home;
    }

    /**
     * Clicks a Mine-tab row, asserts the started intent targets the expected class and launches it
     * with that same intent. It then waits 500 ms for the list request.
     */
    private <T extends android.app.Activity> T open(MainPagerActivity home, int row, Class<T> type) {
        click(fragment(home, MineFragment.class).getView().findViewById(row));
        Intent intent = nextStarted(home);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = launch(type, intent);
        pass(500);
        return screen;
    }

    @Test
    public void mineHeaderShowsNameVerificationAndCompany() {
        operator("13900000031");
        // The name is written to the backend row before the tab opens, so the header reads it on
        // its first load.
        user("13900000031").put("user_name", "赵船东");
        String shown = texts(fragment(mine(), MineFragment.class).getView());
        assertTrue(shown, shown.contains("赵船东") && shown.contains("(已认证)") && shown.contains("海运物流有限公司"));
    }

    @Test
    public void ordersAssignedToMe() {
        operator("13900000032");
        Object me = user("13900000032").get("id");
        Map<String, Object> shipper = shipper("13700000032");
        // Status "3" with this operator's id in captain_ids puts the order in the assigned list.
        // The second order has no captain_ids, so it must stay out.
        ShipApi.publish(backend, shipper, fields("goods_name", "指派给我的货", "status", "3", "captain_ids", Arrays.asList(me)));
        ShipApi.publish(backend, shipper, fields("goods_name", "别人的货", "status", "3"));
        AssignOrderActivity list = open(mine(), R.id.rl04, AssignOrderActivity.class);
        ListView rows = list.findViewById(R.id.lv_datas);
        assertTrue(texts(rows), texts(rows).contains("指派给我的货") && !texts(rows).contains("别人的货"));
        tapRow(rows, 0);
        assertEquals(OrderDetailProceedActivity.class.getName(), nextStarted(list).getComponent().getClassName());
    }

    @Test
    public void directedOrdersOpenTheQuoteScreen() {
        operator("13900000033");
        Object me = user("13900000033").get("id");
        // An order whose dir_match_user_id is this operator's id is directed at them. Tapping it
        // opens the quote screen rather than the progress screen.
        ShipApi.publish(backend, shipper("13700000033"), fields("goods_name", "定向的货", "dir_match_user_id", me));
        MatchOrderActivity list = open(mine(), R.id.rl05, MatchOrderActivity.class);
        ListView rows = list.findViewById(R.id.lv_datas);
        assertTrue(texts(rows), texts(rows).contains("定向的货"));
        tapRow(rows, 0);
        assertEquals(OrderDetailNoConclusiontActivity.class.getName(), nextStarted(list).getComponent().getClassName());
    }

    @Test
    public void ordersWhereIAmTheConsignee() {
        operator("13900000034");
        Map<String, Object> shipper = shipper("13700000034");
        // Both orders name this operator's phone as receiver. Only the one at status "5" is
        // listed; the one at "1" is left out.
        ShipApi.publish(backend, shipper, fields("goods_name", "收货的货", "status", "5", "receiver_phone", "13900000034"));
        ShipApi.publish(backend, shipper, fields("goods_name", "没成交的货", "status", "1", "receiver_phone", "13900000034"));
        ReceiverOrderActivity list = open(mine(), R.id.rl06, ReceiverOrderActivity.class);
        ListView rows = list.findViewById(R.id.lv_datas);
        assertTrue(texts(rows), texts(rows).contains("收货的货"));
        assertFalse(texts(rows), texts(rows).contains("没成交的货"));
    }

    @Test
    public void policiesTab() {
        operator("13900000035");
        Object me = user("13900000035").get("id");
        // Policies are added straight to the table. Each (status, insure_status) pair must show
        // its own label in the tab: 0/1 for the first, 4/2 for the second.
        backend.table("insurances").add(fields("id", "p1", "user_id", me, "goods", "钢卷", "status", "0", "insure_status", "1", "add_time", "1700000000"));
        backend.table("insurances").add(fields("id", "p2", "user_id", me, "goods", "玉米", "status", "4",
                "insure_status", "2", "add_time", "1700000000"));
        MainPagerActivity home = launch(MainPagerActivity.class);
        click(home.findViewById(R.id.rl_insure));
        pass(300);
        String shown = texts(fragment(home, InsuranceFragment.class).getView());
        assertTrue(shown, shown.contains("钢卷") && shown.contains("待支付") && shown.contains("玉米") && shown.contains("已投保"));
    }
}
