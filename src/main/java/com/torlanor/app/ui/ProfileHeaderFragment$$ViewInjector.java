/*
 * Fills ProfileHeaderFragment's photo and name fields from a view tree and sends a tap on the
 * photo to selectImage; reset sets both fields to null, so the fragment holds no views once they
 * are gone.
 */
package com.torlanor.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.torlanor.app.R;

// Hand-kept in the form Butter Knife generates.
public class ProfileHeaderFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torlanor.app.ui.ProfileHeaderFragment target, Object source) {
    View view;
    // The description names the field and method in Butter Knife's error if the view is missing.
    view = finder.findRequiredView(source, R.id.user_thumb, "field 'userThumb' and method 'selectImage'");
    target.userThumb = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.selectImage();
        }
      });
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = (android.widget.TextView) view;
  }

  public static void reset(com.torlanor.app.ui.ProfileHeaderFragment target) {
    target.userThumb = null;
    target.userName = null;
  }
}
