/*
 * Reads two extras from the source through Dart's finder and writes them into the matching fields
 * of an EditTorlanorItemActivity.
 */
package com.torlanor.app.ui;

import com.f2prateek.dart.Dart;
import com.torlanor.app.data.api.model.TorlanorItem;

public class EditTorlanorItemActivity$$ExtraInjector {
  /**
   * TORLANOR_ITEM is optional and left untouched when absent. EXTRA_NEW_SERVICE_ITEM is required and
   * unboxed from Boolean.
   */
  public static void inject(Dart.Finder finder, com.torlanor.app.ui.EditTorlanorItemActivity target, Object source) {
    Object object;

    object = finder.getExtra(source, "com.torlanor.app.extra.TORLANOR_ITEM");
    if (object != null) {
      // The cast throws ClassCastException if the extra under this key holds some other type.
      target.torlanorItem = (TorlanorItem) object;
    }

    object = finder.getExtra(source, "EXTRA_NEW_SERVICE_ITEM");
    if (object == null) {
      throw new IllegalStateException("Required extra with key 'EXTRA_NEW_SERVICE_ITEM' for field 'isService' was not found. If this extra is optional add '@Optional' annotation.");
    }
    // Reached only when the extra exists, so the unboxing into the primitive field never meets
    // null.
    target.isService = (Boolean) object;
  }
}
