/*
 * Login flow shared by the login and signup screens. doLogin asks the server for tokens; on
 * success it stores the refresh token as the account password and the access token as its auth
 * token, answers any waiting account-manager request, clears the database cache and calls
 * loadUser. loadUser records the user id and an anonymous flag, removes the earlier anonymous
 * account when a real user logs in, and starts the main screen in a new task. One progress dialog
 * that cannot be cancelled stays up across both requests and is dismissed on success or on either
 * failure.
 */
package com.torlanor.app.authenticator;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.torlanor.app.R;
import com.torlanor.app.data.ApiDatabase;
import com.torlanor.app.data.MyUserIdPreference;
import com.torlanor.app.data.api.ApiService;
import com.torlanor.app.data.api.ClientId;
import com.torlanor.app.data.api.ClientSecret;
import com.torlanor.app.data.api.model.AccessToken;
import com.torlanor.app.data.api.model.AnonUser;
import com.torlanor.app.data.api.model.ApiResponse;
import com.torlanor.app.data.api.model.User;
import com.torlanor.app.data.prefs.StringPreference;
import com.torlanor.app.data.rx.EndlessObserver;
import com.torlanor.app.ui.LightProgressDialog;
import com.torlanor.app.ui.MainActivity;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Logs in: gets the tokens, keeps them in the account, remembers who the user is and opens the
 * main screen.
 */
public class LoginBaseFragment extends AuthenticatorFragment {
    @Inject
    protected ApiService apiService;
    @Inject
    ApiDatabase database;
    @Inject
    AccountManager manager;
    @Inject
    @ClientId
    String clientId;
    @Inject
    @ClientSecret
    String clientSecret;
    @Inject
    @MyUserIdPreference
    StringPreference myUserId;

    /**
     * A password grant, or an assertion grant when an assertion is given.
     */
    protected void doLogin(final String email, String password, String assertion) {
        // A null assertion makes this a password grant; with an assertion the grant type changes,
        // and the email and password are still passed to the same call.
        String grantType = assertion == null ? "password" : "assertion";
        final AlertDialog dialog = LightProgressDialog.create(activityContext, R.string.logging_in);
        // Because the dialog cannot be cancelled, no second login can start until loadUser
        // finishes or a request fails.
        dialog.setCancelable(false);
        dialog.show();
        subscribe(apiService.getAccessTokenObservable(grantType, email, password, assertion, clientId, clientSecret), new EndlessObserver<AccessToken>() {
            @Override
            public void onNext(AccessToken token) {
                Account account = new Account(email, AuthConstants.ACCOUNT_TYPE);
                // addAccountExplicitly returns false when it can't add the account, for example
                // when an account with this email already exists; then only its stored refresh
                // token is replaced.
                if (!manager.addAccountExplicitly(account, token.refreshToken, null)) {
                    manager.setPassword(account, token.refreshToken);
                }
                manager.setAuthToken(account, AuthConstants.AUTHTOKEN_TYPE, token.accessToken);
                answerSystem(account);
                // The cache is cleared before loadUser, so the me() request that follows starts
                // from an empty cache for the new account.
                database.clearCache();
                loadUser(email, dialog);
            }

            @Override
            public void onError(Throwable throwable) {
                Timber.e(throwable, "Could not log in");
                dialog.dismiss();
                // The error's own message is shown as it is.
                Toast.makeText(getActivity(), throwable.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * When the system asked for the account (AccountAuthenticator.addAccount), it is told which.
     */
    private void answerSystem(Account account) {
        // The response is present only when the account manager started this screen through
        // AccountAuthenticator.loginIntent; otherwise it is null and nothing is answered.
        AccountAuthenticatorResponse response = getActivity().getIntent()
                .getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        if (response != null) {
            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            response.onResult(result);
        }
    }

    private void loadUser(final String email, final AlertDialog dialog) {
        subscribe(database.me(), new EndlessObserver<User>() {
            @Override
            public void onNext(User user) {
                // The "anonymous" flag here records whether the user who logged in last was
                // anonymous.
                SharedPreferences anonymous = getActivity().getSharedPreferences("Anonymous", Context.MODE_PRIVATE);
                // This check runs before the flag and myUserId are overwritten, so myUserId still
                // holds the anonymous user's id. Example: the flag is true and the new user's
                // anonymous field is false, so the old account is removed.
                if (anonymous.getBoolean("anonymous", false) && !Boolean.TRUE.equals(user.anonymous)) {
                    removeAnonymousUser(email, myUserId.get());
                }
                myUserId.set(user.getId());
                // user.anonymous may be null, and only TRUE counts as anonymous.
                anonymous.edit().putBoolean("anonymous", Boolean.TRUE.equals(user.anonymous)).apply();
                dialog.dismiss();
                // A fresh task: nothing of the previous user stays under the main screen.
                startActivity(new Intent(activityContext, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                getActivity().finish();
            }

            @Override
            public void onError(Throwable throwable) {
                Timber.e(throwable, "Could not load the user");
                dialog.dismiss();
                Toast.makeText(getActivity(), R.string.error_server, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * A real login replaces the anonymous user: its account goes, here and on the server.
     */
    private void removeAnonymousUser(String email, String anonymousId) {
        // Every account of this type other than the one just logged in is treated as the anonymous
        // one: its name goes to the server as the email, together with the anonymous id.
        for (Account account : manager.getAccountsByType(AuthConstants.ACCOUNT_TYPE)) {
            if (!account.name.equals(email)) {
                AnonUser anonUser = new AnonUser();
                anonUser.id = anonymousId;
                anonUser.email = account.name;
                // Not tied to this fragment, which finishes with its activity right after.
                apiService.deleteAnonymousUser(anonymousId, anonUser).subscribe(new EndlessObserver<ApiResponse>() {
                    @Override
                    public void onNext(ApiResponse response) {
                    }
                });
                // The account is removed right away, with no callback, without waiting for the
                // server's delete to answer.
                manager.removeAccount(account, null, null);
            }
        }
    }
}
