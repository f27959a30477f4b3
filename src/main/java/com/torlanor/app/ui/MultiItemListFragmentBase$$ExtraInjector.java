/*
 * Copies the optional category extra from the source into the fragment's category field, leaving
 * the field unchanged when the extra is absent.
 */
package com.torlanor.app.ui;

import com.f2prateek.dart.Dart;
import com.torlanor.app.data.api.model.Category;

public class MultiItemListFragmentBase$$ExtraInjector {
  public static void inject(Dart.Finder finder, MultiItemListFragmentBase target, Object source) {
    Object object;
    object = finder.getExtra(source, "com.torlanor.app.extra.CATEGORY");
    if (object != null) {
      target.category = (Category) object;
    }
  }
}
