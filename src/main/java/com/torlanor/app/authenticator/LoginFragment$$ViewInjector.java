/*
 * Binds LoginFragment's views from a layout source. The three text fields are looked up by id and
 * cast, and the sign-in, signup and forgot-password views get click listeners that call the
 * fragment's matching methods. findRequiredView fails when an id is missing and names the field or
 * method in its message. reset clears only the fields, so the listeners stay on their views.
 */
package com.torlanor.app.authenticator;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torlanor.app.R;

// Hand-kept in the form Butter Knife generates.
public class LoginFragment$$ViewInjector {
  /**
   * target is final because the anonymous listeners capture it; each click calls straight into the
   * fragment.
   */
  public static void inject(ButterKnife.Finder finder, final com.torlanor.app.authenticator.LoginFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_text, "field 'loginText'");
    target.loginText = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_email, "field 'emailText'");
    target.emailText = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_password, "field 'passwordText'");
    target.passwordText = (EditText) view;
    view = finder.findRequiredView(source, R.id.sign_in, "method 'signIn'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.signIn();
        }
      });
    view = finder.findRequiredView(source, R.id.show_signup, "method 'showSignup'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.showSignup();
        }
      });
    view = finder.findRequiredView(source, R.id.show_forgot_password, "method 'showForgotPassword'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.showForgotPassword();
        }
      });
  }

  /**
   * Drops the view references, so the fragment keeps no views once they are gone.
   */
  public static void reset(com.torlanor.app.authenticator.LoginFragment target) {
    target.loginText = null;
    target.emailText = null;
    target.passwordText = null;
  }
}
