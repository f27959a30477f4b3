/*
 * Binds the fragment's three view fields to views found by id in the source, and clears them again
 * in reset. inject can only run after the layout is inflated, since findRequiredView fails when a
 * view is missing.
 */
package com.torlanor.app.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torlanor.app.R;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class MultiItemListFragmentBase$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torlanor.app.ui.MultiItemListFragmentBase target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_to_refresh, "field 'pullToRefreshLayout'");
    target.pullToRefreshLayout = (PullToRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = (RecyclerView) view;
    view = finder.findRequiredView(source, android.R.id.empty, "field 'emptyView'");
    target.emptyView = (TextView) view;
  }

  /**
   * Nulls every bound view field, so no code may use these views until inject runs again.
   */
  public static void reset(com.torlanor.app.ui.MultiItemListFragmentBase target) {
    target.pullToRefreshLayout = null;
    target.listView = null;
    target.emptyView = null;
  }
}
