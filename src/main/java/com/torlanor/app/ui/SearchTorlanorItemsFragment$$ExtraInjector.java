/*
 * Copies extras from source into a SearchTorlanorItemsFragment. The base list-fragment extras go
 * in first, then the search query, which must be present. After that come the optional category,
 * price and distance filters, and each is assigned only when found.
 */
package com.torlanor.app.ui;

import com.f2prateek.dart.Dart;
import com.torlanor.app.data.api.model.Category;

public class SearchTorlanorItemsFragment$$ExtraInjector {
  public static void inject(Dart.Finder finder, SearchTorlanorItemsFragment target, Object source) {
    MultiItemListFragmentBase$$ExtraInjector.inject(finder, target, source);
    Object value = null;
    value = finder.getExtra(source, "query");
    // A missing query stops injection here with an IllegalStateException, before any optional
    // filter is read, so the filters keep whatever values they already had.
    if (value == null) {
      throw new IllegalStateException("Required extra with key 'query' for field 'query'" + " was not found. If this extra is optional add '@Optional' annotation.");
    }
    target.query = (String) value;
    value = finder.getExtra(source, "com.torlanor.app.extra.CATEGORY");
    if (value != null) {
      target.category = (Category) value;
    }
    value = finder.getExtra(source, "EXTRA_PRICE");
    if (value != null) {
      target.maxPrice = (String) value;
    }
    value = finder.getExtra(source, "EXTRA_DISTANCE");
    if (value != null) {
      target.maxDistance = (String) value;
    }
  }
}
