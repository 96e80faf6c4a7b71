/*
 * Checks recording a door pickup on QvJianActivity. On success the order moves to history, and its
 * detail shows the waybill, the freight amount and the pickup code. A non-numeric amount or an
 * empty code is refused before anything is sent. A refusal from the server leaves the form open
 * with a dialog. openPickup and fill drive every test through the first pending row.
 */
package com.quariza.provider.courier;

import static com.quariza.provider.courier.CourierOrdersTest.COURIER;
import static com.quariza.provider.courier.CourierOrdersTest.list;
import static com.quariza.provider.courier.CourierOrdersTest.order;
import static com.quariza.provider.courier.CourierOrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quariza.provider.CourierActivity;
import com.quariza.provider.R;
import com.quariza.provider.activitys.CourierOrderActivity;
import com.quariza.provider.activitys.QvJianActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.CourierApi;

/** Recording a door pickup (上门取件), and what the form and the server refuse. */
public class PickupTest extends CourierScreens {

    /**
     * Checks that the row's tv_qvjian starts QvJianActivity, then launches it with that same
     * intent so the order's extras carry over.
     */
    private QvJianActivity openPickup(CourierActivity home) {
        click(list(home).getChildAt(0).findViewById(R.id.tv_qvjian));
        Intent next = nextStarted(home);
        assertEquals(QvJianActivity.class.getName(), next.getComponent().getClassName());
        return launch(QvJianActivity.class, next);
    }

    private void fill(QvJianActivity pickup, String waybill, String amount, String code) {
        ((EditText) pickup.findViewById(R.id.et_order_num)).setText(waybill);
        ((EditText) pickup.findViewById(R.id.et_money)).setText(amount);
        ((EditText) pickup.findViewById(R.id.et_qvjianma)).setText(code);
        // The three fields are filled before submitting; an empty string leaves a field blank.
        click(pickup.findViewById(R.id.bt_qvjian));
    }

    @Test
    public void pickupMovesTheOrderToHistory() {
        loginAs(COURIER, "salesman");
        Map<String, Object> stored = CourierApi.assignOrder(backend, COURIER, order("东门水果店", "2"));
        CourierActivity home = home();

        QvJianActivity pickup = openPickup(home);
        fill(pickup, "YD20240001", "35.5", "6688");
        // Success finishes the form. The home list has refreshed, so it is now empty and shows its
        // empty view.
        assertTrue(pickup.isFinishing());
        assertEquals(0, list(home).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty).getVisibility());

        click(listPage(home).findViewById(R.id.rl_titleRight));
        assertEquals("6688", text(list(home).getChildAt(0), R.id.tv_ma));
        click(list(home).getChildAt(0));
        CourierOrderActivity detail = launch(CourierOrderActivity.class, nextStarted(home));
        View shown = detail.getWindow().getDecorView();
        // The picked-up order's detail shows ll_done with the three values that were entered.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_done).getVisibility());
        assertEquals("YD20240001", text(shown, R.id.tv_yundan_num));
        assertEquals("35.5", text(shown, R.id.tv_yun_money));
        assertEquals("6688", text(shown, R.id.tv_poke));
        assertEquals(stored.get("nid"), text(shown, R.id.tv_order_numbers));
    }

    @Test
    public void nonNumericAmountIsRefusedBeforeSending() {
        loginAs(COURIER, "salesman");
        Map<String, Object> stored = CourierApi.assignOrder(backend, COURIER, order("东门水果店", "2"));
        QvJianActivity pickup = openPickup(home());

        fill(pickup, "YD20240001", "三十", "6688");
        // "三十" is rejected by the amount check. In the next call the amount is valid but the code
        // is empty, so the code check fires instead.
        assertEquals("请输入正确的运费金额", ShadowToast.getTextOfLatestToast());
        fill(pickup, "YD20240001", "35", "");
        assertEquals("请输入取件码", ShadowToast.getTextOfLatestToast());
        assertFalse(pickup.isFinishing());
        // stored is the backend's own record, and it still has status "2", so the refused
        // submissions never reached the server.
        assertEquals("2", stored.get("order_status"));
    }

    @Test
    public void serverRefusalIsShownAndTheFormStays() {
        loginAs(COURIER, "salesman");
        Map<String, Object> stored = CourierApi.assignOrder(backend, COURIER, order("东门水果店", "2"));
        QvJianActivity pickup = openPickup(home());
        // The live record is changed after the form opens, so the server sees an order no longer
        // pending and refuses it.
        stored.put("order_status", "0");

        fill(pickup, "YD20240001", "35", "6688");
        assertFalse(pickup.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("订单已处理", text(dialog.getWindow().getDecorView(), R.id.tv_dialog_single_title));
    }
}
