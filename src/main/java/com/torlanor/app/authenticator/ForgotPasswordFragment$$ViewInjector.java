/*
 * Binds the fragment to its layout. inject finds the email field, the reset button and the
 * show-login view in source, stores the first two on the target, and wires the reset and
 * show-login clicks to its methods. reset clears the stored view references.
 */
package com.torlanor.app.authenticator;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.torlanor.app.R;

public class ForgotPasswordFragment$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final com.torlanor.app.authenticator.ForgotPasswordFragment target, Object source) {
    View view;
    // The description string names the field in the error raised when the id is missing from
    // source.
    view = finder.findRequiredView(source, R.id.et_email, "field 'emailText'");
    target.emailText = (EditText) view;
    view = finder.findRequiredView(source, R.id.reset_password, "field 'resetPasswordButton' and method 'resetPassword'");
    target.resetPasswordButton = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.resetPassword();
        }
      });
    // This view is not stored on the target; only its click listener is set.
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

  public static void reset(com.torlanor.app.authenticator.ForgotPasswordFragment target) {
    target.emailText = null;
    target.resetPasswordButton = null;
  }
}
