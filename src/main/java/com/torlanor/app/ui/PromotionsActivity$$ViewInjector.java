/*
 * Binds PromotionsActivity's views. It stores the no-thanks button in its field and wires clicks
 * on that button and on the four promotion views to the activity's handlers, one handler per view.
 * Each lookup goes through findRequiredView, so a layout lacking any of these ids fails injection,
 * and the description string names what was being bound. reset clears only the stored button; the
 * listeners stay attached to their views.
 */
package com.torlanor.app.ui;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.torlanor.app.R;

public class PromotionsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PromotionsActivity target, Object source) {
    View view;
    // The same view serves as both the noThanksButton field and the click target for
    // noThanksClicked.
    view = finder.findRequiredView(source, R.id.no_thanks_button, "field 'noThanksButton' and method 'noThanksClicked'");
    target.noThanksButton = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.noThanksClicked();
        }
      });
    // The promotion views only get listeners and are not kept in fields. Through the activity,
    // their clicks reach promotionButtonClicked with 0 for featured, 1 for bump, 2 for pinned and
    // 3 for garage sale.
    view = finder.findRequiredView(source, R.id.featured_promotion, "method 'featuredPromotionClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.featuredPromotionClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.bump_promotion, "method 'bumpPromotionClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.bumpPromotionClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.pinned_promotion, "method 'pinnedPromotionClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.pinnedPromotionClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.garage_sale_promotion, "method 'garageSalePromotionClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.garageSalePromotionClicked();
        }
      });
  }

  public static void reset(PromotionsActivity target) {
    target.noThanksButton = null;
  }
}
