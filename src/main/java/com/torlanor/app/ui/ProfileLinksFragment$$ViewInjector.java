/*
 * Wires the terms link of ProfileLinksFragment to showTerms; the fragment keeps no view fields, so
 * reset has nothing to clear.
 */
package com.torlanor.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.torlanor.app.R;

// Hand-kept in the form Butter Knife generates.
public class ProfileLinksFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torlanor.app.ui.ProfileLinksFragment target, Object source) {
    View view;
    // The view is needed only for its click listener, so no field receives it.
    view = finder.findRequiredView(source, R.id.terms_link, "method 'showTerms'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.showTerms();
        }
      });
  }

  public static void reset(com.torlanor.app.ui.ProfileLinksFragment target) {
  }
}
