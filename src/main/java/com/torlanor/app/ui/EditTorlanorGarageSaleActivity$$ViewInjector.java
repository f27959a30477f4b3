/*
 * Binds the activity's layout views to its fields and wires click handlers, using ButterKnife's
 * finder to look up each id in source. Every lookup is required, so a missing id fails with an
 * error that quotes the description string naming the field or method. Each cast assumes the
 * layout declares that view type. The date view and the four time views get both a field and a
 * listener that forwards taps to the activity's picker methods, while the add-video and add-photo
 * buttons get only listeners that lead into the permission checks. reset nulls every field that
 * inject assigned.
 */
package com.torlanor.app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torlanor.app.R;
import com.torlanor.app.ui.widget.AnimatedCheckBox;

public class EditTorlanorGarageSaleActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EditTorlanorGarageSaleActivity target, Object source) {
    View view;
    // The description strings are used only to build the error message when a view is missing from
    // the layout.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (EditText) view;
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = (EditText) view;
    view = finder.findRequiredView(source, R.id.item_images, "field 'itemImagesContainer'");
    target.itemImagesContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.images_placeholder, "field 'imagesPlaceholder'");
    target.imagesPlaceholder = view;
    view = finder.findRequiredView(source, R.id.images_container, "field 'imagesContainer'");
    target.imagesContainer = view;
    view = finder.findRequiredView(source, R.id.allow_calls_button, "field 'allowCalls'");
    target.allowCalls = (AnimatedCheckBox) view;
    view = finder.findRequiredView(source, R.id.submit_button, "field 'submitButton'");
    target.submitButton = (Button) view;
    // target is final so the anonymous listener can capture it, which means a tap always reaches
    // the activity injected in this call.
    view = finder.findRequiredView(source, R.id.day_1_date, "field 'dateView' and method 'popupDatePicker'");
    target.dateView = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        View p0
      ) {
        target.popupDatePicker();
      }
    });
    view = finder.findRequiredView(source, R.id.day_1_starts_at, "field 'day1StartsAtView' and method 'clickDay1StartAt'");
    target.day1StartsAtView = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        View p0
      ) {
        target.clickDay1StartAt();
      }
    });
    view = finder.findRequiredView(source, R.id.day_1_ends_at, "field 'day1EndsAtView' and method 'clickDay1EndAt'");
    target.day1EndsAtView = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        View p0
      ) {
        target.clickDay1EndAt();
      }
    });
    view = finder.findRequiredView(source, R.id.day_2_starts_at, "field 'day2StartsAtView' and method 'clickDay2StartAt'");
    target.day2StartsAtView = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        View p0
      ) {
        target.clickDay2StartAt();
      }
    });
    view = finder.findRequiredView(source, R.id.day_2_ends_at, "field 'day2EndsAtView' and method 'clickDay2EndAt'");
    target.day2EndsAtView = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        View p0
      ) {
        target.clickDay2EndAt();
      }
    });
    view = finder.findRequiredView(source, R.id.two_days_button, "field 'twoDaysButton'");
    target.twoDaysButton = (AnimatedCheckBox) view;
    view = finder.findRequiredView(source, R.id.address, "field 'addressField'");
    target.addressField = (EditText) view;
    view = finder.findRequiredView(source, R.id.city, "field 'cityField'");
    target.cityField = (EditText) view;
    view = finder.findRequiredView(source, R.id.province, "field 'provinceField'");
    target.provinceField = (EditText) view;
    view = finder.findRequiredView(source, R.id.country, "field 'countryField'");
    target.countryField = (EditText) view;
    view = finder.findRequiredView(source, R.id.postal_code, "field 'postalCodeField'");
    target.postalCodeField = (EditText) view;
    // No field is kept for this button, so the activity can reach it only through this click
    // listener.
    view = finder.findRequiredView(source, R.id.add_video_button, "method 'selectVideoPermission'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        View p0
      ) {
        target.selectVideoPermission();
      }
    });
    view = finder.findRequiredView(source, R.id.add_photo_button, "method 'selectPhotoPermission'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
        View p0
      ) {
        target.selectPhotoPermission();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners set in inject stay on the views and
   * still reference target.
   */
  public static void reset(EditTorlanorGarageSaleActivity target) {
    target.title = null;
    target.description = null;
    target.itemImagesContainer = null;
    target.imagesPlaceholder = null;
    target.imagesContainer = null;
    target.allowCalls = null;
    target.submitButton = null;
    target.dateView = null;
    target.day1StartsAtView = null;
    target.day1EndsAtView = null;
    target.day2StartsAtView = null;
    target.day2EndsAtView = null;
    target.twoDaysButton = null;
    target.addressField = null;
    target.cityField = null;
    target.provinceField = null;
    target.countryField = null;
    target.postalCodeField = null;
  }
}
