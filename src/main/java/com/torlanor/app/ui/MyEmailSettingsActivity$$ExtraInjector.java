/*
 * Reads the User extra under the com.torlanor.app.extra.USER key from source and assigns it to the
 * activity's user field, failing at once when the extra is missing.
 */
package com.torlanor.app.ui;

import com.f2prateek.dart.Dart;
import com.torlanor.app.data.api.model.User;

/**
 * A class for Dart to inject extras into {@link MyEmailSettingsActivity}.
 */
public class MyEmailSettingsActivity$$ExtraInjector {
  public static void inject(final Dart.Finder finder, final com.torlanor.app.ui.MyEmailSettingsActivity target, Object source) {
    Object extra;
    extra = finder.getExtra(source, "com.torlanor.app.extra.USER");
    // A missing extra throws here rather than leaving user null for onCreate to read.
    if (extra == null) {
      throw new IllegalStateException("Required extra with key 'com.torlanor.app.extra.USER' for field 'user' was not found. If this extra is optional add '@Optional' annotation.");
    }
    target.user = (User) extra;
  }
}
