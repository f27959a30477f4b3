/*
 * Finds the chooser's four buttons by resource id and casts each to ImageButton; reset nulls all
 * four. A missing id makes findRequiredView fail with the field name in its message, and a view of
 * another type fails at the cast.
 */
package com.torlanor.app.ui;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.torlanor.app.R;

public class NewItemChooserActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NewItemChooserActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.new_item, "field 'newItemButton'");
    target.newItemButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.new_garage_sale, "field 'newGarageSaleButton'");
    target.newGarageSaleButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.new_service, "field 'newServiceButton'");
    target.newServiceButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.new_automotive, "field 'newAutomotiveButton'");
    target.newAutomotiveButton = (ImageButton) view;
  }

  public static void reset(NewItemChooserActivity target) {
    target.newItemButton = null;
    target.newGarageSaleButton = null;
    target.newServiceButton = null;
    target.newAutomotiveButton = null;
  }
}
