/*
 * Checks the special-line user's orders tab, whose TabLayout switches among five fragments, each
 * listing orders of one state. It also checks quoting, cancelling a quote, taking an order, and
 * the reload of SpecialLineOrderActivity. Orders come from CarApi.addSpecialOrder, and their state
 * is set by putting an Integer into the returned map. The tests also read that map to see what a
 * screen did. ordersTab is the shared path to the tab.
 */
package com.quariza.provider.carorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.quariza.provider.R;
import com.quariza.provider.car.MainActivity;
import com.quariza.provider.car.activity.SpecialLineOrderActivity;
import com.quariza.provider.car.activity.SpecialLineOrderDetialsActivity;
import com.quariza.provider.car.activity.SpecialLineTwoOrderDetialsActivity;
import com.quariza.provider.car.fragment.CarSpecialOrderDaiJieFragment;
import com.quariza.provider.car.fragment.CarSpecialOrderDoneFragment;
import com.quariza.provider.car.fragment.CarSpecialOrderDongingFragment;
import com.quariza.provider.car.fragment.CarSpecialOrderWhaitFragment;
import com.quariza.provider.car.fragment.CarSpecialOrderYiBaoFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import server.CarApi;

/** Special-line orders by tab, and quoting one. */
public class SpecialLineOrdersTest extends CarOrderCase {

    /**
     * Launches the main screen and taps the orders entry; the special-line tabs are read from the
     * returned activity.
     */
    private MainActivity ordersTab() {
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.rl_order));
        return main;
    }

    @Test
    public void eachTabShowsItsOrders() {
        Map<String, Object> me = verified("13800000001", "specialline");
        Map<String, Object> shipper = other("13800000002", "personal");
        // Each row pairs a state, a goods name unique to that row and the fragment expected to
        // list it; row i belongs to tab index i.
        Object[][] tabs = {{6, "家具", CarSpecialOrderWhaitFragment.class}, {7, "钢材", CarSpecialOrderYiBaoFragment.class},
                {1, "水果", CarSpecialOrderDaiJieFragment.class}, {2, "布匹", CarSpecialOrderDongingFragment.class},
                {4, "纸箱", CarSpecialOrderDoneFragment.class}};
        for (Object[] tab : tabs) CarApi.addSpecialOrder(backend, me, shipper, (String) tab[1]).put("state", tab[0]);
        MainActivity main = ordersTab();
        TabLayout titles = (TabLayout) main.findViewById(R.id.tab_FindFragment_title);
        // Revisiting tab 1 at the end checks that a tab shown before still lists its order, for
        // example 钢材 at state 7 under CarSpecialOrderYiBaoFragment.
        for (int i : new int[]{0, 1, 2, 3, 4, 1}) {
            titles.getTabAt(i).select();
            settle();
            String shown = texts(fragmentView(main, (Class<?>) tabs[i][2]));
            assertTrue(shown, shown.contains((String) tabs[i][1]));
        }
    }

    @Test
    public void orderWaitingForAQuoteIsQuotedThenTheQuoteCancelled() {
        Map<String, Object> me = verified("13800000001", "specialline");
        Map<String, Object> order = CarApi.addSpecialOrder(backend, me, other("13800000002", "personal"), "家具");
        MainActivity main = ordersTab();
        View waiting = fragmentView(main, CarSpecialOrderWhaitFragment.class);
        assertTrue(texts(waiting), texts(waiting).contains("家具"));
        // No tab is selected here, yet the new order is found in CarSpecialOrderWhaitFragment; its
        // tv_editext opens the quote detail.
        click(all(waiting, R.id.tv_editext).get(0));
        SpecialLineOrderDetialsActivity detail = follow(main, SpecialLineOrderDetialsActivity.class);
        ((EditText) detail.findViewById(R.id.et_input_price)).setText("800");
        // Quoting 800 must set state 7 and reveal rl_two with the price. Cancelling the quote and
        // confirming must toast 取消成功, set state back to 6 and finish the detail.
        click(detail.findViewById(R.id.bt_bao));
        assertEquals(7, order.get("state"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_two).getVisibility());
        assertEquals("800", ((EditText) detail.findViewById(R.id.tv_price_value)).getText().toString());
        click(detail.findViewById(R.id.tv_cancle));
        confirmDialog();
        assertEquals("取消成功", toast());
        assertEquals(6, order.get("state"));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void orderWaitingForMeIsTakenFromItsTab() {
        Map<String, Object> me = verified("13800000001", "specialline");
        Map<String, Object> order = CarApi.addSpecialOrder(backend, me, other("13800000002", "personal"), "家具");
        // State 1 places the order in tab index 2, CarSpecialOrderDaiJieFragment, where exactly
        // one tv_editext must appear.
        order.put("state", 1);
        MainActivity main = ordersTab();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_FindFragment_title);
        tabs.getTabAt(2).select();
        settle();
        View taking = fragmentView(main, CarSpecialOrderDaiJieFragment.class);
        List<View> buttons = all(taking, R.id.tv_editext);
        assertEquals(1, buttons.size());
        click(buttons.get(0));
        SpecialLineTwoOrderDetialsActivity detail = follow(main, SpecialLineTwoOrderDetialsActivity.class);
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("待接单"));
        // The take button is picked from all(...) with View.NO_ID by being a Button whose text is
        // 接单; get() throws if no such view exists.
        Button take = (Button) all(detail.getWindow().getDecorView(), View.NO_ID).stream()
                .filter(v -> v instanceof Button && "接单".equals(((Button) v).getText().toString())).findFirst().get();
        click(take);
        assertEquals("接单成功", toast());
        // Taking must set state 2, and the page must then show 等待支付运费.
        assertEquals(2, order.get("state"));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("等待支付运费"));
    }

    @Test
    public void theSmallOrdersListReloadsAfterAnOrderIsLookedAt() {
        Map<String, Object> me = verified("13800000001", "specialline");
        Map<String, Object> shipper = other("13800000002", "personal");
        CarApi.addSpecialOrder(backend, me, shipper, "纸箱").put("state", 4);
        SpecialLineOrderActivity orders = launch(SpecialLineOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SpecialLineOrderActivity.class).putExtra("type", "2"));
        // Type "2" is passed in the intent, and the state-4 order must be in this list for tapRow
        // to find row 0.
        ListView list = orders.findViewById(R.id.lv_lv1);
        tapRow(list, 0);
        // The second order, at state 8, is added while the detail is open. Answering request code
        // 1002 must reload the list, so rows net of header and footer views count 2.
        CarApi.addSpecialOrder(backend, me, shipper, "木板").put("state", 8);
        answer(orders, 1002, null);
        assertEquals(2, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
