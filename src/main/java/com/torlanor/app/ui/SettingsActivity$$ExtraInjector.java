/*
 * Reads the user extra from source into SettingsActivity.user and throws IllegalStateException
 * when it is absent, so the activity cannot be filled without a user.
 */
package com.torlanor.app.ui;

import com.f2prateek.dart.Dart;
import com.torlanor.app.data.api.model.User;

public class SettingsActivity$$ExtraInjector {
  public static void inject(Dart.Finder finder, SettingsActivity target, Object source) {
    Object value = null;
    value = finder.getExtra(source, "com.torlanor.app.extra.USER");
    if (value == null) {
      throw new IllegalStateException("Required extra with key 'com.torlanor.app.extra.USER'" + " for field 'user' was not found. If this extra is optional add '@Optional' annotation.");
    }
    target.user = (User) value;
  }
}
