/*
 * Binds the five views of the edit-alert layout to the activity's fields and makes the save button
 * call save(); reset drops those references again.
 */
package com.torlanor.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.torlanor.app.R;

// Hand-kept in the form Butter Knife generates.
public class EditAlertActivity$$ViewInjector {
  /**
   * Each lookup fails if the id is not found under source, and the text names the field for that
   * failure; each cast fails if the layout holds a different view type at that id.
   */
  public static void inject(ButterKnife.Finder finder, final com.torlanor.app.ui.EditAlertActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.alert_name, "field 'name'");
    target.name = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.alert_category, "field 'category'");
    target.category = (android.widget.Spinner) view;
    view = finder.findRequiredView(source, R.id.alert_distance_text, "field 'distanceText'");
    target.distanceText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.alert_distance, "field 'distance'");
    target.distance = (android.widget.SeekBar) view;
    view = finder.findRequiredView(source, R.id.save_button, "field 'saveButton' and method 'save'");
    target.saveButton = (android.widget.Button) view;
    // The listener keeps the activity as target, so every tap calls save() on it for as long as
    // the button lives.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.save();
        }
      });
  }

  /**
   * Only the field references are cleared; the click listener set on the save button stays
   * attached to that view.
   */
  public static void reset(com.torlanor.app.ui.EditAlertActivity target) {
    target.name = null;
    target.category = null;
    target.distanceText = null;
    target.distance = null;
    target.saveButton = null;
  }
}
