/*
 * Copies the required ItemImage under the "video" key into VideoActivity.image. A missing or null
 * extra throws IllegalStateException before any video address is built.
 */
package com.torlanor.app.ui;

import com.f2prateek.dart.Dart;

// Generated code from Dart. Do not modify!
public class VideoActivity$$ExtraInjector {
  public static void inject(Dart.Finder finder, VideoActivity target, Object source) {
    Object object;
    object = finder.getExtra(source, "video");
    if (object != null) {
      target.image = (com.torlanor.app.data.api.model.ItemImage) object;
    } else {
      throw new IllegalStateException("Required extra with key 'video' for field 'image' was not found. If this extra is optional add '@Optional' annotation.");
    }
  }
}
