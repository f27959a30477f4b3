/*
 * Finds the categories ListView inside source and stores it on the activity, and reset clears that
 * field again.
 */
package com.torlanor.app.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.torlanor.app.R;

/**
 * A class for ButterKnife to inject views into {@link MyCategoriesActivity}.
 */
public class MyCategoriesActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final MyCategoriesActivity target, Object source) {
    View view;
    // findRequiredView reports the quoted field name if the layout has no categories_list view.
    view = finder.findRequiredView(source, R.id.categories_list, "field 'categoriesListView'");
    target.categoriesListView = (ListView) view;
  }

  public static void reset(MyCategoriesActivity target) {
    target.categoriesListView = null;
  }
}
