/*
 * Binds the activity's list field and its empty-state container field to views found by id in
 * source. findRequiredView fails if either view is absent. reset sets both fields back to null.
 */
package com.torlanor.app.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.torlanor.app.R;

public class MyItemsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torlanor.app.ui.MyItemsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.items_list, "field 'itemList'");
    target.itemList = (ListView) view;
    view = finder.findRequiredView(source, R.id.no_items_container, "field 'noItemsContainer'");
    target.noItemsContainer = view;
  }

  public static void reset(com.torlanor.app.ui.MyItemsActivity target) {
    target.itemList = null;
    target.noItemsContainer = null;
  }
}
