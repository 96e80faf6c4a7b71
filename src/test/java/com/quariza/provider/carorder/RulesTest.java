/*
 * Checks four rules the order and fleet screens follow. First, the order tab opens only after a
 * dialog check: it is refused for a personal user whose status is "0" and for a logistics user
 * whose logistics_status is "0". Cancelling or choosing a carrier when the backend refuses leaves
 * the screen open. A removed token forces a logout to LoginActivity. The pending list loads ten
 * rows and fetches the rest at its end. Several tests change an order map after its screen has
 * loaded, so the screen holds the old state while the backend answers from the new one.
 */
package com.quariza.provider.carorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.activitys.LoginActivity;
import com.quariza.provider.car.MainActivity;
import com.quariza.provider.car.activity.CarOrderDetailActivity;
import com.quariza.provider.car.activity.MyDriverActivity;
import com.quariza.provider.car.activity.SendOrderQutoListActivity;
import com.quariza.provider.car.fragment.CarOrderFragment;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import server.CarApi;

/** The rules the order and fleet screens rest on: the tabs' auth gate, refusals, the forced logout, paging. */
public class RulesTest extends CarOrderCase {

    /**
     * Builds an explicit intent for CarOrderDetailActivity in the app package, carrying the order
     * number as its only extra.
     */
    private Intent detailOf(Map<String, Object> order) {
        return new Intent().setClassName("com.quariza.provider", CarOrderDetailActivity.class.getName())
                .putExtra("order_number", (String) order.get("order_number"));
    }

    @Test
    public void orderTabWantsRealNameAndForFleetsCompanyAuth() {
        Map<String, Object> me = verified("13800000001", "personal");
        // With status "0" the tap must raise the real-name dialog, and the tv_order checkbox stays
        // unchecked, so the tab did not switch.
        me.put("status", "0");
        logIn(me);
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.rl_order));
        assertTrue(dialogText(), dialogText().contains("未实名认证"));
        assertFalse(((android.widget.CheckBox) main.findViewById(R.id.tv_order)).isChecked());

        // A logistics user is checked for company authentication, which fails when
        // logistics_status is "0".
        Map<String, Object> fleet = verified("13800000002", "logistics");
        fleet.put("logistics_status", "0");
        logIn(fleet);
        MainActivity other = launch(MainActivity.class);
        click(other.findViewById(R.id.rl_order));
        assertTrue(dialogText(), dialogText().contains("未公司认证"));
    }

    @Test
    public void refusedChangesLeaveTheScreensOpen() {
        Map<String, Object> me = verified("13800000001", "logistics");
        Map<String, Object> carrier = other("13800000005", "personal");
        Map<String, Object> order = CarApi.addOrder(backend, other("13800000002", "personal"), "钢材");
        order.put("status", "2");
        order.put("logistics_id", me.get("id").toString());
        // The detail loads while the order is at status "2". Setting it to "0" afterwards makes
        // the cancel go against a status the backend rejects, so the screen must show the refusal
        // and stay open.
        CarOrderDetailActivity detail = launch(CarOrderDetailActivity.class, detailOf(order));
        order.put("status", "0");
        click(detail.findViewById(R.id.rl_titleRight));
        confirmDialog();
        assertTrue(dialogText(), dialogText().contains("订单当前状态不能取消"));
        assertFalse(detail.isFinishing());

        Map<String, Object> mine = CarApi.addOrder(backend, me, "水泥");
        CarApi.addQuote(backend, mine, carrier, "900");
        SendOrderQutoListActivity quotes = launch(SendOrderQutoListActivity.class, new Intent()
                .setClassName("com.quariza.provider", SendOrderQutoListActivity.class.getName())
                .putExtra("order_number", (String) mine.get("order_number")).putExtra("token", (String) me.get("token")));
        // Same pattern for choosing a carrier: status changes to "0" after the quote list has
        // loaded, the first bt_makesure is refused with a dialog, and status stays "0".
        mine.put("status", "0");
        click(all(quotes.getWindow().getDecorView(), R.id.bt_makesure).get(0));
        assertTrue(dialogText(), dialogText().contains("该订单已选定承运人"));
        assertFalse(quotes.isFinishing());
        assertEquals("0", mine.get("status"));
    }

    @Test
    public void anExpiredLoginIsForcedOut() {
        Map<String, Object> me = verified("13800000001", "personal");
        // Removing the token from backend.tokens makes MyDriverActivity's requests come back as an
        // expired login. Tapping the dialog's tv_settings_quit_cancels must clear login_info,
        // start LoginActivity and finish the screen.
        backend.tokens.remove(me.get("token"));
        MyDriverActivity cars = launch(MyDriverActivity.class, new Intent()
                .setClassName("com.quariza.provider", MyDriverActivity.class.getName()).putExtra("type", "1"));
        assertTrue(dialogText(), dialogText().contains("登录已失效"));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_settings_quit_cancels));
        assertNull(SPUtils.getObject(cars, "login_info"));
        assertEquals(LoginActivity.class.getName(), nextStarted(cars).getComponent().getClassName());
        assertTrue(cars.isFinishing());
    }

    @Test
    public void pendingOrdersPageOnAtTheListsEnd() {
        Map<String, Object> me = verified("13800000001", "personal");
        Map<String, Object> shipper = other("13800000002", "personal");
        // Twelve orders, each carrying my quote of 100, fill the pending list; the first page
        // holds 10, leaving 2 for the next page.
        for (int i = 0; i < 12; i++) CarApi.addQuote(backend, CarApi.addOrder(backend, shipper, "货" + i), me, "100");
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.rl_order));
        ListView pending = (ListView) fragmentView(main, CarOrderFragment.class).findViewById(R.id.lv_lv1);
        assertEquals(10, pending.getAdapter().getCount());
        // Selecting index 9 brings the last loaded row on screen. The test then fires
        // SCROLL_STATE_IDLE on the list's scroll listener by hand, and after settling the count
        // must go from 10 to 12.
        pending.setSelection(9);
        settle();
        assertEquals(9, pending.getLastVisiblePosition());
        Shadows.shadowOf(pending).getOnScrollListener().onScrollStateChanged(pending, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        assertEquals(12, pending.getAdapter().getCount());
    }
}
