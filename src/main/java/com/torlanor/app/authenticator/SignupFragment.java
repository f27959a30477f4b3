/*
 * Signup screen that creates the user on the server and then logs in through
 * LoginBaseFragment.doLogin with the same email and password, so a successful signup ends on the
 * main screen. The password and its confirmation must match before any request is sent; on a
 * mismatch only the confirmation field is marked. The done action on the confirmation field
 * submits just like the button, and the show-login button switches back through the bus.
 */
package com.torlanor.app.authenticator;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.github.kevinsawicki.wishlist.EditTextUtils;
import com.torlanor.app.Events;
import com.torlanor.app.R;
import com.torlanor.app.data.api.model.ApiResponse;
import com.torlanor.app.data.api.model.User;
import com.torlanor.app.data.rx.EndlessObserver;
import com.torlanor.app.ui.LightProgressDialog;

import timber.log.Timber;

/**
 * Creates a user on the server, then logs in as that user. The server's error message is shown
 * when it refuses the user.
 */
public class SignupFragment extends LoginBaseFragment {
    @InjectView(R.id.et_first_name)
    EditText firstNameText;
    @InjectView(R.id.et_last_name)
    EditText lastNameText;
    @InjectView(R.id.et_email)
    EditText emailText;
    @InjectView(R.id.et_password)
    EditText passwordText;
    @InjectView(R.id.et_confirm_password)
    EditText confirmPasswordText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_signup, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle inState) {
        super.onViewCreated(view, inState);
        EditTextUtils.onDone(confirmPasswordText, new EditTextUtils.BooleanRunnable() {
            @Override
            public boolean run() {
                signUp();
                return true;
            }
        });
    }

    @OnClick(R.id.sign_up)
    public void signUp() {
        final User user = new User();
        // Names and email are trimmed, but the password is kept as typed, so createUser and the
        // later doLogin get the same password.
        user.firstName = firstNameText.getText().toString().trim();
        user.lastName = lastNameText.getText().toString().trim();
        user.email = emailText.getText().toString().trim();
        user.password = passwordText.getText().toString();
        // Compared untrimmed, so "secret" and "secret " do not match and nothing is sent.
        if (!user.password.equals(confirmPasswordText.getText().toString())) {
            confirmPasswordText.setError(getString(R.string.passwords_do_not_match));
            return;
        }
        final AlertDialog dialog = LightProgressDialog.create(activityContext, R.string.signing_up);
        dialog.setCancelable(false);
        dialog.show();
        subscribe(apiService.createUser(user), new EndlessObserver<ApiResponse>() {
            @Override
            public void onNext(ApiResponse apiResponse) {
                // Dismissed before doLogin, which shows its own progress dialog for the login.
                dialog.dismiss();
                doLogin(user.email, user.password, null);
            }

            @Override
            public void onError(Throwable throwable) {
                Timber.e(throwable, "Could not sign up");
                dialog.dismiss();
                Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @OnClick(R.id.show_login)
    public void showLogin() {
        bus.post(new Events.SwitchFragment(LoginFragment.class));
    }
}
