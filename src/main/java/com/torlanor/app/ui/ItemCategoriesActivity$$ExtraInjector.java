/*
 * Copies the two optional intent extras onto an ItemCategoriesActivity, setting each field only
 * when its key is present, so a missing extra leaves that field as it was.
 */
package com.torlanor.app.ui;

import com.f2prateek.dart.Dart;

import java.util.List;

public class ItemCategoriesActivity$$ExtraInjector {
  public static void inject(Dart.Finder finder, ItemCategoriesActivity target, Object source) {
    Object object;

    object = finder.getExtra(source, "EXTRA_GET_SUBCATEGORIES");
    if (object != null) {
      target.parentCategory = (String) object;
    }
    object = finder.getExtra(source, "EXTRA_EXCLUDE_CATEGORIES");
    if (object != null) {
      target.excludeCategories = (List<String>) object;
    }
  }
}
