/*
 * Drives the oil-card purchase screens through the test backend's tables. The first two tests fill
 * the form, pick a plan, agree, and then check either the stored order and the intent handed to
 * payment, or each refusal the form gives on the way. The later tests seed orders with order, open
 * the record list together with its newest detail, and check the row labels. They also check
 * cancelling through the confirm dialog, and paying by balance, which feeds back into both the
 * detail and the list. Each test logs in with its own phone number, so no test sees another's
 * rows.
 */
package com.quariza.provider.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.quariza.provider.R;
import com.quariza.provider.bean.LoginBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Buying an oil card from the car service tab; its records, detail, cancel and pay. */
public class OilCardTest extends MoneyScreens {

    /**
     * Fills the three recipient fields. Only the phone varies, so a test can enter a malformed
     * number and then a valid one on the same screen.
     */
    private void fill(Activity form, String phone) {
        ((EditText) form.findViewById(R.id.et_name)).setText("李四");
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.et_address)).setText("北京市朝阳区建国路1号");
    }

    @Test
    public void buyAPlanOpensItsPayment() {
        loginCar("13800000041");
        Activity oil = openOilCard();
        fill(oil, "13912345678");
        GridView plans = oil.findViewById(R.id.my_grid);
        // performItemClick needs a row view, which getView builds fresh from the adapter. Position
        // 3 is the fourth plan, which the assertions below expect to store amount 5000 over 5
        // periods.
        plans.performItemClick(plans.getAdapter().getView(3, null, plans), 3, 3);
        ((CheckBox) oil.findViewById(R.id.cb_choose)).setChecked(true);
        // The agreement box is ticked first; without it the form stops at the agree prompt, as the
        // next test shows.
        click(oil.findViewById(R.id.bt_full_rightnow));
        // get(0) relies on this user's table starting empty, so the order just created is the only
        // row.
        Map<String, Object> stored = backend.table("oilcard_orders").get(0);
        assertEquals("5000", stored.get("amount"));
        assertEquals("5", stored.get("pay_period"));
        // Matching nid to order_number ties the pay screen to this exact stored row.
        Intent pay = nextStarted(oil);
        assertEquals(stored.get("nid"), pay.getStringExtra("order_number"));
        assertEquals("5000", pay.getStringExtra("pay_money"));
        assertEquals("7", pay.getStringExtra("order_mode"));
    }

    @Test
    public void theFormAsksForWhatIsMissing() {
        loginCar("13800000042");
        Activity oil = openOilCard();
        // Each click reports only the first failing check, in this order: name, phone format,
        // plan, agreement.
        click(oil.findViewById(R.id.bt_full_rightnow));
        assertEquals("请输入收卡人姓名", toast());
        // A seven-digit number fails the phone format check, while the name now passes.
        fill(oil, "1391234");
        click(oil.findViewById(R.id.bt_full_rightnow));
        assertEquals("请输入正确的手机号", toast());
        fill(oil, "13912345678");
        click(oil.findViewById(R.id.bt_full_rightnow));
        assertEquals("请选择购买类型", toast());
        GridView plans = oil.findViewById(R.id.my_grid);
        plans.performItemClick(plans.getAdapter().getView(0, null, plans), 0, 0);
        click(oil.findViewById(R.id.bt_full_rightnow));
        assertTrue(toast().startsWith("请选择同意"));
        // Every attempt stopped at a form check, so no order was stored.
        assertTrue(backend.table("oilcard_orders").isEmpty());
    }

    @Test
    public void recordsShowStatesAndAnUnpaidOneCanBeCancelled() {
        LoginBean user = loginCar("13800000043");
        order(user, "2000", "5", "50");
        // This later order is the newest, so it lands at list position 0, and its third value
        // shows on the row as ¥1800.00.
        order(user, "30000", "10", "1800");
        // Table row 0 is the older 2000 order. Setting its pay_status to 1 makes its list row read
        // 待寄卡 while the newer one stays unpaid.
        backend.table("oilcard_orders").get(0).put("pay_status", "1");
        // Index 0 is the record list and index 1 the detail of its newest order.
        Activity[] screens = openNewestDetail();
        RecyclerView list = screens[0].findViewById(R.id.recycle_quote);
        String newest = texts(list.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(newest, newest.contains("30000元 分10期返还") && newest.contains("¥1800.00") && newest.contains("待支付"));
        assertTrue(texts(list.findViewHolderForAdapterPosition(1).itemView).contains("待寄卡"));
        Activity detail = screens[1];
        // The bottom bar is expected for an unpaid order and hidden once paid, as the balance test
        // checks.
        assertTrue(shown(detail.findViewById(R.id.ll_bottom)));
        click(detail.findViewById(R.id.tv_cannel));
        // Cancelling needs confirmation; only the dialog's OK sends it and closes the detail.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_settings_quit_ok));
        assertTrue(detail.isFinishing());
        // The list refreshes only once the finished detail's result is delivered to it, after
        // which row 0 reads 已取消.
        answer(screens[0], detail);
        assertTrue(texts(list.findViewHolderForAdapterPosition(0).itemView).contains("已取消"));
        // Table index 1 is the newer order, which the cancel set to pay_status 3.
        assertEquals("3", backend.table("oilcard_orders").get(1).get("pay_status"));
    }

    @Test
    public void payAnUnpaidOneByBalance() {
        LoginBean user = loginCar("13800000044");
        // A balance of 2500 covers the 2000 order and should leave 500.00.
        topUp("13800000044", "2500");
        order(user, "2000", "10", "100");
        Activity[] screens = openNewestDetail();
        Activity detail = screens[1];
        click(detail.findViewById(R.id.tv_paynow));
        Activity pay = launchNext(detail);
        // The pay screen shows the balance with a full-width ￥ and two decimals, while the paid
        // amount below has no decimals.
        assertEquals("￥2500.00", text(pay, R.id.tv_blance));
        click(pay.findViewById(R.id.bt_commit));
        assertTrue(shown(pay.findViewById(R.id.ll_paysuc)));
        assertEquals("账户余额", text(pay, R.id.tv_result_name));
        assertEquals("￥2000", text(pay, R.id.tv_pay_money));
        click(pay.findViewById(R.id.bt_pay_result));
        // Returning the pay screen's result to the detail is what hides its bottom bar.
        answer(detail, pay);
        assertFalse(shown(detail.findViewById(R.id.ll_bottom)));
        assertEquals("500.00", balance("13800000044"));
        assertEquals("1", backend.table("oilcard_orders").get(0).get("pay_status"));
        RecyclerView list = screens[0].findViewById(R.id.recycle_quote);
        assertTrue(texts(list.findViewHolderForAdapterPosition(0).itemView).contains("待寄卡"));
    }
}
