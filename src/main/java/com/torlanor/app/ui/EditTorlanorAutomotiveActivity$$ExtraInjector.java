package com.torlanor.app.ui;

import com.f2prateek.dart.Dart;
import com.torlanor.app.data.api.model.TorlanorItem;

/**
 * Sets torlanorItem from the launch extra. A missing extra leaves the field unchanged.
 */
public class EditTorlanorAutomotiveActivity$$ExtraInjector
{
  public static void inject(final Dart.Finder finder, final EditTorlanorAutomotiveActivity target, Object source)
  {
    Object object;
    
    object = finder.getExtra(source, "com.torlanor.app.extra.TORLANOR_ITEM");
    if (object != null)
    {
      target.torlanorItem = (TorlanorItem) object;
    }
  }
}
