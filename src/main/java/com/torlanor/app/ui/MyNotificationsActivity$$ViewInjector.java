/*
 * Looks up the expandable notifications list by id in source and assigns it to the activity.
 * findRequiredView fails if the view is absent, and reset clears the field again.
 */
package com.torlanor.app.ui;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import com.torlanor.app.R;

public class MyNotificationsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torlanor.app.ui.MyNotificationsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.notifications_list, "field 'notificationsListView'");
    target.notificationsListView = (ExpandableListView) view;
  }

  public static void reset(com.torlanor.app.ui.MyNotificationsActivity target) {
    target.notificationsListView = null;
  }
}
