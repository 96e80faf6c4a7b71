/*
 * Connects twelve views in CallingCardActivity's layout to its annotated fields by id. bind finds
 * each required view, casts it to the field's type and assigns it. unbind sets every one of those
 * fields back to null.
 */
package com.quariza.provider.car.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quariza.provider.R;
import com.quariza.provider.view.CircleImageView;

public class CallingCardActivity$$ViewBinder<T extends com.quariza.provider.car.activity.CallingCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so binding fails when the layout lacks any of these ids. The
    // description string names the field in that failure.
    view = finder.findRequiredView(source, R.id.profile_image, "field 'profileImage'");
    target.profileImage = finder.castView(view, R.id.profile_image, "field 'profileImage'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tv_address, "field 'tvAddress'");
    view = finder.findRequiredView(source, R.id.rl_address, "field 'rlAddress'");
    target.rlAddress = finder.castView(view, R.id.rl_address, "field 'rlAddress'");
    view = finder.findRequiredView(source, R.id.tv_carcard, "field 'tvCarcard'");
    target.tvCarcard = finder.castView(view, R.id.tv_carcard, "field 'tvCarcard'");
    view = finder.findRequiredView(source, R.id.tv_type, "field 'tvType'");
    target.tvType = finder.castView(view, R.id.tv_type, "field 'tvType'");
    view = finder.findRequiredView(source, R.id.tv_lenght, "field 'tvLenght'");
    target.tvLenght = finder.castView(view, R.id.tv_lenght, "field 'tvLenght'");
    view = finder.findRequiredView(source, R.id.tv_tonnage, "field 'tvTonnage'");
    target.tvTonnage = finder.castView(view, R.id.tv_tonnage, "field 'tvTonnage'");
    view = finder.findRequiredView(source, R.id.ll_desc, "field 'llDesc'");
    target.llDesc = finder.castView(view, R.id.ll_desc, "field 'llDesc'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.id.ll_more_cras, "field 'llMoreCras'");
    target.llMoreCras = finder.castView(view, R.id.ll_more_cras, "field 'llMoreCras'");
    view = finder.findRequiredView(source, R.id.iv_morecars, "field 'ivMorecars'");
    target.ivMorecars = finder.castView(view, R.id.iv_morecars, "field 'ivMorecars'");
  }

  @Override
  public void unbind(T target) {
    // Fields are cleared in the same order in which they were bound.
    target.profileImage = null;
    target.tvName = null;
    target.tvAddress = null;
    target.rlAddress = null;
    target.tvCarcard = null;
    target.tvType = null;
    target.tvLenght = null;
    target.tvTonnage = null;
    target.llDesc = null;
    target.progress = null;
    target.llMoreCras = null;
    target.ivMorecars = null;
  }
}
