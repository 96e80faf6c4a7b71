/*
 * Looks up each annotated view of SourceDetailNoApproveActivity by its id in the given source and
 * stores it, cast, in the matching field. unbind sets the same eleven fields back to null. The
 * field-name text passed with each call is what findRequiredView reports when a view is missing
 * and what castView reports when a cast fails.
 */
package com.quariza.provider.activitys;

import android.view.View;

import butterknife.ButterKnife;

import com.quariza.provider.R;

/**
 * The bound on T lets bind write the activity's fields directly, which works because those fields
 * are package-private rather than private.
 */
public class SourceDetailNoApproveActivity$$ViewBinder<T extends com.quariza.provider.activitys.SourceDetailNoApproveActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // All eleven views are required. Each lookup comes before its cast, and the single view
    // variable is reused for each pair of calls.
    view = finder.findRequiredView(source, R.id.tv_begin_address, "field 'tvBeginAddress'");
    target.tvBeginAddress = finder.castView(view, R.id.tv_begin_address, "field 'tvBeginAddress'");
    view = finder.findRequiredView(source, R.id.tv_end_address, "field 'tvEndAddress'");
    target.tvEndAddress = finder.castView(view, R.id.tv_end_address, "field 'tvEndAddress'");
    view = finder.findRequiredView(source, R.id.tv_ship_type, "field 'tvShipType'");
    target.tvShipType = finder.castView(view, R.id.tv_ship_type, "field 'tvShipType'");
    view = finder.findRequiredView(source, R.id.ll_need_type, "field 'llNeedType'");
    target.llNeedType = finder.castView(view, R.id.ll_need_type, "field 'llNeedType'");
    view = finder.findRequiredView(source, R.id.tv_goods_type, "field 'tvGoodsType'");
    target.tvGoodsType = finder.castView(view, R.id.tv_goods_type, "field 'tvGoodsType'");
    view = finder.findRequiredView(source, R.id.rl_car_lngwith, "field 'rlCarLngwith'");
    target.rlCarLngwith = finder.castView(view, R.id.rl_car_lngwith, "field 'rlCarLngwith'");
    view = finder.findRequiredView(source, R.id.rl_zhengjin, "field 'rlZhengjin'");
    target.rlZhengjin = finder.castView(view, R.id.rl_zhengjin, "field 'rlZhengjin'");
    view = finder.findRequiredView(source, R.id.tv_note, "field 'tvNote'");
    target.tvNote = finder.castView(view, R.id.tv_note, "field 'tvNote'");
    view = finder.findRequiredView(source, R.id.iv_phone, "field 'ivPhone'");
    target.ivPhone = finder.castView(view, R.id.iv_phone, "field 'ivPhone'");
    view = finder.findRequiredView(source, R.id.tv_username, "field 'tvUsername'");
    target.tvUsername = finder.castView(view, R.id.tv_username, "field 'tvUsername'");
    view = finder.findRequiredView(source, R.id.pb, "field 'pb'");
    target.pb = finder.castView(view, R.id.pb, "field 'pb'");
  }

  @Override
  public void unbind(T target) {
    // Clears exactly the fields bind set, so the target no longer references those views.
    target.tvBeginAddress = null;
    target.tvEndAddress = null;
    target.tvShipType = null;
    target.llNeedType = null;
    target.tvGoodsType = null;
    target.rlCarLngwith = null;
    target.rlZhengjin = null;
    target.tvNote = null;
    target.ivPhone = null;
    target.tvUsername = null;
    target.pb = null;
  }
}
