/*
 * Binds the base item image view's single ImageView field by id; reset clears it.
 */
package com.torlanor.app.ui.views;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.torlanor.app.R;

public class ItemImageView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ItemImageView target, Object source) {
    View view;
    // Throws when the layout lacks torlanor_item_imageview.
    view = finder.findRequiredView(source, R.id.torlanor_item_imageview, "field 'imageView'");
    target.imageView = (ImageView) view;
  }

  public static void reset(ItemImageView target) {
    target.imageView = null;
  }
}
