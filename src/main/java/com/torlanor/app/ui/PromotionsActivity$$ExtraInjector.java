/*
 * Copies launch extras from source onto a PromotionsActivity. The item is mandatory, and a missing
 * one aborts with IllegalStateException. returnToShare is assigned only when its extra is present.
 */
package com.torlanor.app.ui;

import com.f2prateek.dart.Dart;
import com.torlanor.app.data.api.model.TorlanorItem;

public class PromotionsActivity$$ExtraInjector {
  public static void inject(Dart.Finder finder, PromotionsActivity target, Object source) {
    Object object;
    object = finder.getExtra(source, "com.torlanor.app.extra.TORLANOR_ITEM");
    if (object == null) {
      throw new IllegalStateException("Required extra with key 'com.torlanor.app.extra.TORLANOR_ITEM' for field 'item' was not found. If this extra is optional add '@Optional' annotation.");
    }
    target.item = (TorlanorItem) object;
    object = finder.getExtra(source, "EXTRA_RETURN_TO_SHARE");
    // When the extra is absent the field keeps its default false, which hides the no-thanks
    // button.
    if (object != null) {
      target.returnToShare = (java.lang.Boolean) object;
    }
  }
}
