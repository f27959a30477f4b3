/*
 * Copies the layout id extra from the source into the fragment, and fails with
 * IllegalStateException when the extra is missing.
 */
package com.torlanor.app.ui;

import com.f2prateek.dart.Dart;

/**
 * Copies the required layout id extra into its field.
 */
public class GeneralFragment$$ExtraInjector {
  public static void inject(Dart.Finder finder, GeneralFragment target, Object source) {
    Object value = finder.getExtra(source, "com.torlanor.app.extra.LAYOUT_ID");
    if (value == null) {
      throw new IllegalStateException("Required extra with key 'com.torlanor.app.extra.LAYOUT_ID' for field 'layoutId'" + " was not found. If this extra is optional add '@Optional' annotation.");
    }
    // The value is cast to Integer and unboxed into the int field, so a value of another type
    // throws ClassCastException.
    target.layoutId = (Integer) value;
  }
}
