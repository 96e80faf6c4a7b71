/*
 * Buying cargo insurance, end to end. The test fills the new-policy form, feeding the type and
 * city pickers' results back by hand. It submits, then checks the stored policy row against the
 * pay intent built from it. Robolectric does not route results between activities launched on
 * their own, so the pay screen's result code is handed back to the form by hand. The form then
 * closes with its own code, and the policy tab shows the paid state.
 */
package com.quariza.provider.ship;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quariza.provider.MainPagerActivity;
import com.quariza.provider.R;
import com.quariza.provider.activitys.ChooseInsuranceTypeActivity;
import com.quariza.provider.activitys.NewAddInsuanceSlipActivity;
import com.quariza.provider.activitys.TopayActivity;
import com.quariza.provider.fragment.InsuranceFragment;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.Map;

import server.MoneyApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Buying cargo insurance from the policy tab reaches the pay screen with the stored policy; paid, the policy list shows it so. */
public class InsuranceTest extends ShipTest {

    private void type(NewAddInsuanceSlipActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void buyInsuranceReachesThePayScreen() {
        operator("13900000051");
        MainPagerActivity home = launch(MainPagerActivity.class);
        click(home.findViewById(R.id.rl_insure));
        pass(300);
        click(fragment(home, InsuranceFragment.class).getView().findViewById(R.id.rl_titleRight));
        Intent intent = nextStarted(home);
        assertEquals(NewAddInsuanceSlipActivity.class.getName(), intent.getComponent().getClassName());
        NewAddInsuanceSlipActivity form = launch(NewAddInsuanceSlipActivity.class, intent);

        type(form, R.id.et_amount, "100000");
        click(form.findViewById(R.id.btn_apply_insurance));
        assertEquals("请填写有效金额!", toast()); // no type chosen yet: no rate, no premium
        click(form.findViewById(R.id.ll_insurance_type));
        // Choosing a type starts the picker for a result. Its answer is injected with request code
        // 1, carrying both the shown name and the type number "3".
        Intent pick = Shadows.shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(ChooseInsuranceTypeActivity.class.getName(), pick.getComponent().getClassName());
        Shadows.shadowOf(form).receiveResult(pick, 1,
                new Intent().putExtra("insurance_type_str", "综合险").putExtra("insurance_type_i", "3"));
        // The amount is typed again after the type is set.
        type(form, R.id.et_amount, "200000");
        type(form, R.id.et_toubaoren_name, "赵船东");
        type(form, R.id.et_beibaoren, "赵船东");
        type(form, R.id.et_captain_name, "张船长");
        type(form, R.id.et_captain_phone, "13500000051");
        type(form, R.id.et_ship_number, "苏货51");
        type(form, R.id.et_goods_name, "钢卷");
        type(form, R.id.et_packaging, "裸装");
        type(form, R.id.et_num, "20");
        type(form, R.id.et_weight, "300");
        click(form.findViewById(R.id.ll_begin_city));
        // Both city pickers answer on request code 1232 with a "chooseCity" extra. Start and end
        // are told apart only by which row was clicked just before.
        Shadows.shadowOf(form).receiveResult(Shadows.shadowOf(form).getNextStartedActivityForResult().intent, 1232,
                new Intent().putExtra("chooseCity", "江苏省南京市"));
        click(form.findViewById(R.id.ll_end_city));
        Shadows.shadowOf(form).receiveResult(Shadows.shadowOf(form).getNextStartedActivityForResult().intent, 1232,
                new Intent().putExtra("chooseCity", "上海市"));
        ((TextView) form.findViewById(R.id.tv_deliver_goods_time)).setText("2026-12-20");
        ((CheckBox) form.findViewById(R.id.cb_agreement)).setChecked(true);
        click(form.findViewById(R.id.btn_apply_insurance));

        // If no policy was stored, the current toast is the failure message, which shows why the
        // submit was refused.
        assertEquals(toast(), 1, backend.table("insurances").size());
        Map<String, Object> policy = backend.table("insurances").get(0);
        assertEquals("钢卷", policy.get("goods"));
        assertEquals("3", policy.get("insurance_type"));
        Intent pay = nextStarted(form);
        assertEquals(TopayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen gets the policy's nid as the order number and its money as the amount.
        // Order mode "4" marks it as an insurance payment.
        assertEquals(policy.get("nid"), pay.getStringExtra("order_number"));
        assertEquals(policy.get("money"), pay.getStringExtra("pay_money"));
        assertEquals("4", pay.getStringExtra("order_mode"));
        assertFalse(form.isFinishing()); // stays to hand the payment result back to its caller
        // Tops the balance up by exactly the premium, so the pay screen has enough to cover it.
        MoneyApi.topUp(backend, "13900000051", (String) policy.get("money"), "线下转账");
        TopayActivity topay = launch(TopayActivity.class, pay);
        click(topay.findViewById(R.id.bt_commit));
        // After the commit, this button confirms the payment; pass(300) lets the result and the
        // list refresh land.
        click(topay.findViewById(R.id.bt_pay_result));
        pass(300);
        // TopayActivity's result code is passed to the form as if the platform had delivered it.
        // The form answers by setting 10010 and finishing.
        Shadows.shadowOf(form).receiveResult(pay, Shadows.shadowOf(topay).getResultCode(), null);
        assertEquals(10010, Shadows.shadowOf(form).getResultCode());
        assertTrue(form.isFinishing());
        String shown = texts(fragment(home, InsuranceFragment.class).getView());
        assertTrue(shown, shown.contains("钢卷") && shown.contains("支付成功"));
    }
}
