/*
 * Copies the two required extras, the listing item and the edit flag, from source into the
 * fragment through a Dart finder, throwing IllegalStateException as soon as a key is absent, so
 * the item is always read before the flag is tried.
 */
package com.torlanor.app.ui;

import com.f2prateek.dart.Dart;
import com.torlanor.app.data.api.model.TorlanorItem;

public class TorlanorGarageSaleFragment$$ExtraInjector {
  public static void inject(Dart.Finder finder, final com.torlanor.app.ui.TorlanorGarageSaleFragment target, Object source) {
    Object object;
    object = finder.getExtra(source, "com.torlanor.app.extra.TORLANOR_ITEM");
    if (object == null) {
      throw new IllegalStateException("Required extra with key 'com.torlanor.app.extra.TORLANOR_ITEM' for field 'torlanorItem' was not found. If this extra is optional add '@Optional' annotation.");
    }
    target.torlanorItem = (TorlanorItem) object;
    object = finder.getExtra(source, "com.torlanor.app.extra.CAN_EDIT");
    if (object == null) {
      throw new IllegalStateException("Required extra with key 'com.torlanor.app.extra.CAN_EDIT' for field 'canEdit' was not found. If this extra is optional add '@Optional' annotation.");
    }
    // The Boolean is auto-unboxed into the primitive canEdit field.
    target.canEdit = (java.lang.Boolean) object;
  }
}
