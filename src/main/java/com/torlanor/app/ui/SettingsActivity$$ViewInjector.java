/*
 * Binds SettingsActivity's views found in source. The five edit fields are looked up as required
 * views and cast to EditText. The logout and submit buttons get click listeners that call the
 * matching activity methods. reset clears only the edit-field references and leaves the listeners
 * on their views.
 */
package com.torlanor.app.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.torlanor.app.R;

public class SettingsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SettingsActivity target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, and the description string names the field or
    // method in that error.
    view = finder.findRequiredView(source, R.id.et_first_name, "field 'firstName'");
    target.firstName = (EditText) view;

    view = finder.findRequiredView(source, R.id.et_last_name, "field 'lastName'");
    target.lastName = (EditText) view;

    view = finder.findRequiredView(source, R.id.et_phone_number, "field 'phoneNumber'");
    target.phoneNumber = (EditText) view;

    view = finder.findRequiredView(source, R.id.et_password, "field 'passwordText'");
    target.passwordText = (EditText) view;

    view = finder.findRequiredView(source, R.id.et_confirm_password, "field 'confirmPasswordText'");
    target.confirmPasswordText = (EditText) view;

    view = finder.findRequiredView(source, R.id.logout, "method 'logout'");
    // The listener keeps the final target, so every click calls back into that same activity
    // instance.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
              target.logout();
            }
      });

    view = finder.findRequiredView(source, R.id.submit_button, "method 'submit'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0) {
              target.submit();
            }
      });
  }

  public static void reset(SettingsActivity target) {
    target.firstName = null;
    target.lastName = null;
    target.phoneNumber = null;
    target.passwordText = null;
    target.confirmPasswordText = null;
  }
}
