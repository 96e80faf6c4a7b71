/*
 * Tests wallet top-up from the ship wallet through Alipay or WeChat, and the car-side top-up
 * record list. openTopUp opens the top-up screen from the wallet and picks a channel in the
 * chooser. It returns both screens so the wallet can later receive the top-up's result. commit
 * enters an amount, confirms the dialog and settles async work. The Alipay answer is a static
 * PayTask test result, reset to null (unpaid) after each test.
 */
package com.quariza.provider.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.quariza.provider.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Top-up through Alipay or WeChat, and the top-up records. */
public class TopUpTest extends MoneyScreens {

    @After
    public void unpaidAgain() {
        PayTask.setTestResult(null);
    }

    /**
     * channel is the chooser view id to click, such as R.id.rl_pay_zhifu.
     */
    private Activity[] openTopUp(int channel) {
        Activity wallet = openShipWallet();
        click(wallet.findViewById(R.id.bt_full_money));
        Activity topUp = launchNext(wallet);
        click(topUp.findViewById(R.id.rl_choose_paytype));
        Activity chooser = launchNext(topUp);
        click(chooser.findViewById(channel));
        answer(topUp, chooser);
        return new Activity[]{wallet, topUp};
    }

    private void commit(Activity topUp, String money) {
        ((EditText) topUp.findViewById(R.id.et_input_money)).setText(money);
        click(topUp.findViewById(R.id.bt_commit));
        // Each commit raises a confirm dialog, and only its OK starts payment.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_settings_quit_ok));
        settle();
    }

    @Test
    public void alipayTopUpUnpaidShowsNoSuccess() {
        loginAs("13800000061", "shipoperator");
        Activity topUp = openTopUp(R.id.rl_pay_zhifu)[1];
        assertEquals("支付宝", text(topUp, R.id.tv_payname));
        click(topUp.findViewById(R.id.bt_commit));
        // An empty amount is refused before any dialog appears.
        assertEquals("请输入充值金额", toast());
        commit(topUp, "100");
        assertEquals("支付失败", toast());
        assertFalse(shown(topUp.findViewById(R.id.ll_paysuc)));
        // The failed payment leaves the balance at 0.00.
        assertEquals("0.00", balance("13800000061"));
    }

    @Test
    public void alipayPaidShowsSuccessAndTheWalletReloads() {
        loginAs("13800000062", "shipoperator");
        Activity[] screens = openTopUp(R.id.rl_pay_zhifu);
        PayTask.setTestResult("resultStatus={9000};memo={};result={success=\"true\"}");
        commit(screens[1], "100");
        assertTrue(shown(screens[1].findViewById(R.id.ll_paysuc)));
        // The amount is shown as entered, without decimals.
        assertEquals("￥100", text(screens[1], R.id.tv_pay_money));
        topUp("13800000062", "100"); // the channel's notice reaching the server
        click(screens[1].findViewById(R.id.bt_pay_result));
        answer(screens[0], screens[1]);
        // The wallet reloads only after the result button returns a result to it, so the 100
        // recorded above now shows.
        assertEquals("￥100.00", text(screens[0], R.id.tv_allmoney));
    }

    @Test
    public void wechatTopUpWithoutWechatDoesNothing() {
        loginAs("13800000063", "shipoperator");
        Activity topUp = openTopUp(R.id.rl_pay_weixin)[1];
        assertEquals("微信支付", text(topUp, R.id.tv_payname));
        commit(topUp, "50");
        // Without WeChat nothing starts, yet the backend still records a payment row for the
        // weixin channel.
        assertEquals(null, nextStarted(topUp));
        assertFalse(shown(topUp.findViewById(R.id.ll_paysuc)));
        assertEquals("weixin", backend.table("payments").get(0).get("channel"));
    }

    @Test
    public void topUpRecordsListEachTopUp() {
        loginCar("13800000064");
        // Each top-up adds one record, so the list holds exactly two, with the 20 one newest at
        // position 0.
        topUp("13800000064", "1000");
        topUp("13800000064", "20");
        Activity wallet = openCarWallet();
        click(wallet.findViewById(R.id.tv_chnglist));
        Activity records = launchNext(wallet);
        RecyclerView list = records.findViewById(R.id.recycle_quote);
        assertEquals(2, list.getAdapter().getItemCount());
        String newest = texts(list.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(newest, newest.contains("充值到账(线下转账)") && newest.contains("+ 20.00"));
    }
}
