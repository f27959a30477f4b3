/*
 * Copies the required user extra into UserActivity.user. A missing or null extra throws
 * IllegalStateException, so the activity cannot go on without a user passed under the USER key.
 */
package com.torlanor.app.ui;

import com.f2prateek.dart.Dart;

// Generated code from Dart. Do not modify!
public class UserActivity$$ExtraInjector {
  public static void inject(Dart.Finder finder, UserActivity target, Object source) {
    Object object;
    object = finder.getExtra(source, "com.torlanor.app.extra.USER");
    if (object != null) {
      target.user = (com.torlanor.app.data.api.model.User) object;
    } else {
      throw new IllegalStateException("Required extra with key 'com.torlanor.app.extra.USER' for field 'user' was not found. If this extra is optional add '@Optional' annotation.");
    }
  }
}
