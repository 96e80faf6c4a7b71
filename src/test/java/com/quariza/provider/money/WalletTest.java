/*
 * Checks how wallet screens show balances and record lists for ship operators and car users. Data
 * is seeded through top-ups, a bound card and a direct apply_cash call, and rows are read through
 * the list adapters.
 */
package com.quariza.provider.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.quariza.provider.R;
import com.quariza.provider.bean.LoginBean;

import org.junit.Test;

/** Wallet balance, transaction records and withdrawal records. */
public class WalletTest extends MoneyScreens {

    @Test
    public void shipMineShowsBalanceAndTransactionRecords() {
        loginAs("13800000001", "shipoperator");
        topUp("13800000001", "500");
        Activity wallet = openShipWallet();
        assertEquals("￥500.00", text(wallet, R.id.tv_allmoney));
        ListView records = wallet.findViewById(R.id.lv_lv);
        // The ship wallet's list has header rows, so the count minus the headers is the single
        // top-up, read at index 1.
        assertEquals(1, records.getAdapter().getCount() - records.getHeaderViewsCount());
        String row = texts(records.getAdapter().getView(1, null, records));
        assertTrue(row, row.contains("充值到账") && row.contains("+ 500.00"));
    }

    @Test
    public void carMineShowsAccountCard() {
        loginCar("13800000002");
        // 80.5 is displayed padded to two decimals, as ￥80.50.
        topUp("13800000002", "80.5");
        Activity wallet = openCarWallet();
        assertEquals("￥80.50", text(wallet, R.id.tv_money));
        assertEquals("￥0.00", text(wallet, R.id.tv_frost_tixian));
        assertFalse("no frozen freight for personal", shown(wallet.findViewById(R.id.rl_frost_yunfei)));
    }

    @Test
    public void carTransactionRecordsShowTheFirstPage() {
        loginCar("13800000003");
        // Twelve top-ups of 1 to 12 are made. The records screen shows only its first page of 10,
        // newest first, so row 0 is the +12 one.
        for (int i = 1; i <= 12; i++) topUp("13800000003", String.valueOf(i));
        Activity wallet = openCarWallet();
        click(wallet.findViewById(R.id.tv_deal_records));
        Activity records = launchNext(wallet);
        ListView list = records.findViewById(R.id.lv_lv);
        assertEquals(10, list.getAdapter().getCount());
        String row = texts(list.getAdapter().getView(0, null, list));
        assertTrue(row, row.contains("+ 12"));
    }

    @Test
    public void withdrawalRecordsListWhatWasApplied() {
        LoginBean user = loginAs("13800000004", "shipoperator");
        topUp("13800000004", "300");
        bindCard(user, CARD);
        // The withdrawal is applied straight through the API, so only the records screen is under
        // test here.
        call("apply_cash", "token", user.token, "account", CARD, "money", "120", "bank_name", "中国工商银行",
                "province", "广东省", "city", "深圳市", "branch", "科技园支行");
        Activity wallet = openShipWallet();
        click(wallet.findViewById(R.id.rl_titleRight));
        Activity records = launchNext(wallet);
        ListView list = records.findViewById(R.id.mListView);
        String row = texts(list.getAdapter().getView(0, null, list));
        assertTrue(row, row.contains("中国工商银行") && row.contains("- 120.00") && row.contains("申请提现"));
    }

    @Test
    public void noWithdrawalsShowsTheEmptyView() {
        loginCar("13800000005");
        Activity wallet = openCarWallet();
        click(wallet.findViewById(R.id.tv_records));
        Activity records = launchNext(wallet);
        // With no withdrawals, the list's empty view is shown.
        assertTrue(shown(records.findViewById(R.id.rl_nothing)));
    }
}
