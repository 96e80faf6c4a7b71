/*
 * ButterKnife binder for OilCardDetailsActivity. ButterKnife.bind uses it to fill the activity's
 * eleven @Bind view fields from the ids in its layout, and clears the same fields on unbind.
 */
package com.quariza.provider.car.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quariza.provider.R;

public class OilCardDetailsActivity$$ViewBinder<T extends OilCardDetailsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * For each field, findRequiredView looks up the id in source and fails with the quoted field
   * description if the view is absent. castView then casts the view to the field's type, using the
   * same description in its error.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'");
    target.llBottom = finder.castView(view, R.id.ll_bottom, "field 'llBottom'");
    view = finder.findRequiredView(source, R.id.tv_order_numbers, "field 'tvOrderNumbers'");
    target.tvOrderNumbers = finder.castView(view, R.id.tv_order_numbers, "field 'tvOrderNumbers'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tv_address, "field 'tvAddress'");
    view = finder.findRequiredView(source, R.id.iv_zhongshihua, "field 'ivZhongshihua'");
    target.ivZhongshihua = finder.castView(view, R.id.iv_zhongshihua, "field 'ivZhongshihua'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney'");
    target.tvMoney = finder.castView(view, R.id.tv_money, "field 'tvMoney'");
    view = finder.findRequiredView(source, R.id.tv_send_money, "field 'tvSendMoney'");
    target.tvSendMoney = finder.castView(view, R.id.tv_send_money, "field 'tvSendMoney'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_cannel, "field 'tvCannel'");
    target.tvCannel = finder.castView(view, R.id.tv_cannel, "field 'tvCannel'");
    view = finder.findRequiredView(source, R.id.tv_paynow, "field 'tvPaynow'");
    target.tvPaynow = finder.castView(view, R.id.tv_paynow, "field 'tvPaynow'");
  }

  /**
   * Sets every bound field back to null, so the activity stops holding references to its views.
   */
  @Override public void unbind(T target) {
    target.llBottom = null;
    target.tvOrderNumbers = null;
    target.tvName = null;
    target.tvPhone = null;
    target.tvAddress = null;
    target.ivZhongshihua = null;
    target.tvMoney = null;
    target.tvSendMoney = null;
    target.tvTime = null;
    target.tvCannel = null;
    target.tvPaynow = null;
  }
}
