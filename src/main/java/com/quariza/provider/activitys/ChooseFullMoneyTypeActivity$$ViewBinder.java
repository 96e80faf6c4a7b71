/*
 * Butter Knife view binder for ChooseFullMoneyTypeActivity: bind looks up ten views by resource id
 * and assigns each to its matching field, and unbind clears those same fields.
 */
package com.quariza.provider.activitys;

import android.view.View;

import butterknife.ButterKnife;

import com.quariza.provider.R;

public class ChooseFullMoneyTypeActivity$$ViewBinder<T extends com.quariza.provider.activitys.ChooseFullMoneyTypeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One View variable is reused for every lookup, each immediately followed by the cast and the
    // field assignment.
    View view;
    // findRequiredView fails, quoting the given field description, when the id is not in the
    // layout; castView then casts to the field's declared type, so a view of another class fails
    // here at bind time rather than later.
    view = finder.findRequiredView(source, R.id.yuan, "field 'yuan'");
    target.yuan = finder.castView(view, R.id.yuan, "field 'yuan'");
    view = finder.findRequiredView(source, R.id.tv_balance, "field 'tvBalance'");
    target.tvBalance = finder.castView(view, R.id.tv_balance, "field 'tvBalance'");
    view = finder.findRequiredView(source, R.id.iv_blance_checked, "field 'ivBlanceChecked'");
    target.ivBlanceChecked = finder.castView(view, R.id.iv_blance_checked, "field 'ivBlanceChecked'");
    view = finder.findRequiredView(source, R.id.rl_pay_blance, "field 'rlPayBlance'");
    target.rlPayBlance = finder.castView(view, R.id.rl_pay_blance, "field 'rlPayBlance'");
    view = finder.findRequiredView(source, R.id.tv_paybao, "field 'tvPaybao'");
    target.tvPaybao = finder.castView(view, R.id.tv_paybao, "field 'tvPaybao'");
    view = finder.findRequiredView(source, R.id.iv_bao_checked, "field 'ivBaoChecked'");
    target.ivBaoChecked = finder.castView(view, R.id.iv_bao_checked, "field 'ivBaoChecked'");
    view = finder.findRequiredView(source, R.id.rl_pay_zhifu, "field 'rlPayZhifu'");
    target.rlPayZhifu = finder.castView(view, R.id.rl_pay_zhifu, "field 'rlPayZhifu'");
    view = finder.findRequiredView(source, R.id.tv_weixin, "field 'tvWeixin'");
    target.tvWeixin = finder.castView(view, R.id.tv_weixin, "field 'tvWeixin'");
    view = finder.findRequiredView(source, R.id.iv_weixin_checked, "field 'ivWeixinChecked'");
    target.ivWeixinChecked = finder.castView(view, R.id.iv_weixin_checked, "field 'ivWeixinChecked'");
    view = finder.findRequiredView(source, R.id.rl_pay_weixin, "field 'rlPayWeixin'");
    target.rlPayWeixin = finder.castView(view, R.id.rl_pay_weixin, "field 'rlPayWeixin'");
  }

  @Override
  public void unbind(T target) {
    // Setting every bound field back to null stops the activity holding on to the views after
    // unbinding.
    target.yuan = null;
    target.tvBalance = null;
    target.ivBlanceChecked = null;
    target.rlPayBlance = null;
    target.tvPaybao = null;
    target.ivBaoChecked = null;
    target.rlPayZhifu = null;
    target.tvWeixin = null;
    target.ivWeixinChecked = null;
    target.rlPayWeixin = null;
  }
}
