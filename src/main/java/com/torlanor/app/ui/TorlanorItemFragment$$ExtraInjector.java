/*
 * Copies the fragment's two required launch extras into its fields. Each key is read from source
 * through finder. A missing key throws IllegalStateException, and a present value is cast to the
 * field's type.
 */
package com.torlanor.app.ui;

import com.f2prateek.dart.Dart;
import com.torlanor.app.data.api.model.TorlanorItem;

public class TorlanorItemFragment$$ExtraInjector {
  public static void inject(Dart.Finder finder, final com.torlanor.app.ui.TorlanorItemFragment target, Object source) {
    Object value = null;
    value = finder.getExtra(source, "com.torlanor.app.extra.TORLANOR_ITEM");
    if (value == null) {
      throw new IllegalStateException("Required extra with key 'com.torlanor.app.extra.TORLANOR_ITEM' for field 'torlanorItem' was not found. If this extra is optional add '@Optional' annotation.");
    }
    target.torlanorItem = (TorlanorItem)(value);

    value = finder.getExtra(source, "com.torlanor.app.extra.CAN_EDIT");
    if (value == null) {
      throw new IllegalStateException("Required extra with key 'com.torlanor.app.extra.CAN_EDIT' for field 'canEdit' was not found. If this extra is optional add '@Optional' annotation.");
    }
    // A present extra of another type fails here with ClassCastException. A Boolean value is
    // unboxed into the primitive canEdit.
    target.canEdit = (boolean)(Boolean)(value);
  }
}
