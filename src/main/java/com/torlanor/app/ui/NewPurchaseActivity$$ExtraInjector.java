/*
 * Copies NewPurchaseActivity's three intent extras into its fields, leaving a field untouched when
 * its extra is absent. The purchase type arrives as an Integer and is unboxed into an int field,
 * so it stays 0 when missing.
 */
package com.torlanor.app.ui;

import com.f2prateek.dart.Dart;
import com.torlanor.app.data.api.model.TorlanorItem;
import com.torlanor.app.data.api.model.Upsell;

public class NewPurchaseActivity$$ExtraInjector {
  public static void inject(Dart.Finder finder, NewPurchaseActivity target, Object source) {
    Object object;
    object = finder.getExtra(source, "PROMOTION");
    if (null != object) {
      target.upsell = (Upsell) object;
    }
    object = finder.getExtra(source, "com.torlanor.app.extra.TORLANOR_ITEM");
    if (null != object) {
      target.item = (TorlanorItem) object;
    }
    object = finder.getExtra(source, "PURCHASE_TYPE");
    if (null != object) {
      target.purchasingType = (Integer) object;
    }
  }
}
