package com.torlanor.app.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.torlanor.app.R;

public class ItemImageFragment$$ViewInjector {
  /**
   * Throws if the given view lacks torlanor_item_imageview, so it must run after inflation.
   */
  public static void inject(ButterKnife.Finder finder, final ItemImageFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.torlanor_item_imageview, "field 'imageView'");
    target.imageView = (ImageView) view;
  }

  public static void reset(ItemImageFragment target) {
    target.imageView = null;
  }
}
