/*
 * Lets the user switch five kinds of email on or off and saves the choices to the server on
 * leaving. The User arrives as an intent extra; onCreate sets each checkbox from its flag, and the
 * listeners added afterwards copy each later change into that same User object. A tap on a row
 * toggles its box through the click methods. Leaving by the back key or back(View) sends the
 * edited User through updateUser, returns the server's copy in the result intent and finishes; on
 * error it shows a toast and finishes without a result.
 */
package com.torlanor.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.f2prateek.dart.InjectExtra;
import com.torlanor.app.Intents;
import com.torlanor.app.R;
import com.torlanor.app.data.ApiDatabase;
import com.torlanor.app.data.api.model.User;
import com.torlanor.app.data.rx.EndlessObserver;
import com.torlanor.app.ui.widget.AnimatedCheckBox;

import javax.inject.Inject;

import timber.log.Timber;

public class MyEmailSettingsActivity extends BaseActivity {

    @Inject
    ApiDatabase apiDatabase;

    @InjectView(R.id.wants_chat_emails_checkbox)
    AnimatedCheckBox chatEmailsCheckbox;
    @InjectView(R.id.wants_alerts_emails_checkbox)
    AnimatedCheckBox alertEmailsCheckbox;
    @InjectView(R.id.wants_item_posted_emails_checkbox)
    AnimatedCheckBox itemPostedEmailsCheckbox;
    @InjectView(R.id.wants_promotional_emails_checkbox)
    AnimatedCheckBox promotionalEmailsCheckbox;
    @InjectView(R.id.wants_product_emails_checkbox)
    AnimatedCheckBox productEmailsCheckbox;

    /**
     * This object is edited in place by the checkbox listeners and sent as is on save.
     */
    @InjectExtra(Intents.EXTRA_USER)
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ActionBar actionBar = getSupportActionBar();
        View customNav = getLayoutInflater().inflate(R.layout.action_bar_logo_only, null);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customNav);

        inflateLayout(R.layout.activity_my_email_settings);
        // The boxes are set before addCheckboxListeners runs, so loading the stored state does not
        // go through the listeners.
        chatEmailsCheckbox.setChecked(user.wantsConversationMessageReceivedEmail);
        alertEmailsCheckbox.setChecked(user.wantsNewMatchEmail);
        itemPostedEmailsCheckbox.setChecked(user.wantsItemPostedEmail);
        promotionalEmailsCheckbox.setChecked(user.wantsPromotionsAndContestsEmail);
        productEmailsCheckbox.setChecked(user.wantsProductUpdatesEmail);
        addCheckboxListeners();
    }

    @OnClick(R.id.wants_chat_emails)
    public void chatEmailsClicked() {
        // Each click method only flips its box; the listener from addCheckboxListeners copies the
        // new state into user.
        chatEmailsCheckbox.setChecked(!chatEmailsCheckbox.isChecked());
    }

    @OnClick(R.id.wants_alerts_emails)
    public void alertEmailsClicked() {
        alertEmailsCheckbox.setChecked(!alertEmailsCheckbox.isChecked());
    }

    @OnClick(R.id.wants_item_posted_emails)
    public void itemPostedEmailsClicked() {
        itemPostedEmailsCheckbox.setChecked(!itemPostedEmailsCheckbox.isChecked());
    }

    @OnClick(R.id.wants_promotional_emails)
    public void promotionalEmailsClicked() {
        promotionalEmailsCheckbox.setChecked(!promotionalEmailsCheckbox.isChecked());
    }

    @OnClick(R.id.wants_product_emails)
    public void productEmailsClicked() {
        productEmailsCheckbox.setChecked(!productEmailsCheckbox.isChecked());
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The back key is consumed, so the activity closes only through
        // saveEmailSettingsAndFinish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveEmailSettingsAndFinish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void back(View v) {
        saveEmailSettingsAndFinish();
    }

    private void saveEmailSettingsAndFinish() {
        // onNext and onError are overridden here; the activity stays open until the server replies
        // to updateUser.
        subscribe(apiDatabase.updateUser(user), new EndlessObserver<User>() {
            @Override
            public void onError(Throwable t) {
                // On failure the toast shows the error and the activity finishes without setting a
                // result.
                Toast.makeText(MyEmailSettingsActivity.this, "Error updating email settings: " + t.getMessage(), Toast.LENGTH_LONG).show();
                MyEmailSettingsActivity.this.finish();
            }

            @Override
            public void onNext(User newUser) {
                // Logs each of the five flags of the user returned by the server.
                Timber.d("" + newUser.wantsItemPostedEmail);
                Timber.d("" + newUser.wantsNewMatchEmail);
                Timber.d("" + newUser.wantsConversationMessageReceivedEmail);
                Timber.d("" + newUser.wantsPromotionsAndContestsEmail);
                Timber.d("" + newUser.wantsProductUpdatesEmail);

                Intent resultIntent = new Intent();
                resultIntent.putExtra(Intents.EXTRA_USER, newUser);
                // The caller receives RESULT_CANCELED together with the updated User under
                // EXTRA_USER.
                MyEmailSettingsActivity.this.setResult(RESULT_CANCELED, resultIntent);
                MyEmailSettingsActivity.this.finish();
            }
        });
    }

    /**
     * The user is placed under the same key the extra injector requires, so an intent built here
     * supplies the required extra.
     */
    public static Intent createIntent(Context context, User user) {
        Intent intent = new Intent(context, MyEmailSettingsActivity.class);
        intent.putExtra(Intents.EXTRA_USER, user);
        return intent;
    }

    /**
     * Connects each checkbox to one User flag, with checked meaning the email is wanted: chat to
     * wantsConversationMessageReceivedEmail, alerts to wantsNewMatchEmail, item posted to
     * wantsItemPostedEmail, promotional to wantsPromotionsAndContestsEmail, product to
     * wantsProductUpdatesEmail.
     */
    private void addCheckboxListeners() {
        chatEmailsCheckbox.setOnCheckedChangeListener(new AnimatedCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View v, boolean isChecked) {
                user.wantsConversationMessageReceivedEmail = isChecked;
            }
        });
        alertEmailsCheckbox.setOnCheckedChangeListener(new AnimatedCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View v, boolean isChecked) {
                user.wantsNewMatchEmail = isChecked;
            }
        });
        itemPostedEmailsCheckbox.setOnCheckedChangeListener(new AnimatedCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View v, boolean isChecked) {
                user.wantsItemPostedEmail = isChecked;
            }
        });
        promotionalEmailsCheckbox.setOnCheckedChangeListener(new AnimatedCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View v, boolean isChecked) {
                user.wantsPromotionsAndContestsEmail = isChecked;
            }
        });
        productEmailsCheckbox.setOnCheckedChangeListener(new AnimatedCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(View v, boolean isChecked) {
                user.wantsProductUpdatesEmail = isChecked;
            }
        });
    }
}
