/*
 * Robolectric tests of the app's start flow: the AnonymousActivity start screen shows terms, signs
 * up anonymously against the test server reached through server, stores an account and token, then
 * hands over to MainActivity. start() and signUp() drive that flow so other tests can begin from a
 * signed-up user, and waitFor is used wherever sign-up runs asynchronously.
 */
package com.torlanor.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.torlanor.app.authenticator.AnonymousActivity;
import com.torlanor.app.authenticator.AuthConstants;
import com.torlanor.app.ui.MainActivity;
import com.torlanor.stubserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    /** Starts the app as the launcher does and agrees to the terms when they are shown. */
    static AnonymousActivity start() {
        AnonymousActivity activity = Robolectric.buildActivity(AnonymousActivity.class).setup().get();
        // Terms appear only until they are agreed to, so the click is skipped on a start where
        // they are hidden, as in secondStartSkipsTermsAndSignUp.
        if (activity.findViewById(R.id.terms_text).isShown()) {
            activity.findViewById(R.id.agree).performClick();
        }
        return activity;
    }

    /** Runs the first start through to the main screen, as a new user of the app does. */
    public static void signUp() throws Exception {
        final AnonymousActivity activity = start();
        // Sign-up finishes asynchronously, and the screen finishes only once it has started
        // MainActivity, so returning after this wait means the account already exists.
        waitFor(() -> activity.isFinishing());
    }

    @Test
    public void firstRunShowsTermsSignsUpAnonymouslyAndOpensMain() throws Exception {
        final AnonymousActivity activity = Robolectric.buildActivity(AnonymousActivity.class).setup().get();
        TextView terms = (TextView) activity.findViewById(R.id.terms_text);
        assertTrue(terms.getText().toString().contains("Agree"));
        activity.findViewById(R.id.agree).performClick();

        waitFor(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Exactly one account must exist, and its name is the e-mail under which the server's
        // store keeps the new user.
        Account[] accounts = AccountManager.get(activity).getAccountsByType(AuthConstants.ACCOUNT_TYPE);
        assertEquals(1, accounts.length);
        Store.User user = server.store().userByEmail(accounts[0].name);
        assertTrue(user.anonymous);
        // The token cached in AccountManager must map, in the store's token table, back to the
        // same user as the account.
        String token = AccountManager.get(activity).peekAuthToken(accounts[0], AuthConstants.AUTHTOKEN_TYPE);
        assertEquals(user.id, server.store().tokensByAccess.get(token).userId);
        assertEquals(String.valueOf(user.id), activity.getSharedPreferences("app", Context.MODE_PRIVATE).getString("user_id", null));
        assertTrue(activity.getSharedPreferences("Anonymous", Context.MODE_PRIVATE).getBoolean("anonymous", false));

        // MainActivity is built from the exact intent the start screen launched, so any extras it
        // carries reach the main screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main.findViewById(R.id.vp_pages));
        assertNotNull(main.findViewById(R.id.tutorial_image_view));
    }

    @Test
    public void secondStartSkipsTermsAndSignUp() throws Exception {
        signUp();
        // Counted after the first sign-up, so the equality below proves the second start created
        // no user.
        int users = server.store().users.size();

        AnonymousActivity again = Robolectric.buildActivity(AnonymousActivity.class).setup().get();
        assertFalse(again.findViewById(R.id.terms_text).isShown());
        // No wait is needed here: with an account present, the screen finishes during setup
        // itself.
        assertTrue(again.isFinishing());
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(users, server.store().users.size());
    }

    @Test
    public void refusedSignUpShowsTheServerError() throws Exception {
        // With the server stopped, sign-up fails; the flow reports it by toast and leaves no
        // account behind.
        server.stop();
        final AnonymousActivity activity = start();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.error_server), ShadowToast.getTextOfLatestToast());
        assertEquals(0, AccountManager.get(activity).getAccountsByType(AuthConstants.ACCOUNT_TYPE).length);
    }

    @Test
    public void screenThatNeedsLoginSendsTheUserToTheStart() {
        // A fresh test has no account, so MainActivity finishes straight away and redirects.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        assertEquals(AnonymousActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
