package com.torlanor.app.ui;

import com.f2prateek.dart.Dart;
import com.torlanor.app.data.api.model.TorlanorItem;

/**
 * Copies the required item extra into the fragment. A missing extra throws here rather than
 * leaving torlanorItem null, which onCreate dereferences.
 */
public class TorlanorStoreFrontFragment$$ExtraInjector {
  public static void inject(Dart.Finder finder, TorlanorStoreFrontFragment target, Object source) {
    Object object;
    object = finder.getExtra(source, "com.torlanor.app.extra.TORLANOR_ITEM");
    if (object == null) {
      throw new IllegalStateException("Required extra with key 'com.torlanor.app.extra.TORLANOR_ITEM' for field 'torlanorItem' was not found. If this extra is optional add '@Optional' annotation.");
    }
    target.torlanorItem = (TorlanorItem) object;
  }
}
