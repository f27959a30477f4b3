/*
 * Finds the nine dashboard views by resource id and stores them in the fragment's fields. Only
 * notificationBadgeText is cast, to TextView; the other eight stay plain Views. reset nulls all
 * nine fields.
 */
package com.torlanor.app.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torlanor.app.R;

public class MyTorlanorFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyTorlanorFragment target, Object source) {
    View view;
    // findRequiredView fails if the id is missing from the layout, and its message names the field
    // given here.
    view = finder.findRequiredView(source, R.id.profile_settings_button, "field 'settingsButton'");
    target.settingsButton = view;
    view = finder.findRequiredView(source, R.id.categories_button, "field 'categoriesButton'");
    target.categoriesButton = view;
    view = finder.findRequiredView(source, R.id.items_button, "field 'itemsButton'");
    target.itemsButton = view;
    view = finder.findRequiredView(source, R.id.promoted_items_button, "field 'promotedItemsButton'");
    target.promotedItemsButton = view;
    view = finder.findRequiredView(source, R.id.notifications_button, "field 'notificationsButton'");
    target.notificationsButton = view;
    view = finder.findRequiredView(source, R.id.email_settings_button, "field 'emailButton'");
    target.emailButton = view;
    view = finder.findRequiredView(source, R.id.notifications_banner, "field 'notificationsBanner'");
    target.notificationsBanner = view;
    view = finder.findRequiredView(source, R.id.notification_badge_text, "field 'notificationBadgeText'");
    target.notificationBadgeText = (TextView) view;
    view = finder.findRequiredView(source, R.id.notification_badge, "field 'notificationBadge'");
    target.notificationBadge = view;
  }

  /**
   * Nulls every reference that inject set.
   */
  public static void reset(MyTorlanorFragment target) {
    target.settingsButton = null;
    target.categoriesButton = null;
    target.itemsButton = null;
    target.promotedItemsButton = null;
    target.notificationsButton = null;
    target.emailButton = null;
    target.notificationsBanner = null;
    target.notificationBadgeText = null;
    target.notificationBadge = null;
  }
}
