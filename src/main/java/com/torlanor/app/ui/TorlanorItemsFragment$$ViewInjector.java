/*
 * Binds the fragment's distance label and its wrapper after first binding the base list fragment's
 * views through that fragment's injector; reset clears them in the same order, base first.
 */
package com.torlanor.app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torlanor.app.R;

public class TorlanorItemsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, TorlanorItemsFragment target, Object source) {
    MultiItemListFragmentBase$$ViewInjector.inject(finder, target, source);
    View view;
    // Both ids must exist in the inflated layout; the quoted field name goes into the error
    // reported when one is absent.
    view = finder.findRequiredView(source, R.id.distance, "field 'distance'");
    target.distance = (TextView) view;
    view = finder.findRequiredView(source, R.id.distance_wrap, "field 'distanceWrap'");
    target.distanceWrap = (LinearLayout) view;
  }

  public static void reset(TorlanorItemsFragment target) {
    MultiItemListFragmentBase$$ViewInjector.reset(target);
    target.distance = null;
    target.distanceWrap = null;
  }
}
