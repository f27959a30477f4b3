/*
 * Binds the three view fields of an ItemListFragmentBase from a source through a ButterKnife
 * finder, and reset clears them again.
 */
package com.torlanor.app.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torlanor.app.R;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class ItemListFragmentBase$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torlanor.app.ui.ItemListFragmentBase target, Object source) {
    View view;
    // The pull-to-refresh layout is looked up as optional, so the field stays null when the layout
    // has no such view; the list and empty views are required, and the string names the field in
    // the failure message.
    view = finder.findOptionalView(source, R.id.pull_to_refresh);
    target.pullToRefreshLayout = (PullToRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = (AbsListView) view;
    view = finder.findRequiredView(source, android.R.id.empty, "field 'emptyView'");
    target.emptyView = (TextView) view;
  }

  /**
   * Nulls every bound field so the fragment keeps no references to views after reset.
   */
  public static void reset(com.torlanor.app.ui.ItemListFragmentBase target) {
    target.pullToRefreshLayout = null;
    target.listView = null;
    target.emptyView = null;
  }
}
