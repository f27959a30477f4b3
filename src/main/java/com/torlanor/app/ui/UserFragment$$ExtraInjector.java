/*
 * Copies the user extra into UserFragment.user when present. Unlike the activity's injector, a
 * missing extra leaves the field unchanged.
 */
package com.torlanor.app.ui;

import com.f2prateek.dart.Dart;

// Generated code from Dart. Do not modify!
public class UserFragment$$ExtraInjector {
  public static void inject(Dart.Finder finder, UserFragment target, Object source) {
    Object object;
    object = finder.getExtra(source, "com.torlanor.app.extra.USER");
    if (object != null) {
      target.user = (com.torlanor.app.data.api.model.User) object;
    }
  }
}
