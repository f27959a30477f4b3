/*
 * Copies the required item extra from a source into the activity's torlanorItem field, reading it
 * through Dart's Finder and throwing when it is absent.
 */
package com.torlanor.app.ui;

import com.f2prateek.dart.Dart;
import com.torlanor.app.data.api.model.TorlanorItem;

public class TorlanorStoreFrontActivity$$ExtraInjector {
  public static void inject(Dart.Finder finder, TorlanorStoreFrontActivity target, Object source) {
    Object object;

    object = finder.getExtra(source, "com.torlanor.app.extra.TORLANOR_ITEM");
    // A missing item extra fails at injection rather than leaving torlanorItem null.
    if (object == null) {
      throw new IllegalStateException("Required extra with key 'com.torlanor.app.extra.TORLANOR_ITEM' for field 'torlanorItem' was not found. If this extra is optional add '@Optional' annotation.");
    }
    // An extra of some other type fails here with a ClassCastException.
    target.torlanorItem = (TorlanorItem) object;
  }
}
