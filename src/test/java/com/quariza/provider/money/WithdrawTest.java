/*
 * Covers the withdraw form reached from a ship wallet: picking a bound card, choosing an area,
 * entering the amount and branch, and the balance and frozen cash afterwards. openForm drives the
 * bank chooser and feeds a city result back, so each test starts from a form that lacks only the
 * amount and the branch. Other tests unbind the card on the server while the form is open, or
 * delete it from the chooser, to check the refusals.
 */
package com.quariza.provider.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.quariza.provider.R;
import com.quariza.provider.activitys.ChooseCitysActivity;
import com.quariza.provider.activitys.TixianChooseBankActivity;
import com.quariza.provider.bean.LoginBean;

import org.junit.Test;
import org.robolectric.Shadows;

import server.MoneyApi;

/** Withdrawing cash: the form from the wallet, its checks and the server's refusals. */
public class WithdrawTest extends MoneyScreens {

    /** The wallet's 提现 with a bound card picked and the area chosen. */
    private Activity openForm(boolean fromHome) {
        // Both routes are expected to reach the same withdraw button in the ship header.
        Activity wallet = fromHome ? openShipWallet() : wallet("1");
        click(shipHeader(wallet).findViewById(R.id.bt_refence));
        Activity form = launchNext(wallet);
        click(form.findViewById(R.id.rl_choosebank));
        Activity banks = launchNext(form);
        ListView list = banks.findViewById(R.id.lv_lv);
        // The first bound card is picked, and its result is then delivered to the form.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        answer(form, banks);
        click(form.findViewById(R.id.rl_addarea));
        // The area screen is not driven. A result carrying the provice and city extras is handed
        // to the form under the request code it waits for.
        Intent picked = new Intent().putExtra("provice", "广东省").putExtra("city", "深圳市");
        Shadows.shadowOf(form).receiveResult(new Intent(form, ChooseCitysActivity.class), 1232, picked);
        return form;
    }

    @Test
    public void withdrawToABoundCardLowersTheBalance() {
        LoginBean user = loginAs("13800000011", "shipoperator");
        topUp("13800000011", "300");
        bindCard(user, CARD);
        Activity form = openForm(true);
        assertEquals("尾号3445储蓄卡", text(form, R.id.tv_bankcode));
        ((EditText) form.findViewById(R.id.et_money)).setText("100");
        ((EditText) form.findViewById(R.id.tv_kaihu)).setText("科技园支行");
        click(form.findViewById(R.id.bt_makesure));
        assertEquals("申请提现成功", toast());
        assertTrue(form.isFinishing());
        // 300 minus 100 leaves 200.00 spendable, and the 100 moves into freeze_cash.
        assertEquals("200.00", balance("13800000011"));
        assertEquals("100.00", MoneyApi.account(backend, "13800000011").get("freeze_cash"));
    }

    @Test
    public void checksStopTheFormBeforeAnythingIsSent() {
        LoginBean user = loginAs("13800000012", "shipoperator");
        topUp("13800000012", "50");
        bindCard(user, CARD);
        Activity form = openForm(true);
        click(form.findViewById(R.id.bt_makesure));
        assertEquals("请输入提现金额", toast());
        ((EditText) form.findViewById(R.id.et_money)).setText("50.01");
        click(form.findViewById(R.id.bt_makesure));
        assertEquals("可提现金额不足", toast());
        // tv_txall fills in the whole available amount, which passes, so the missing branch is
        // reported next.
        click(form.findViewById(R.id.tv_txall));
        click(form.findViewById(R.id.bt_makesure));
        assertEquals("请输入开户行", toast());
        assertFalse(form.isFinishing());
        // Nothing was sent, so the balance is untouched.
        assertEquals("50.00", balance("13800000012"));
    }

    @Test
    public void aCardUnboundSinceItWasPickedIsRefused() {
        LoginBean user = loginAs("13800000013", "shipoperator");
        topUp("13800000013", "300");
        bindCard(user, CARD);
        Activity form = openForm(false);
        // The card is unbound on the server after the form picked it, so the form still holds a
        // card the server no longer has.
        call("user_relieve_bind_bank", "token", user.token, "bind_id",
                (String) backend.table("bank_cards").get(0).get("id"), "type_no", "4");
        ((EditText) form.findViewById(R.id.et_money)).setText("100");
        ((EditText) form.findViewById(R.id.tv_kaihu)).setText("科技园支行");
        click(form.findViewById(R.id.bt_makesure));
        // This refusal comes in a dialog rather than a toast, and the balance stays at 300.00.
        assertTrue(dialogText(), dialogText().contains("该银行卡未绑定"));
        assertEquals("300.00", balance("13800000013"));
    }

    @Test
    public void aCardIsUnboundFromTheCardsToWithdrawTo() {
        LoginBean user = loginAs("13800000014", "shipoperator");
        bindCard(user, CARD);
        Activity wallet = wallet("1");
        click(shipHeader(wallet).findViewById(R.id.bt_refence));
        Activity form = launchNext(wallet);
        click(form.findViewById(R.id.rl_choosebank));
        TixianChooseBankActivity banks = launchNext(form);
        // A bare view tagged with the card id acts as a row's delete button and goes straight to
        // the chooser's click listener.
        android.view.View delete = new android.view.View(banks);
        delete.setTag(backend.table("bank_cards").get(0).get("id"));
        banks.lister.onClick(delete);
        settle();
        // Deleting marks the row isdeleted instead of removing it, and with no card left the
        // add-bank entry shows.
        assertEquals("1", backend.table("bank_cards").get(0).get("isdeleted"));
        assertTrue(shown(banks.findViewById(R.id.ll_addbank)));
    }
}
