/*
 * Checks bound bank cards (list, detail and unbind) and adding a card in two steps. Also checks
 * refusal of an empty or unknown number and of a user without real-name verification. Cards are
 * bound through the backend, the wallet is reached from the home screen or opened directly, and
 * results go back to earlier screens with answer.
 */
package com.quariza.provider.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.utils.SPUtils;
import com.quariza.provider.bean.LoginBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Bound cards (list, details, unbind) and adding a card in two steps. */
public class BankCardTest extends MoneyScreens {

    /** Ship wallet, header button 银行卡. */
    private Activity openCards(boolean fromHome) {
        // Tests that read an error dialog pass false, opening the wallet without a home screen
        // whose own failing call could retitle the shared dialog.
        Activity wallet = fromHome ? openShipWallet() : wallet("1");
        click(shipHeader(wallet).findViewById(R.id.bt_bank));
        return launchNext(wallet);
    }

    @Test
    public void cardsListShowDetailsAndUnbind() {
        LoginBean user = loginShip("13800000021");
        // CARD is listed first, under 中国工商银行 and its last four digits 3445. The second card is
        // listed under 中国农业银行.
        bindCard(user, CARD);
        bindCard(user, "6228480012345678901");
        Activity cards = openCards(true);
        ListView list = cards.findViewById(R.id.lv_lv);
        assertEquals("中国工商银行|尾号3445储蓄卡|", texts(list.getAdapter().getView(0, null, list)));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Activity desc = launchNext(cards);
        assertEquals("中国农业银行", text(desc, R.id.tv_cardtype));
        // The detail shows the name, the id number given to bindCard and the card number, each
        // masked.
        assertEquals("*三", text(desc, R.id.tv_username));
        assertEquals("110********1234", text(desc, R.id.tv_phonenum));
        assertEquals("6228************901", text(desc, R.id.tv_carenum));

        // The title button enters delete mode. Deleting with nothing checked gives "请选择银行卡".
        click(cards.findViewById(R.id.rl_titleRight));
        click(cards.findViewById(R.id.tv_delete));
        assertEquals("请选择银行卡", toast());
        click((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.cb_choose));
        click(cards.findViewById(R.id.tv_delete));
        assertEquals("解绑成功", toast());
        // The adapter also counts the footer row, so footers are subtracted to get the one card
        // left.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("中国农业银行|尾号8901储蓄卡|", texts(list.getAdapter().getView(0, null, list)));
    }

    /** The list's footer 添加银行卡, then step one (AddBankActivity). */
    private Activity openAddCard(Activity cards) {
        ListView list = cards.findViewById(R.id.lv_lv);
        // The last adapter position is the 添加银行卡 footer.
        click(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
        return launchNext(cards);
    }

    @Test
    public void addACardInTwoSteps() {
        LoginBean user = loginShip("13800000022");
        // The ID number is saved to login_info so step two can show it masked and the bind passes
        // the real-name check that aUserWithoutRealNameCannotBind fails.
        user.id_card = "110101199003071234";
        SPUtils.saveObject(RuntimeEnvironment.getApplication(), "login_info", user);
        Activity cards = openCards(true);
        Activity first = openAddCard(cards);
        ((EditText) first.findViewById(R.id.tv_carenum)).setText("6225880137706543");
        click(first.findViewById(R.id.bt_next));
        Activity second = launchNext(first);
        assertEquals("招商银行", text(second, R.id.tv_bankname));
        assertEquals("************6543", text(second, R.id.tv_carenum));
        assertEquals("110********1234", text(second, R.id.tv_iccard));
        click(second.findViewById(R.id.bt_next));
        // Results are handed back in order, step two to step one and then step one to the card
        // list, so the list reloads and shows the new card.
        answer(first, second);
        answer(cards, first);
        ListView list = cards.findViewById(R.id.lv_lv);
        assertEquals("招商银行|尾号6543储蓄卡|", texts(list.getAdapter().getView(0, null, list)));
    }

    @Test
    public void anEmptyOrUnknownCardNumberGoesNoFurther() {
        loginShip("13800000023");
        Activity first = openAddCard(openCards(false));
        click(first.findViewById(R.id.bt_next));
        assertEquals("请输入银行卡号", toast());
        ((EditText) first.findViewById(R.id.tv_carenum)).setText("9999990012345678");
        click(first.findViewById(R.id.bt_next));
        assertTrue(dialogText(), dialogText().contains("未查询到该银行卡信息"));
        // No next screen was started for the unknown number.
        assertEquals(null, nextStarted(first));
    }

    @Test
    public void aUserWithoutRealNameCannotBind() {
        loginShip("13800000024");
        Activity first = openAddCard(openCards(false));
        ((EditText) first.findViewById(R.id.tv_carenum)).setText("6225880137706543");
        click(first.findViewById(R.id.bt_next));
        Activity second = launchNext(first);
        click(second.findViewById(R.id.bt_next));
        assertTrue(dialogText(), dialogText().contains("请先完成实名认证"));
        // The refused bind left no row in bank_cards.
        assertTrue(backend.table("bank_cards").isEmpty());
    }
}
