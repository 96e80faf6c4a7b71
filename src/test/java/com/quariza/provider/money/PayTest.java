/*
 * Exercises the pay screen for an unpaid 2000 oil-card order across four channels: account
 * balance, a bound bank card paid through a web page, Alipay and WeChat. openPay seeds the user
 * and an optional balance and card, creates the order, and walks from its detail to the pay
 * screen. choose goes through the method chooser and delivers its result back. Alipay and WeChat
 * answers come from static test results on PayTask and WXAPIFactory. The @After method resets them
 * to null, so every test starts unpaid and none sees another's answer.
 */
package com.quariza.provider.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.quariza.provider.R;
import com.quariza.provider.bean.LoginBean;
import com.quariza.provider.car.activity.PayWebActivity;
import com.quariza.provider.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Paying an order (here an unpaid oil-card order): balance, bank card web page, Alipay, WeChat. */
public class PayTest extends MoneyScreens {

    @After
    public void unpaidAgain() {
        PayTask.setTestResult(null);
        WXAPIFactory.setTestPayResult(null);
    }

    /** The pay screen of a new 2000 oil-card order, reached from its detail. */
    private Activity[] openPay(String phone, String balance, String card) {
        LoginBean user = loginCar(phone);
        // A null balance or card skips that setup, leaving a zero balance or no bound card.
        if (balance != null) topUp(phone, balance);
        if (card != null) bindCard(user, card);
        order(user, "2000", "10", "100");
        Activity detail = openNewestDetail()[1];
        click(detail.findViewById(R.id.tv_paynow));
        // Both screens are returned because some tests pass the pay screen's result on to the
        // detail.
        return new Activity[]{detail, launchNext(detail)};
    }

    /** 付款方式: the chooser's row (header row or a card, by index in the list). */
    private void choose(Activity pay, int row) {
        click(pay.findViewById(R.id.rl_chosebank));
        Activity chooser = launchNext(pay);
        ListView list = chooser.findViewById(R.id.mListView);
        // Negative rows pick a header entry through ids[-row - 1]: -1 is balance, -2 is Alipay
        // (index 1, rl_pay_zhifu), -3 is WeChat.
        if (row < 0) {
            int[] ids = {R.id.rl_pay_blance, R.id.rl_pay_zhifu, R.id.rl_pay_weixin};
            click(chooser.findViewById(ids[-row - 1]));
        } else {
            // Card rows sit one adapter position past their index, so card 0 is clicked at
            // position 1.
            list.performItemClick(list.getAdapter().getView(row + 1, null, list), row + 1, 0);
        }
        // The pay screen learns the choice only when the chooser's result is delivered to it.
        answer(pay, chooser);
    }

    @Test
    public void moreThanTheBalanceIsRefusedOnTheScreen() {
        Activity pay = openPay("13800000051", "1999", null)[1];
        // 1999 is one short of the 2000 order, so the screen refuses and the balance stays at
        // 1999.00.
        click(pay.findViewById(R.id.bt_commit));
        assertEquals("余额不足", toast());
        assertFalse(shown(pay.findViewById(R.id.ll_paysuc)));
        assertEquals("1999.00", balance("13800000051"));
    }

    @Test
    public void bankCardPaysOnTheWebPage() throws Exception {
        Activity[] screens = openPay("13800000052", null, CARD);
        Activity detail = screens[0], pay = screens[1];
        // The phone-state grant and an ANDROID_ID are set before the card path runs, since the
        // test expects it to go straight to the web page.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(pay.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        choose(pay, 0);
        assertEquals(" 尾号3445", text(pay, R.id.tv_blance));
        click(pay.findViewById(R.id.bt_commit));
        Activity web = launchNext(pay);
        // launchNext already consumed the web screen's intent, so a second started intent would
        // mean a duplicate page.
        assertNull("one page, asked once", nextStarted(pay));
        String url = Shadows.shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // Fetching the loaded URL must return a page that names the same card, so the URL carries
        // this payment.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("尾号3445"));
        }
        // The bank's page, once the card is charged, calls the bridge the screen registered.
        Object bridge = Shadows.shadowOf((WebView) web.findViewById(R.id.webView)).getJavascriptInterface("androidfunction");
        ((PayWebActivity.JavaScriptInterface) bridge).showToast("1");
        // The web screen's result closes the pay screen, and passing that on to the detail hides
        // its bottom bar.
        answer(pay, web);
        assertTrue(pay.isFinishing());
        answer(detail, pay);
        assertFalse(shown(detail.findViewById(R.id.ll_bottom)));
    }

    @Test
    public void alipayUnpaidShowsNoSuccessAndPaidDoes() {
        Activity pay = openPay("13800000053", null, null)[1];
        choose(pay, -2);
        click(pay.findViewById(R.id.bt_commit));
        // settle lets the asynchronous Alipay call and its callback finish before the toast is
        // read.
        settle();
        assertEquals("支付失败", toast());
        assertFalse(shown(pay.findViewById(R.id.ll_paysuc)));
        // resultStatus 9000 with success true is the answer the screen treats as paid. The same
        // order can be committed again after a failure.
        PayTask.setTestResult("resultStatus={9000};memo={};result={success=\"true\"}");
        click(pay.findViewById(R.id.bt_commit));
        settle();
        assertTrue(shown(pay.findViewById(R.id.ll_paysuc)));
        assertEquals("支付宝", text(pay, R.id.tv_result_name));
    }

    @Test
    public void wechatShowsSuccessOnlyForAPaidAnswer() {
        Activity pay = openPay("13800000054", null, null)[1];
        choose(pay, -3);
        assertEquals("微信支付", text(pay, R.id.tv_paytype));
        click(pay.findViewById(R.id.bt_commit));
        // With no WeChat result set, the commit starts no screen.
        assertNull("WeChat not installed: nothing happens", nextStarted(pay));
        // A pay response arriving with no request of this screen pending must not mark the order
        // paid.
        launch(WXPayEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", 0));
        assertFalse("a response to no request of ours", shown(pay.findViewById(R.id.ll_paysuc)));
        // errcode -2 should be shown as a cancel (已取消支付), and 0 as paid.
        WXAPIFactory.setTestPayResult(-2);
        click(pay.findViewById(R.id.bt_commit));
        // The WeChat entry screen has to run for its answer to reach the pay screen.
        launchNext(pay);
        assertEquals("已取消支付", toast());
        assertFalse(shown(pay.findViewById(R.id.ll_paysuc)));
        WXAPIFactory.setTestPayResult(0);
        click(pay.findViewById(R.id.bt_commit));
        launchNext(pay);
        assertTrue(shown(pay.findViewById(R.id.ll_paysuc)));
    }

    @Test
    public void leavingTheChooserWithBackKeepsTheChoice() {
        Activity[] screens = openPay("13800000055", "3000", null);
        Activity pay = screens[1];
        choose(pay, -1);
        click(pay.findViewById(R.id.rl_chosebank));
        Activity chooser = launchNext(pay);
        // Backing out of the chooser still returns to the pay screen. The earlier balance choice
        // must survive it and be remembered by a fresh pay screen; the 3000 balance covers the
        // order.
        chooser.onBackPressed();
        answer(pay, chooser);
        pay.finish();
        click(screens[0].findViewById(R.id.tv_paynow));
        Activity again = launchNext(screens[0]);
        assertEquals("账户余额", text(again, R.id.tv_paytype));
        click(again.findViewById(R.id.bt_commit));
        assertTrue(shown(again.findViewById(R.id.ll_paysuc)));
    }
}
