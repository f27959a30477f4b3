/*
 * Copies the two required extras read from source, the listing item and the edit flag, into the
 * fragment's fields through the Dart finder. It throws IllegalStateException as soon as either key
 * is missing, so the fragment never starts with a null item.
 */
package com.torlanor.app.ui;

import com.f2prateek.dart.Dart;

public class TorlanorAutomotiveFragment$$ExtraInjector {
  public static void inject(Dart.Finder finder, final com.torlanor.app.ui.TorlanorAutomotiveFragment target, Object source) {
    Object object;
    object = finder.getExtra(source, "com.torlanor.app.extra.TORLANOR_ITEM");
    if (object == null) {
      throw new IllegalStateException("Required extra with key 'com.torlanor.app.extra.TORLANOR_ITEM' for field 'torlanorItem' was not found. If this extra is optional add '@Optional' annotation.");
    }
    // The cast throws ClassCastException if the extra under this key is not a TorlanorItem.
    target.torlanorItem = (com.torlanor.app.data.api.model.TorlanorItem) object;
    object = finder.getExtra(source, "com.torlanor.app.extra.CAN_EDIT");
    if (object == null) {
      throw new IllegalStateException("Required extra with key 'com.torlanor.app.extra.CAN_EDIT' for field 'canEdit' was not found. If this extra is optional add '@Optional' annotation.");
    }
    // The cast unboxes a Boolean, so a value of any other type under this key throws
    // ClassCastException.
    target.canEdit = (boolean) object;
  }
}
