/*
 * Copies each view of the recharge screen's layout into the matching field of FullMoneyActivity,
 * and clears those fields again. bind looks up every id in the source, checks that the view is
 * present and of the field's type, then assigns it. unbind sets the same nineteen fields back to
 * null. Binding must run after the layout is set on the source, because each lookup requires its
 * view to exist. The fields it writes are the package-private @Bind fields of the activity, which
 * is why this class sits in the same package.
 */
package com.quariza.provider.activitys;

import android.view.View;

import butterknife.ButterKnife;

import com.quariza.provider.R;

public class FullMoneyActivity$$ViewBinder<T extends com.quariza.provider.activitys.FullMoneyActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each view is fetched with findRequiredView and then cast to the target field's type with
     * castView, and the local view variable is reused between pairs. The quoted field name only
     * describes the field if a lookup or cast fails. A failure aborts binding with an exception
     * rather than leaving a null field.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rl_choose_paytype, "field 'rlChoosePaytype'");
        target.rlChoosePaytype = finder.castView(view, R.id.rl_choose_paytype, "field 'rlChoosePaytype'");
        view = finder.findRequiredView(source, R.id.iv_icon, "field 'ivIcon'");
        target.ivIcon = finder.castView(view, R.id.iv_icon, "field 'ivIcon'");
        view = finder.findRequiredView(source, R.id.rl_zhifubao, "field 'rlZhifubao'");
        target.rlZhifubao = finder.castView(view, R.id.rl_zhifubao, "field 'rlZhifubao'");
        view = finder.findRequiredView(source, R.id.bank_icon, "field 'bankIcon'");
        target.bankIcon = finder.castView(view, R.id.bank_icon, "field 'bankIcon'");
        view = finder.findRequiredView(source, R.id.tv_bankname, "field 'tvBankname'");
        target.tvBankname = finder.castView(view, R.id.tv_bankname, "field 'tvBankname'");
        view = finder.findRequiredView(source, R.id.tv_bank_num, "field 'tvBankNum'");
        target.tvBankNum = finder.castView(view, R.id.tv_bank_num, "field 'tvBankNum'");
        view = finder.findRequiredView(source, R.id.et_input_money, "field 'etInputMoney'");
        target.etInputMoney = finder.castView(view, R.id.et_input_money, "field 'etInputMoney'");
        view = finder.findRequiredView(source, R.id.bt_commit, "field 'btCommit'");
        target.btCommit = finder.castView(view, R.id.bt_commit, "field 'btCommit'");
        view = finder.findRequiredView(source, R.id.ll_default, "field 'llDefault'");
        target.llDefault = finder.castView(view, R.id.ll_default, "field 'llDefault'");
        view = finder.findRequiredView(source, R.id.iv_pay_suc, "field 'ivPaySuc'");
        target.ivPaySuc = finder.castView(view, R.id.iv_pay_suc, "field 'ivPaySuc'");
        view = finder.findRequiredView(source, R.id.tv_pay_full, "field 'tvPayFull'");
        target.tvPayFull = finder.castView(view, R.id.tv_pay_full, "field 'tvPayFull'");
        view = finder.findRequiredView(source, R.id.iv_result_icon, "field 'ivResultIcon'");
        target.ivResultIcon = finder.castView(view, R.id.iv_result_icon, "field 'ivResultIcon'");
        view = finder.findRequiredView(source, R.id.tv_result_type, "field 'tvResultType'");
        target.tvResultType = finder.castView(view, R.id.tv_result_type, "field 'tvResultType'");
        view = finder.findRequiredView(source, R.id.tv_result_name, "field 'tvResultName'");
        target.tvResultName = finder.castView(view, R.id.tv_result_name, "field 'tvResultName'");
        view = finder.findRequiredView(source, R.id.tv_pay_money, "field 'tvPayMoney'");
        target.tvPayMoney = finder.castView(view, R.id.tv_pay_money, "field 'tvPayMoney'");
        view = finder.findRequiredView(source, R.id.bt_pay_result, "field 'btPayResult'");
        target.btPayResult = finder.castView(view, R.id.bt_pay_result, "field 'btPayResult'");
        view = finder.findRequiredView(source, R.id.ll_paysuc, "field 'llPaysuc'");
        target.llPaysuc = finder.castView(view, R.id.ll_paysuc, "field 'llPaysuc'");
        // rl_bank and tv_payname follow the result panel fields. Order does not affect the
        // outcome, because each lookup and assignment is independent of the others.
        view = finder.findRequiredView(source, R.id.rl_bank, "field 'rlBank'");
        target.rlBank = finder.castView(view, R.id.rl_bank, "field 'rlBank'");
        view = finder.findRequiredView(source, R.id.tv_payname, "field 'tvPayname'");
        target.tvPayname = finder.castView(view, R.id.tv_payname, "field 'tvPayname'");
    }

    /**
     * Nulls every field that bind assigned, so the activity keeps no references to views of a
     * layout that is being torn down. This list must name exactly the same fields as bind.
     */
    @Override public void unbind(T target) {
        target.rlChoosePaytype = null;
        target.ivIcon = null;
        target.rlZhifubao = null;
        target.bankIcon = null;
        target.tvBankname = null;
        target.tvBankNum = null;
        target.etInputMoney = null;
        target.btCommit = null;
        target.llDefault = null;
        target.ivPaySuc = null;
        target.tvPayFull = null;
        target.ivResultIcon = null;
        target.tvResultType = null;
        target.tvResultName = null;
        target.tvPayMoney = null;
        target.btPayResult = null;
        target.llPaysuc = null;
        target.rlBank = null;
        target.tvPayname = null;
    }
}
