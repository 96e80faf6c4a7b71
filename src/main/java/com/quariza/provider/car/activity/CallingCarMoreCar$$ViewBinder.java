/*
 * Binds the required recycle_quote view to CallingCarMoreCar.recycleQuote, casting it to the
 * field's type, and sets that field back to null on unbind.
 */
package com.quariza.provider.car.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.quariza.provider.R;
import com.quariza.provider.view.WrapRecyclerView;

public class CallingCarMoreCar$$ViewBinder<T extends com.quariza.provider.car.activity.CallingCarMoreCar> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycle_quote, "field 'recycleQuote'");
    target.recycleQuote = finder.castView(view, R.id.recycle_quote, "field 'recycleQuote'");
  }

  @Override
  public void unbind(T target) {
    target.recycleQuote = null;
  }
}
