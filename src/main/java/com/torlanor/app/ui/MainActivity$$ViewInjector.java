package com.torlanor.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.torlanor.app.R;

// Hand-kept in the form Butter Knife generates.
public class MainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torlanor.app.ui.MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_pages, "field 'pager'");
    target.pager = (com.torlanor.app.ui.ViewPager) view;
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = (android.view.ViewGroup) view;
  }

  public static void reset(com.torlanor.app.ui.MainActivity target) {
    target.pager = null;
    target.tabs = null;
  }
}
