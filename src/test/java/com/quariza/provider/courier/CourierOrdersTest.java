/*
 * Checks the courier's pickup list (pending and history), an order's detail, dialing the customer,
 * and a refused detail. Also holds the helpers COURIER, order, list and text, which the other
 * courier tests import. Each test assigns orders through CourierApi, starts the home with home(),
 * and reads rows and detail views through text.
 */
package com.quariza.provider.courier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quariza.provider.CourierActivity;
import com.quariza.provider.R;
import com.quariza.provider.activitys.CourierOrderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import server.CourierApi;

/** The courier's pickup lists, an order's detail and calling the customer. */
public class CourierOrdersTest extends CourierScreens {
    /**
     * The courier most tests sign in as; other couriers use other numbers.
     */
    static final String COURIER = "13800000001";

    /**
     * order_status "2" puts an order in the pending list, labelled 已指派, and "3" puts it in the
     * history list, labelled 取件完成. goods_cube, goods_kg and goods_num are joined in the detail as
     * "3方50公斤2件".
     */
    static Map<String, Object> order(String business, String status) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("business_name", business);
        fields.put("business_address", "东门路8号");
        fields.put("goods_name", "水果");
        fields.put("goods_cube", "3");
        fields.put("goods_kg", "50");
        fields.put("goods_num", "2");
        fields.put("order_status", status);
        fields.put("fetch_times", "今天 14:00-16:00");
        fields.put("user_phone", "13900001111");
        return fields;
    }

    static RecyclerView list(CourierActivity home) {
        return home.findViewById(R.id.recycle_noauth_source);
    }

    /**
     * Works only for views that are TextViews; a missing id throws a NullPointerException.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void listsPendingThenHistory() {
        // Another courier's order is assigned first, then the test signs in as COURIER, so that
        // order must not be listed.
        loginAs("13800000002", "salesman");
        CourierApi.assignOrder(backend, "13800000002", order("别人的店", "2"));
        loginAs(COURIER, "salesman");
        CourierApi.assignOrder(backend, COURIER, order("东门水果店", "2"));
        Map<String, Object> done = order("西街文具", "3");
        done.put("pick_code", "8866");
        CourierApi.assignOrder(backend, COURIER, done);

        CourierActivity home = home();
        // One row: the other courier's order is left out, and the order with status "3" belongs to
        // history.
        assertEquals(1, list(home).getAdapter().getItemCount());
        View row = list(home).getChildAt(0);
        assertEquals("东门水果店", text(row, R.id.tv_name));
        assertEquals("已指派", text(row, R.id.tv_order_state));
        assertEquals("今天 14:00-16:00", text(row, R.id.tv_fetime));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_qvjian).getVisibility());

        assertEquals("待取件订单", listTitle(home));
        // The title bar's right button switches the same list between pending and history.
        click(listPage(home).findViewById(R.id.rl_titleRight));
        assertEquals("历史订单", listTitle(home));
        assertEquals(1, list(home).getAdapter().getItemCount());
        row = list(home).getChildAt(0);
        assertEquals("西街文具", text(row, R.id.tv_name));
        assertEquals("取件完成", text(row, R.id.tv_done));
        assertEquals("8866", text(row, R.id.tv_ma));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_ma).getVisibility());
    }

    @Test
    public void rowOpensTheOrdersDetail() {
        loginAs(COURIER, "salesman");
        Map<String, Object> stored = CourierApi.assignOrder(backend, COURIER, order("东门水果店", "2"));

        CourierActivity home = home();
        click(list(home).getChildAt(0));
        Intent next = nextStarted(home);
        assertEquals(CourierOrderActivity.class.getName(), next.getComponent().getClassName());
        // A pending row passes status "1" to the detail screen.
        assertEquals("1", next.getStringExtra("status"));

        CourierOrderActivity detail = launch(CourierOrderActivity.class, next);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_count).getVisibility());
        // The order number shown is the nid returned by assignOrder, not the id.
        assertEquals(stored.get("nid"), text(detail.getWindow().getDecorView(), R.id.tv_order_numbers));
        assertEquals("水果", text(detail.getWindow().getDecorView(), R.id.tv_goods_name));
        assertEquals("3方50公斤2件", text(detail.getWindow().getDecorView(), R.id.tv_goods_nums));
        assertEquals("东门路8号", text(detail.getWindow().getDecorView(), R.id.tv_shanghu_address));
        // ll_done, which holds pickup results, stays hidden until the order is picked up.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_done).getVisibility());
    }

    @Test
    public void callsTheCustomerFromRowAndDetail() {
        loginAs(COURIER, "salesman");
        Map<String, Object> stored = CourierApi.assignOrder(backend, COURIER, order("东门水果店", "2"));

        CourierActivity home = home();
        click(list(home).getChildAt(0).findViewById(R.id.iv_tell));
        Intent dial = nextStarted(home);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:13900001111"), dial.getData());

        // The detail is opened here with only an id and no status, unlike the row click above.
        Intent open = new Intent(home, CourierOrderActivity.class).putExtra("id", (String) stored.get("id"));
        CourierOrderActivity detail = launch(CourierOrderActivity.class, open);
        click(detail.findViewById(R.id.iv_phone));
        assertEquals(Uri.parse("tel:13900001111"), nextStarted(detail).getData());

        // An order the server no longer knows shows no detail, and its phone dials nobody.
        CourierOrderActivity gone = launch(CourierOrderActivity.class, new Intent(home, CourierOrderActivity.class).putExtra("id", "999"));
        click(gone.findViewById(R.id.iv_phone));
        // For an unknown id, tapping the phone starts nothing, because no number was loaded.
        assertNull(nextStarted(gone));
    }

    /** An order the server refuses (not this courier's): "请求失败". */
    @Test
    public void refusedDetailShowsFailure() {
        // The order belongs to another courier, so the detail request is refused even with a valid
        // id and status.
        loginAs("13800000002", "salesman");
        Map<String, Object> other = CourierApi.assignOrder(backend, "13800000002", order("别人的店", "2"));
        loginAs(COURIER, "salesman");

        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CourierOrderActivity.class)
                .putExtra("id", (String) other.get("id")).putExtra("status", "1");
        CourierOrderActivity detail = launch(CourierOrderActivity.class, open);
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
        // Nothing is filled in after the refusal, so the count block stays hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_count).getVisibility());
    }
}
