/*
 * Binds a TorlanorItemImageView by running the base image view binding, then sends taps on that
 * same image view to the view's onClick.
 */
package com.torlanor.app.ui.views;

import android.view.View;

import butterknife.ButterKnife;

import com.torlanor.app.R;

public class TorlanorItemImageView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TorlanorItemImageView target, Object source) {
    ItemImageView$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.torlanor_item_imageview, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick();
        }
      });
  }

  public static void reset(TorlanorItemImageView target) {
    // Only the base field needs clearing; the click listener stays attached.
    ItemImageView$$ViewInjector.reset(target);
  }
}
