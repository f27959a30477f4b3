/*
 * Binds the five email-preference checkboxes to the activity's fields and sets a click listener on
 * each enclosing row view that calls the matching toggle method. Each lookup is required, so a
 * layout missing any of the ten ids fails when inject runs. reset nulls only the five checkbox
 * fields; the row listeners stay on their views.
 */
package com.torlanor.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.torlanor.app.R;
import com.torlanor.app.ui.widget.AnimatedCheckBox;

/**
 * Binds the views and click handlers of {@link MyEmailSettingsActivity}.
 */
public class MyEmailSettingsActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final MyEmailSettingsActivity target, Object source) {
    View view;
    // Checkbox ids and row ids are different views; the boxes are stored as fields and the rows
    // only receive listeners.
    view = finder.findRequiredView(source, R.id.wants_chat_emails_checkbox, "field 'chatEmailsCheckbox'");
    target.chatEmailsCheckbox = (AnimatedCheckBox) view;
    view = finder.findRequiredView(source, R.id.wants_alerts_emails_checkbox, "field 'alertEmailsCheckbox'");
    target.alertEmailsCheckbox = (AnimatedCheckBox) view;
    view = finder.findRequiredView(source, R.id.wants_item_posted_emails_checkbox, "field 'itemPostedEmailsCheckbox'");
    target.itemPostedEmailsCheckbox = (AnimatedCheckBox) view;
    view = finder.findRequiredView(source, R.id.wants_promotional_emails_checkbox, "field 'promotionalEmailsCheckbox'");
    target.promotionalEmailsCheckbox = (AnimatedCheckBox) view;
    view = finder.findRequiredView(source, R.id.wants_product_emails_checkbox, "field 'productEmailsCheckbox'");
    target.productEmailsCheckbox = (AnimatedCheckBox) view;
    // The clicked view p0 is not used; chatEmailsClicked toggles chatEmailsCheckbox itself.
    view = finder.findRequiredView(source, R.id.wants_chat_emails, "method 'chatEmailsClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.chatEmailsClicked();
        }
      });
    // A tap on the alerts row toggles alertEmailsCheckbox.
    view = finder.findRequiredView(source, R.id.wants_alerts_emails, "method 'alertEmailsClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.alertEmailsClicked();
        }
      });
    // A tap on the item-posted row toggles itemPostedEmailsCheckbox.
    view = finder.findRequiredView(source, R.id.wants_item_posted_emails, "method 'itemPostedEmailsClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.itemPostedEmailsClicked();
        }
      });
    // A tap on the promotional row toggles promotionalEmailsCheckbox.
    view = finder.findRequiredView(source, R.id.wants_promotional_emails, "method 'promotionalEmailsClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.promotionalEmailsClicked();
        }
      });
    // A tap on the product row toggles productEmailsCheckbox.
    view = finder.findRequiredView(source, R.id.wants_product_emails, "method 'productEmailsClicked'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.productEmailsClicked();
        }
      });
  }

  /**
   * Clears the view references so the activity no longer points at the old views.
   */
  public static void reset(MyEmailSettingsActivity target) {
    target.chatEmailsCheckbox = null;
    target.alertEmailsCheckbox = null;
    target.itemPostedEmailsCheckbox = null;
    target.promotionalEmailsCheckbox = null;
    target.productEmailsCheckbox = null;
  }
}
