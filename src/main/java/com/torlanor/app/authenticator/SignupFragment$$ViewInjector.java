/*
 * Binds SignupFragment's five text fields by id, casting each to EditText, and wires the sign-up
 * and show-login views to the fragment's signUp and showLogin. Each lookup uses findRequiredView,
 * so a layout missing any of these ids fails with the named field or method in the message.
 */
package com.torlanor.app.authenticator;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.torlanor.app.R;

// Hand-kept in the form Butter Knife generates.
public class SignupFragment$$ViewInjector {
  /**
   * target is final so the listeners can capture it; every click calls the fragment directly.
   */
  public static void inject(ButterKnife.Finder finder, final com.torlanor.app.authenticator.SignupFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_first_name, "field 'firstNameText'");
    target.firstNameText = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_last_name, "field 'lastNameText'");
    target.lastNameText = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_email, "field 'emailText'");
    target.emailText = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_password, "field 'passwordText'");
    target.passwordText = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_confirm_password, "field 'confirmPasswordText'");
    target.confirmPasswordText = (EditText) view;
    view = finder.findRequiredView(source, R.id.sign_up, "method 'signUp'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.signUp();
        }
      });
    view = finder.findRequiredView(source, R.id.show_login, "method 'showLogin'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.showLogin();
        }
      });
  }

  /**
   * Clears the five fields only; the two click listeners stay on their views.
   */
  public static void reset(com.torlanor.app.authenticator.SignupFragment target) {
    target.firstNameText = null;
    target.lastNameText = null;
    target.emailText = null;
    target.passwordText = null;
    target.confirmPasswordText = null;
  }
}
