/*
 * Binds UserActivity's thumbnail, name and website views from the source by id. inject casts each
 * required view into its field and fails if any id is absent. reset nulls all three fields so the
 * views are no longer held.
 */
package com.torlanor.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.torlanor.app.R;

// Generated code from Butter Knife. Do not modify!
public class UserActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torlanor.app.ui.UserActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_thumb, "field 'userThumb'");
    target.userThumb = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.website, "field 'website'");
    target.website = (android.widget.TextView) view;
  }

  public static void reset(com.torlanor.app.ui.UserActivity target) {
    target.userThumb = null;
    target.userName = null;
    target.website = null;
  }
}
