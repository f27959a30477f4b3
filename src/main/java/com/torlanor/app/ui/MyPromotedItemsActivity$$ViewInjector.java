/*
 * Binds the activity's list view and its empty-state container from a layout source by resource
 * id, and nulls both references in reset. findRequiredView fails when an id is missing, and it
 * names the field in the message.
 */
package com.torlanor.app.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.torlanor.app.R;

public class MyPromotedItemsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyPromotedItemsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.items_list, "field 'itemList'");
    target.itemList = (ListView) view;
    view = finder.findRequiredView(source, R.id.no_items_container, "field 'noItemsContainer'");
    target.noItemsContainer = view;
  }

  public static void reset(MyPromotedItemsActivity target) {
    target.itemList = null;
    target.noItemsContainer = null;
  }
}
