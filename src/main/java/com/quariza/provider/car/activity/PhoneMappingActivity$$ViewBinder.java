/*
 * Butter Knife binder that fills the ten view fields of PhoneMappingActivity from their layout ids
 * and clears them again. bind looks up each id with findRequiredView, which fails with a message
 * naming the field when the view is missing, then uses castView to convert it to the field's type.
 * unbind nulls the same fields. The ids and types here must stay in step with the @Bind
 * annotations on the activity.
 */
package com.quariza.provider.car.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quariza.provider.R;
import com.quariza.provider.view.CircleImageView;

public class PhoneMappingActivity$$ViewBinder<T extends PhoneMappingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * When called through ButterKnife.bind(activity), source is the activity itself, so lookups
   * search its content view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every lookup before it is cast into its field.
    View view;
    view = finder.findRequiredView(source, R.id.tv_regist, "field 'tvRegist'");
    target.tvRegist = (TextView) finder.castView(view, R.id.tv_regist, "field 'tvRegist'");
    view = finder.findRequiredView(source, R.id.tv_wei_num, "field 'tvWeiNum'");
    target.tvWeiNum = (TextView) finder.castView(view, R.id.tv_wei_num, "field 'tvWeiNum'");
    view = finder.findRequiredView(source, R.id.et_wei_name, "field 'etWeiName'");
    target.etWeiName = (EditText) finder.castView(view, R.id.et_wei_name, "field 'etWeiName'");
    view = finder.findRequiredView(source, R.id.ll_unregist, "field 'llUnregist'");
    target.llUnregist = (LinearLayout) finder.castView(view, R.id.ll_unregist, "field 'llUnregist'");
    view = finder.findRequiredView(source, R.id.iv_araver, "field 'ivAraver'");
    // The layout must declare this id with the app's CircleImageView type, or castView fails with
    // the field name in its message.
    target.ivAraver = (CircleImageView) finder.castView(view, R.id.iv_araver, "field 'ivAraver'");
    view = finder.findRequiredView(source, R.id.tv_yi_name, "field 'tvYiName'");
    target.tvYiName = (TextView) finder.castView(view, R.id.tv_yi_name, "field 'tvYiName'");
    view = finder.findRequiredView(source, R.id.tv_yi_num, "field 'tvYiNum'");
    target.tvYiNum = (TextView) finder.castView(view, R.id.tv_yi_num, "field 'tvYiNum'");
    view = finder.findRequiredView(source, R.id.rl_regist, "field 'rlRegist'");
    target.rlRegist = (RelativeLayout) finder.castView(view, R.id.rl_regist, "field 'rlRegist'");
    view = finder.findRequiredView(source, R.id.bt_makesure, "field 'btMakesure'");
    target.btMakesure = (Button) finder.castView(view, R.id.bt_makesure, "field 'btMakesure'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = (ProgressBar) finder.castView(view, R.id.progress, "field 'progress'");
  }

  /**
   * Nulls every bound field so the target no longer references the views.
   */
  @Override public void unbind(T target) {
    target.tvRegist = null;
    target.tvWeiNum = null;
    target.etWeiName = null;
    target.llUnregist = null;
    target.ivAraver = null;
    target.tvYiName = null;
    target.tvYiNum = null;
    target.rlRegist = null;
    target.btMakesure = null;
    target.progress = null;
  }
}
