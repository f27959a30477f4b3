/*
 * Email-and-password login screen built on LoginBaseFragment.doLogin. Sign-in runs from the button
 * or from the done action on the password field. The other two buttons post a SwitchFragment event
 * on the bus, so the host shows the signup or forgot-password screen instead. An optional extra on
 * the activity fills a heading that names what the login is for.
 */
package com.torlanor.app.authenticator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.github.kevinsawicki.wishlist.EditTextUtils;
import com.torlanor.app.Events;
import com.torlanor.app.R;

/**
 * Logs in with an email and password. The host activity's "Login Text" extra says what the login
 * is for.
 */
public class LoginFragment extends LoginBaseFragment {
    private static final String EXTRA_LOGIN_TEXT = "Login Text";

    @InjectView(R.id.login_text)
    TextView loginText;
    @InjectView(R.id.et_email)
    EditText emailText;
    @InjectView(R.id.et_password)
    EditText passwordText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle inState) {
        super.onViewCreated(view, inState);
        // Without the extra, the heading keeps the visibility set in the layout.
        String text = getActivity().getIntent().getStringExtra(EXTRA_LOGIN_TEXT);
        if (text != null) {
            loginText.setText(getString(R.string.log_in_to, text));
            loginText.setVisibility(View.VISIBLE);
        }
        EditTextUtils.onDone(passwordText, new EditTextUtils.BooleanRunnable() {
            @Override
            public boolean run() {
                signIn();
                return true;
            }
        });
    }

    @OnClick(R.id.sign_in)
    public void signIn() {
        // The email is trimmed but the password is sent exactly as typed, since spaces can be part
        // of it. The null assertion makes this a password grant.
        doLogin(emailText.getText().toString().trim(), passwordText.getText().toString(), null);
    }

    @OnClick(R.id.show_signup)
    public void showSignup() {
        bus.post(new Events.SwitchFragment(SignupFragment.class));
    }

    @OnClick(R.id.show_forgot_password)
    public void showForgotPassword() {
        bus.post(new Events.SwitchFragment(ForgotPasswordFragment.class));
    }
}
