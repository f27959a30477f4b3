/*
 * Reads the TORLANOR_ITEM extra from source through Dart's finder into target.torlanorItem, and
 * leaves the field unchanged when the extra is absent.
 */
package com.torlanor.app.ui;

import com.f2prateek.dart.Dart;
import com.torlanor.app.data.api.model.TorlanorItem;

public class EditTorlanorGarageSaleActivity$$ExtraInjector {
  public static void inject(Dart.Finder finder, EditTorlanorGarageSaleActivity target, Object source) {
    Object value = null;
    value = finder.getExtra(source, "com.torlanor.app.extra.TORLANOR_ITEM");
    if (value != null) {
      target.torlanorItem = (TorlanorItem) value;
    }
  }
}
