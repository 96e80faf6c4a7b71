/*
 * Fills UploadAvatar's avatar image and upload text fields by view id in bind, and sets both back
 * to null in unbind.
 */
package com.quariza.provider.activitys;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quariza.provider.R;
import com.quariza.provider.view.CircleImageView;

public class UploadAvatar$$ViewBinder<T extends UploadAvatar> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the id is missing, and castView
    // then casts the view to the field's type.
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_upload, "field 'tvUpload'");
    target.tvUpload = finder.castView(view, R.id.tv_upload, "field 'tvUpload'");
  }

  @Override public void unbind(T target) {
    target.ivAvatar = null;
    target.tvUpload = null;
  }
}
