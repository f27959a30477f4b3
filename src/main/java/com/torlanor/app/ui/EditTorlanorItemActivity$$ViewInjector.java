/*
 * Binds the views of the item edit layout into EditTorlanorItemActivity's fields and wires click
 * listeners that forward to its category, video and photo handlers; reset clears those field
 * references again. Each lookup goes through findRequiredView, whose description string names the
 * field or method in the error Butter Knife raises when the id is missing, so a layout lacking any
 * of these ids fails inject.
 */
package com.torlanor.app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torlanor.app.R;
import com.torlanor.app.ui.widget.AnimatedCheckBox;

// Generated code from Butter Knife. Do not modify!
public class EditTorlanorItemActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.torlanor.app.ui.EditTorlanorItemActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (EditText) view;
    view = finder.findRequiredView(source, R.id.price, "field 'price'");
    target.price = (EditText) view;
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = (EditText) view;
    // category0 is both stored as a field and made clickable, so one lookup serves both bindings;
    // category1 below follows the same pattern.
    view = finder.findRequiredView(source, R.id.category0, "field 'categoryText0' and method 'selectCategory0'");
    target.categoryText0 = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.selectCategory0();
        }
      });
    view = finder.findRequiredView(source, R.id.category1, "field 'categoryText1' and method 'selectCategory1'");
    target.categoryText1 = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.selectCategory1();
        }
      });
    view = finder.findRequiredView(source, R.id.item_images, "field 'itemImagesContainer'");
    target.itemImagesContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.images_placeholder, "field 'imagesPlaceholder'");
    // No cast here: the activity only uses the placeholder and container as plain Views to toggle
    // their visibility.
    target.imagesPlaceholder = view;
    view = finder.findRequiredView(source, R.id.images_container, "field 'imagesContainer'");
    target.imagesContainer = view;
    view = finder.findRequiredView(source, R.id.allow_calls_button, "field 'allowCalls'");
    target.allowCalls = (AnimatedCheckBox) view;
    view = finder.findRequiredView(source, R.id.submit_button, "field 'submitButton'");
    target.submitButton = (Button) view;
    view = finder.findRequiredView(source, R.id.photos_image, "field 'photosImage'");
    target.photosImage = (ImageView) view;
    // The two add buttons are never stored; their view is looked up only to attach a listener.
    view = finder.findRequiredView(source, R.id.add_video_button, "method 'selectVideoToUpload'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.selectVideoToUpload();
        }
      });
    view = finder.findRequiredView(source, R.id.add_photo_button, "method 'selectPhotoPermission'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.selectPhotoPermission();
        }
      });
  }

  /**
   * Only field references are cleared; the listeners set in inject stay on their views and keep a
   * reference to the target.
   */
  public static void reset(com.torlanor.app.ui.EditTorlanorItemActivity target) {
    target.title = null;
    target.price = null;
    target.description = null;
    target.categoryText0 = null;
    target.categoryText1 = null;
    target.itemImagesContainer = null;
    target.imagesPlaceholder = null;
    target.imagesContainer = null;
    target.allowCalls = null;
    target.submitButton = null;
    target.photosImage = null;
  }
}
