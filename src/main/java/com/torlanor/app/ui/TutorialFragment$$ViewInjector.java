/*
 * Binds TutorialFragment's views from the source. inject looks up the required next button and
 * tutorial image by id, casts each into its field, and routes taps on the button to target.next().
 * reset nulls both fields so the views are no longer held.
 */
package com.torlanor.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.torlanor.app.R;

// Generated code from Butter Knife. Do not modify!
public class TutorialFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torlanor.app.ui.TutorialFragment target, Object source) {
    View view;
    // The description string is used in the failure raised when the id is absent.
    view = finder.findRequiredView(source, R.id.next, "field 'next' and method 'next'");
    target.next = (android.widget.Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.next();
        }
      });
    view = finder.findRequiredView(source, R.id.tutorial_image_view, "field 'tutorialImage'");
    target.tutorialImage = (android.widget.ImageView) view;
  }

  public static void reset(com.torlanor.app.ui.TutorialFragment target) {
    target.next = null;
    target.tutorialImage = null;
  }
}
