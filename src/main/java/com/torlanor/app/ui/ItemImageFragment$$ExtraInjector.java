/*
 * Reads the two extras ItemImageFragment needs. Both are required: a missing key throws
 * IllegalStateException naming the key and the field. The fit value is cast to Boolean and then
 * unboxed into the primitive field, so the extra must hold a boolean.
 */
package com.torlanor.app.ui;

import com.f2prateek.dart.Dart;
import com.torlanor.app.data.api.model.ItemImage;

public class ItemImageFragment$$ExtraInjector {
  public static void inject(Dart.Finder finder, ItemImageFragment target, Object source) {
    Object object;

    object = finder.getExtra(source, "com.torlanor.app.extra.ITEM_IMAGE");
    if (object == null) {
      throw new IllegalStateException("Required extra with key 'com.torlanor.app.extra.ITEM_IMAGE' for field 'itemImage' was not found. If this extra is optional add '@Optional' annotation.");
    }
    target.itemImage = (ItemImage) object;

    object = finder.getExtra(source, "com.torlanor.app.extra.FIT");
    if (object == null) {
      throw new IllegalStateException("Required extra with key 'com.torlanor.app.extra.FIT' for field 'fit' was not found. If this extra is optional add '@Optional' annotation.");
    }
    target.fit = (Boolean) object;
  }
}
