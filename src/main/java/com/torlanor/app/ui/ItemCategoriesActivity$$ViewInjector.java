/*
 * Binds the three views ItemCategoriesActivity needs from a source object, and clears them again.
 * inject looks up each view by id and casts it, and findRequiredView throws when an id is missing.
 * reset nulls the same three fields so the activity no longer holds the view hierarchy.
 */
package com.torlanor.app.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torlanor.app.R;

public class ItemCategoriesActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ItemCategoriesActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.categories_back_button, "field 'backButton'");
    target.backButton = (TextView) view;
    view = finder.findRequiredView(source, R.id.back_button_layer, "field 'backButtonLayer'");
    target.backButtonLayer = view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = (ListView) view;
  }

  public static void reset(ItemCategoriesActivity target) {
    target.backButton = null;
    target.backButtonLayer = null;
    target.listView = null;
  }
}
