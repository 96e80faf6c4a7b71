/*
 * Robolectric tests that drive ship-operator screens against the in-process test backend. Each
 * test logs in a verified operator with operator() and seeds orders, vessels or users through
 * ShipApi.publish, ship() or the backend tables. It then launches a screen by its Intent and works
 * it with clicks and typed text, and pass() runs the main looper until the HTTP calls are
 * answered. Results are checked in three places: the backend tables, the screen's result code and
 * finishing state, and the text the screen or list shows.
 */
package com.quariza.provider.ship;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.quariza.provider.R;
import com.quariza.provider.activitys.AddDiodeLineActivity;
import com.quariza.provider.activitys.DiodeLineActivity;
import com.quariza.provider.activitys.OrderDetailNoConclusiontActivity;
import com.quariza.provider.activitys.OrderListActivity;
import com.quariza.provider.activitys.ReceiverOrderActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import server.ShipApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A directed order's quote, the consignee list's paging, and the main-routes and old order-list screens started directly. */
public class RulesTest extends ShipTest {

    @Test
    public void directedOrderQuoteReturnsToTheList() {
        // operator() marks the user as real-name and company verified in both the backend row and
        // the saved login, so the detail screen lets a quote through.
        operator("13900000042");
        // The operator's own backend id; passing it as dir_match_user_id directs the order at this
        // operator.
        Object me = user("13900000042").get("id");
        // Gives the operator a vessel with status "1"; quoteRefusedWithoutAVessel shows that a
        // quote without one is refused.
        ship("13900000042", "苏货42", "1");
        Map<String, Object> order = ShipApi.publish(backend, shipper("13700000042"), fields("goods_name", "定向的货",
                "dir_match_user_id", me));
        // The order is opened straight from an Intent carrying its order_number, so no list is
        // needed.
        OrderDetailNoConclusiontActivity detail = launch(OrderDetailNoConclusiontActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailNoConclusiontActivity.class)
                        .putExtra("order_number", (String) order.get("order_number")).putExtra("status", "1"));
        assertTrue(shown(detail), shown(detail).contains("定向的货"));
        click(detail.findViewById(R.id.bt_edit_cost));
        // getLatestDialog returns the quote dialog that the bt_edit_cost click just opened.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_quote)).setText("6600");
        click(dialog.findViewById(R.id.tv_sure));
        // The quote is stored as the typed string, not as a number.
        assertEquals("6600", backend.table("quotes").get(0).get("quote"));
        // The same result code 1003 that SourceDetailActivity sets after a quote in
        // verifiedSourcesAndQuote; the caller's list uses it to reload.
        assertEquals(1003, Shadows.shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void consigneeListNextPageKeepsTheStatus() {
        operator("13900000043");
        Map<String, Object> shipper = shipper("13700000043");
        // PAGE + 2 orders with status "5" fill the first page and leave two for the next; with a
        // PAGE of 10, for example, 12 are published and 10 then 12 rows are expected.
        for (int i = 1; i <= ShipApi.PAGE + 2; i++) {
            ShipApi.publish(backend, shipper, fields("goods_name", "货" + i, "status", "5", "receiver_phone", "13900000043"));
        }
        // An order with another status sent to the same receiver; it must stay out of both pages,
        // which shows the next-page request still carries the status.
        ShipApi.publish(backend, shipper, fields("goods_name", "未成交", "status", "1", "receiver_phone", "13900000043"));
        ReceiverOrderActivity list = launch(ReceiverOrderActivity.class);
        pass(1500);
        ListView rows = list.findViewById(R.id.lv_datas);
        assertEquals(ShipApi.PAGE, rows.getAdapter().getCount());
        // Measuring and laying out 100000 px tall puts every loaded row on screen, so the list
        // reads as scrolled to its last item.
        rows.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(100000, android.view.View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 100000); // every row on screen: the user has scrolled to the bottom
        // ListView has no getter for its scroll listener, so the private field is read from
        // AbsListView, the class that declares it.
        android.widget.AbsListView.OnScrollListener scroll = field(rows, android.widget.AbsListView.class, "mOnScrollListener");
        // Going idle at the bottom is what makes the screen ask for the next page.
        scroll.onScrollStateChanged(rows, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        pass(500);
        assertEquals(ShipApi.PAGE + 2, rows.getAdapter().getCount());
        assertTrue(texts(rows), !texts(rows).contains("未成交"));
    }

    @Test
    public void mainRoutesAddAndList() {
        operator("13900000044");
        DiodeLineActivity lines = launch(DiodeLineActivity.class);
        click(lines.findViewById(R.id.rl_titleRight));
        // nextStarted only records the Intent, so the add form is launched from it by hand.
        Intent add = nextStarted(lines);
        AddDiodeLineActivity form = launch(AddDiodeLineActivity.class, add);
        ((EditText) form.findViewById(R.id.et_begin_province)).setText("江苏省");
        // Only the start province is filled, so the form stops at the start city check and saves
        // nothing.
        click(form.findViewById(R.id.btnSure));
        assertEquals("请输入起始市!", toast());
        ((EditText) form.findViewById(R.id.et_begin_city)).setText("南京市");
        ((EditText) form.findViewById(R.id.et_end_province)).setText("上海市");
        ((EditText) form.findViewById(R.id.et_end_city)).setText("上海市");
        click(form.findViewById(R.id.btnSure));
        assertTrue(form.isFinishing());
        // The form finishes with result code 1 once the route is saved.
        assertEquals(1, Shadows.shadowOf(form).getResultCode());
        assertEquals("南京市", backend.table("lines").get(0).get("begin_city"));
    }

    @Test
    public void oldOrderListFillsFromTheReply() {
        operator("13900000045");
        Object me = user("13900000045").get("id");
        // A status "7" order with this operator as supplier_id; the list is opened with status "3"
        // and must still show it.
        ShipApi.publish(backend, shipper("13700000045"), fields("goods_name", "完结的货", "status", "7", "supplier_id", me));
        OrderListActivity list = launch(OrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("status", "3"));
        pass(1500);
        ListView rows = list.findViewById(R.id.mListView);
        // The row texts serve as the failure message, so a wrong count shows what was listed.
        assertTrue(texts(rows), rows.getAdapter().getCount() == 1);
    }
}
