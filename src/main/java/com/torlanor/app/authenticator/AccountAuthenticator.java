/*
 * Answers the system account manager for this app's account type. Adding an account and any
 * refresh that ends in an AuthenticationException both answer with an intent for
 * AuthenticatorActivity that carries the caller's response, so the login screen can report back.
 * getAuthToken returns the cached token, or trades the refresh token stored as the account
 * password for a new pair through ApiService and stores both. ApiService and the client
 * credentials come from the application object graph in the constructor, so App.onCreate must
 * already have built it. Editing properties, confirming credentials and updating credentials are
 * not supported.
 */
package com.torlanor.app.authenticator;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torlanor.app.App;
import com.torlanor.app.data.api.ApiService;
import com.torlanor.app.data.api.AuthenticationException;
import com.torlanor.app.data.api.ClientId;
import com.torlanor.app.data.api.ClientSecret;
import com.torlanor.app.data.api.model.AccessToken;

import java.lang.reflect.UndeclaredThrowableException;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * The system account of type {@link AuthConstants#ACCOUNT_TYPE}: adding one opens the login screen;
 * its token is the stored one, or a new one got with the refresh token kept as the account's
 * password.
 */
public class AccountAuthenticator extends AbstractAccountAuthenticator {
    /**
     * Kept for AccountManager.get and for building the login intent.
     */
    private final Context context;

    @Inject
    ApiService apiService;
    @Inject
    @ClientId
    String clientId;
    @Inject
    @ClientSecret
    String clientSecret;

    /**
     * The application context is cast to App, so injection works only when the application class
     * is App and its graph already exists.
     */
    public AccountAuthenticator(Context context) {
        super(context);
        this.context = context;
        ((App) context.getApplicationContext()).getObjectGraph().inject(this);
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        // No account is created here: the returned KEY_INTENT makes the caller start the login
        // screen, and LoginBaseFragment adds the account once the login succeeds.
        return loginIntent(response);
    }

    /**
     * Runs on a binder thread, so the refresh call may block.
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        AccountManager manager = AccountManager.get(context);
        // peekAuthToken only reads the cached token, so the server is asked for a new one only
        // when no token is cached.
        String token = manager.peekAuthToken(account, AuthConstants.AUTHTOKEN_TYPE);
        if (token == null) {
            try {
                // The account's password holds the refresh token, and the server answers with both
                // a new access token and a new refresh token.
                AccessToken accessToken = apiService.refreshAccessToken(manager.getPassword(account), clientId, clientSecret);
                // The new refresh token replaces the old one before the access token is cached, so
                // the next refresh sends the latest refresh token.
                manager.setPassword(account, accessToken.refreshToken);
                manager.setAuthToken(account, AuthConstants.AUTHTOKEN_TYPE, accessToken.accessToken);
                token = accessToken.accessToken;
            } catch (Throwable throwable) {
                // The synchronous call throws the error handler's checked exceptions wrapped.
                Throwable cause = throwable instanceof UndeclaredThrowableException ? throwable.getCause() : throwable;
                Timber.e(cause, "Could not refresh the token");
                // An AuthenticationException sends the user back to the login screen; every other
                // failure falls through to the error bundle below.
                if (cause instanceof AuthenticationException) {
                    return loginIntent(response);
                }
                Bundle result = new Bundle();
                // Every failure that is not an AuthenticationException is reported as a network
                // error, with the cause's message, which may be null.
                result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_NETWORK_ERROR);
                result.putString(AccountManager.KEY_ERROR_MESSAGE, cause.getMessage());
                return result;
            }
        }
        // Reached both with a cached token and with a freshly refreshed one.
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        result.putString(AccountManager.KEY_AUTHTOKEN, token);
        return result;
    }

    /**
     * The response travels inside the intent, so LoginBaseFragment.answerSystem can hand the new
     * account back to the waiting caller.
     */
    private Bundle loginIntent(AccountAuthenticatorResponse response) {
        Intent intent = new Intent(context, AuthenticatorActivity.class);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        Bundle result = new Bundle();
        result.putParcelable(AccountManager.KEY_INTENT, intent);
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // The same label is returned for every token type.
        return AuthConstants.ACCOUNT_NAME;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        // No features are supported, so every feature query answers false.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        throw new UnsupportedOperationException();
    }
}
