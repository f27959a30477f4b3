/*
 * Binds VideoActivity's video view by id and fails if it is absent. reset nulls the field so the
 * view is no longer held.
 */
package com.torlanor.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.torlanor.app.R;

// Generated code from Butter Knife. Do not modify!
public class VideoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torlanor.app.ui.VideoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_view, "field 'videoView'");
    target.videoView = (android.widget.VideoView) view;
  }

  public static void reset(com.torlanor.app.ui.VideoActivity target) {
    target.videoView = null;
  }
}
