/*
 * Binds the five views of a PromotionsFragment into its fields through findRequiredView, so a
 * layout missing any id fails injection. reset nulls all five, and the fragment's setters then
 * cannot be used until the views are bound again.
 */
package com.torlanor.app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torlanor.app.R;

public class PromotionsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, PromotionsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleView'");
    target.titleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.body_text, "field 'bodyView'");
    target.bodyView = (TextView) view;
    view = finder.findRequiredView(source, R.id.promotion_image, "field 'promotionImage'");
    target.promotionImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.purchase_button_text, "field 'buttonText'");
    target.buttonText = (TextView) view;
    view = finder.findRequiredView(source, R.id.purchase_button, "field 'purchaseButton'");
    // Kept as a plain View because PromotionsFragment only reads its background.
    target.purchaseButton = view;
  }

  public static void reset(PromotionsFragment target) {
    target.titleView = null;
    target.bodyView = null;
    target.promotionImage = null;
    target.buttonText = null;
    target.purchaseButton = null;
  }
}
