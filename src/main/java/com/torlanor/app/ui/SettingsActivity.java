/*
 * Profile settings screen for the signed-in user, whose data arrives as a required intent extra.
 * onCreate sets a logo-only action bar, inflates the form, adds the header and links fragments
 * only when the fragment manager has not restored them, and fills the fields. submit checks the
 * password pair, sends an update through ApiDatabase and returns the updated user when the request
 * completes. logout closes the Facebook session, removes the stored account and reports a log-out
 * flag. Back paths and dialog and activity results go through the header fragment.
 */
package com.torlanor.app.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.f2prateek.dart.InjectExtra;
import com.facebook.Session;
import com.squareup.picasso.Picasso;
import com.torlanor.app.Intents;
import com.torlanor.app.R;
import com.torlanor.app.authenticator.AuthConstants;
import com.torlanor.app.data.ApiDatabase;
import com.torlanor.app.data.api.model.User;

import javax.inject.Inject;

import rx.Observer;

public class SettingsActivity extends DialogFragmentActivity {

    @InjectExtra(Intents.EXTRA_USER)
    User user;
    @Inject ApiDatabase apiDatabase;
    @Inject AccountManager accountManager;
    @InjectView(R.id.et_first_name) EditText firstName;
    @InjectView(R.id.et_last_name) EditText lastName;
    @InjectView(R.id.et_phone_number) EditText phoneNumber;
    @InjectView(R.id.et_password) EditText passwordText;
    @InjectView(R.id.et_confirm_password) EditText confirmPasswordText;
    @Inject Picasso picasso;

    /**
     * Set in onCreate from either a new instance or the restored one, so onStart and each method
     * that delegates to it rely on onCreate having run first.
     */
    private ProfileHeaderFragment headerFragment;

    /**
     * The user must be present; SettingsActivity$$ExtraInjector throws when this extra is missing.
     */
    public static Intent createIntent(Context context, User user) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtra(Intents.EXTRA_USER, user);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // add custom logo action bar
        ActionBar actionBar = getSupportActionBar();
        View logoActionBar = getLayoutInflater().inflate(R.layout.action_bar_logo_only, null);

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(logoActionBar);

        inflateLayout(R.layout.fragment_settings);

        // add fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Checking first avoids adding a second header on top of the one the fragment manager
        // restores after recreation.
        if (fragmentManager.findFragmentById(R.id.header_container) == null) {
            // add header fragment
            headerFragment = new ProfileHeaderFragment();
            transaction.add(R.id.header_container, headerFragment);
        } else {
            // reuse the header fragment restored by the fragment manager
            headerFragment = (ProfileHeaderFragment) fragmentManager.findFragmentById(R.id.header_container);
        }

        if (fragmentManager.findFragmentById(R.id.links_container) == null) {
            // add links fragment
            ProfileLinksFragment linksFragment = new ProfileLinksFragment();
            transaction.add(R.id.links_container, linksFragment);
        }

        transaction.commit();

        updateUI();
    }

    @Override
    public void onStart() {
        super.onStart();

        // pass user to header fragment for editing
        headerFragment.setUser(user);
    }

    private void updateUI() {
        firstName.setText(user.firstName);
        lastName.setText(user.lastName);
        phoneNumber.setText(user.phoneNumber);
        // Both password fields start with the stored password, so an untouched form passes the
        // match check in submit.
        passwordText.setText(user.password);
        confirmPasswordText.setText(user.password);
    }

    private String getEmail() {

        // get the email from the torlanor account in account manager
        Account[] torlanorAccounts = accountManager.getAccountsByType(AuthConstants.ACCOUNT_TYPE);
        // Uses the last account of this type, the same one logout removes.
        Account torlanorAccount = torlanorAccounts[torlanorAccounts.length-1];
        return torlanorAccount.name;

    }

    private boolean populated(EditText editText) {
        return editText != null && editText.length() > 0;
    }

    @OnClick(R.id.logout)
    void logout() {
        Session session = Session.getActiveSession();

        if (session != null) {
            session.closeAndClearTokenInformation();
        }

        // remove current torlanor account
        Account[] torlanorAccounts = accountManager.getAccountsByType(AuthConstants.ACCOUNT_TYPE);
        // The guard keeps the index valid; with no account, logout still clears the session and
        // finishes.
        if (torlanorAccounts.length > 0) {
            accountManager.removeAccount(torlanorAccounts[torlanorAccounts.length-1], null, null);
        }

        Intent resultData = new Intent();
        resultData.putExtra(Intents.EXTRA_LOG_OUT, true);
        // RESULT_CANCELED with EXTRA_LOG_OUT set to true marks a log-out, whereas
        // finishAndReturnUser sends RESULT_CANCELED with EXTRA_USER instead.
        setResult(RESULT_CANCELED, resultData);
        finish();
    }

    @OnClick(R.id.submit_button)
    void submit() {

        User newUser = new User();
        // Only the id, names, phone number and, when entered, the password are set on newUser; its
        // other fields stay as new User() left them.
        newUser.setId(user.getId());

        newUser.firstName = firstName.getText().toString();

        newUser.lastName = lastName.getText().toString();

        newUser.phoneNumber = phoneNumber.getText().toString();

        // do validation checks
        if(!passwordText.getText().toString().equals("")) {
            if(!passwordText.getText().toString().equals(confirmPasswordText.getText().toString())) {
                Toast.makeText(SettingsActivity.this, "Password and Confirmation do not match.", Toast.LENGTH_LONG).show();
                return;
            }

            newUser.password = passwordText.getText().toString();
        }



        // register for the results of the update
        subscribe(apiDatabase.updateUser(newUser), new Observer<User>() {
            @Override
            public void onCompleted() {

                finishAndReturnUser();

            }

            @Override
            public void onError(Throwable t) {
                // On failure the screen stays open and shows the error message.
                Toast.makeText(SettingsActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(User user) {
                // store the user
                SettingsActivity.this.user = user;

            }
        });

    }

    public void back(View v) {
        finishAndReturnUser();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the result always carries the user; other keys get the default
        // handling.
        switch ( keyCode )
        {
            case KeyEvent.KEYCODE_BACK:
                finishAndReturnUser();
                return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finish activity while returning the user.
     */
    private void finishAndReturnUser() {
        Intent resultData = new Intent();

        // finish by passing back updated user
        user = headerFragment.setUserFields(user);

        resultData.putExtra(Intents.EXTRA_USER, user);
        // RESULT_CANCELED is sent even after a successful update; the updated user travels in the
        // extra.
        setResult(RESULT_CANCELED, resultData);
        finish();
    }


    @Override
    public void onDialogResult(int requestCode, int resultCode, Bundle arguments) {
        // Dialog results are handed straight to the header fragment.
        headerFragment.onDialogResult(requestCode, resultCode, arguments);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each activity result goes to the header fragment, the only handler here.
        headerFragment.onActivityResult(requestCode, resultCode, data);
    }
}
