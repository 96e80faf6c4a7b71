/*
 * Binds ChooseCxccActivity's two grids. bind finds each required view by id, casts it and stores
 * it in the target's field; the quoted field name is used in the error if a view is absent. unbind
 * sets both fields to null.
 */
package com.quariza.provider.car.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.quariza.provider.R;
import com.quariza.provider.abaseShelf.view.MyGridView;

public class ChooseCxccActivity$$ViewBinder<T extends ChooseCxccActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gr_gridview_cx, "field 'grGridviewCx'");
    target.grGridviewCx = finder.castView(view, R.id.gr_gridview_cx, "field 'grGridviewCx'");
    view = finder.findRequiredView(source, R.id.gr_gridview_cc, "field 'grGridviewCc'");
    target.grGridviewCc = finder.castView(view, R.id.gr_gridview_cc, "field 'grGridviewCc'");
  }

  @Override public void unbind(T target) {
    target.grGridviewCx = null;
    target.grGridviewCc = null;
  }
}
