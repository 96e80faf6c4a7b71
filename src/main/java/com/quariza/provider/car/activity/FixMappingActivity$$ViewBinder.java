/*
 * Fills the four annotated view fields of a FixMappingActivity from its layout and clears them
 * again; bind must run before the activity touches those fields, and unbind leaves them null.
 */
package com.quariza.provider.car.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.quariza.provider.R;

public class FixMappingActivity$$ViewBinder<T extends FixMappingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id as a required view, so a layout that lacks one fails here instead
   * of leaving a null field; the found view is then cast to the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cb_phone, "field 'cbPhone'");
    target.cbPhone = (CheckBox) finder.castView(view, R.id.cb_phone, "field 'cbPhone'");
    view = finder.findRequiredView(source, R.id.cb_company, "field 'cbCompany'");
    target.cbCompany = (CheckBox) finder.castView(view, R.id.cb_company, "field 'cbCompany'");
    view = finder.findRequiredView(source, R.id.bt_sure, "field 'btSure'");
    target.btSure = (Button) finder.castView(view, R.id.bt_sure, "field 'btSure'");
    view = finder.findRequiredView(source, R.id.et_input, "field 'etInput'");
    target.etInput = (EditText) finder.castView(view, R.id.et_input, "field 'etInput'");
  }

  @Override public void unbind(T target) {
    target.cbPhone = null;
    target.cbCompany = null;
    target.btSure = null;
    target.etInput = null;
  }
}
