/*
 * Binds the five TextViews of the card-entry screen to NewPurchaseActivity fields by resource id,
 * and reset clears them again. findRequiredView fails when a view is missing, and its description
 * string names the affected field in that error. reset nulls every field so the activity stops
 * holding the views.
 */
package com.torlanor.app.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torlanor.app.R;

public class NewPurchaseActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NewPurchaseActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.promotion_title, "field 'promotionTitleView'");
    target.promotionTitleView = (TextView) view;
    view = finder.findRequiredView(source, R.id.number_field, "field 'numberField'");
    target.numberField = (TextView) view;
    view = finder.findRequiredView(source, R.id.validation_field, "field 'validationField'");
    target.validationField = (TextView) view;
    view = finder.findRequiredView(source, R.id.month_field, "field 'monthField'");
    target.monthField = (TextView) view;
    view = finder.findRequiredView(source, R.id.year_field, "field 'yearField'");
    target.yearField = (TextView) view;
  }

  public static void reset(NewPurchaseActivity target) {
    target.promotionTitleView = null;
    target.numberField = null;
    target.validationField = null;
    target.monthField = null;
    target.yearField = null;
  }
}
