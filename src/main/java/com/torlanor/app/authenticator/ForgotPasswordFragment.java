/*
 * Shows a password-reset form. The email field is checked on every text change to decide whether
 * the reset button is enabled. A reset, from the button or the keyboard done action, sends the
 * email through apiService with this fragment as the Observer of the result. A non-cancelable
 * progress dialog stays up until onCompleted or onError dismisses it and shows a result dialog.
 * Success and the show-login link both post a SwitchFragment event for LoginFragment on the bus.
 */
package com.torlanor.app.authenticator;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.InjectView;
import butterknife.OnClick;

import com.github.kevinsawicki.wishlist.EditTextUtils;
import com.torlanor.app.Events;
import com.torlanor.app.R;
import com.torlanor.app.data.api.ApiService;
import com.torlanor.app.data.api.model.User;
import com.torlanor.app.ui.BaseFragment;
import com.torlanor.app.ui.LightProgressDialog;
import com.torlanor.app.ui.TextWatcherAdapter;

import javax.inject.Inject;

import retrofit.client.Response;

import rx.Observer;

public class ForgotPasswordFragment extends BaseFragment implements Observer<Response> {
    private static final int REQUEST_RESET_PASSWORD_CONFIRMATION = 1;

    /**
     * Built once per fragment and attached to the email field in onViewCreated.
     */
    private TextWatcher watcher = validationTextWatcher();
    private AlertDialog dialog;

    @InjectView(R.id.et_email)
    EditText emailText;

    @InjectView(R.id.reset_password)
    Button resetPasswordButton;

    @Inject
    ApiService apiService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forgot_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle inState) {
        super.onViewCreated(view, inState);
        emailText.addTextChangedListener(watcher);

        // The keyboard done action follows the same rule as the button: it resets only when the
        // button exists and is enabled, returning true to mark the action handled and false
        // otherwise.
        EditTextUtils.onDone(emailText, new EditTextUtils.BooleanRunnable() {
            @Override
            public boolean run() {
                if ((resetPasswordButton != null) && resetPasswordButton.isEnabled()) {
                    resetPassword();
                    return true;
                }
                return false;
            }
        });
    }

    private TextWatcher validationTextWatcher() {
        return new TextWatcherAdapter() {
            public void afterTextChanged(final Editable editable) {
                updateUIWithValidation();
            }
        };
    }

    /**
     * Updated resetPassword button UI depending on validation results
     */
    private void updateUIWithValidation() {
        // Skips the check when the email view is not bound.
        if (emailText != null) {
            String email = emailText.getText().toString();
            boolean formFilled = !TextUtils.isEmpty(email) && email.contains("@") && email.length() > 5;
            resetPasswordButton.setEnabled(formFilled);
        }
    }

    @OnClick(R.id.reset_password)
    public void resetPassword() {
        // Only the email is set on the request body.
        User user = new User();
        user.email = emailText.getText().toString();
        subscribe(apiService.resetPassword(user), this);
        // The dialog is non-cancelable so it stays up until a result callback dismisses it; the
        // field keeps it for those callbacks.
        dialog = LightProgressDialog.create(activityContext, R.string.resetting_password);
        dialog.setCancelable(false);
        dialog.show();
    }

    @OnClick(R.id.show_login)
    public void showLogin() {
        bus.post(new Events.SwitchFragment(LoginFragment.class));
    }

    /**
     * The response body is not used; the outcome is handled in onCompleted or onError.
     */
    @Override
    public void onNext(Response response) {
    }

    @Override
    public void onCompleted() {
        dialog.dismiss();
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.reset_password_dialog_title))
                .setMessage(getString(R.string.reset_password_dialog_confirm_message))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming returns to the login screen.
                        bus.post(new Events.SwitchFragment(LoginFragment.class));
                    }

                })
                .show();
    }

    @Override
    public void onError(Throwable e) {
        dialog.dismiss();
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.reset_password_dialog_title))
                .setMessage(getString(R.string.reset_password_dialog_failed_message))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    // The failure dialog only closes, which leaves the user on the form to try
                    // again.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }
}
