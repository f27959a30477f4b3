/*
 * Drives the login screen and the account authenticator service through Robolectric against a stub
 * server, checking which account ends up stored after logging in, signing up, resetting a
 * password, and requests that arrive the way the system sends them. Most tests first run the
 * first-start sign-up so an anonymous account exists. They then open the login screen with
 * openLogin, fill fields with type and press buttons with click, which idles the main looper so
 * posted work runs. Results are checked on the device side through AccountManager and on the
 * server side through the stub store. bindAuthenticator and Response let tests call the
 * authenticator over its binder interface, as the system would.
 */
package com.torlanor.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.torlanor.app.authenticator.AccountAuthenticatorService;
import com.torlanor.app.authenticator.AuthConstants;
import com.torlanor.app.authenticator.AuthenticatorActivity;
import com.torlanor.app.ui.MainActivity;
import com.torlanor.stubserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    /** After the first start, opens the login screen as a listing does for an anonymous user. */
    static AuthenticatorActivity openLogin(String loginText) {
        // The "Login Text" extra supplies the phrase the screen puts after "Log in to ", so "call
        // this user" is shown as "Log in to call this user".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthenticatorActivity.class);
        intent.putExtra("Login Text", loginText);
        // setup() takes the activity through creation to resumed and visible, so its views can be
        // found and clicked right away.
        return Robolectric.buildActivity(AuthenticatorActivity.class, intent).setup().get();
    }

    static void type(AuthenticatorActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(AuthenticatorActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs whatever the click handler posted, such as form switches,
        // before the test asserts. Server replies can still arrive later, which is why the tests
        // poll with waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Account[] accounts() {
        // Only accounts of the app's own type are returned, so the lengths asserted below count
        // nothing else on the account manager.
        return AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType(AuthConstants.ACCOUNT_TYPE);
    }

    @Test
    public void logInReplacesTheAnonymousUser() throws Exception {
        StartTest.signUp();
        // The anonymous account's name is kept so the test can later check that this user is
        // removed from the server.
        String anonymous = accounts()[0].name;
        registerUser("bob@example.org", "secret1");

        final AuthenticatorActivity activity = openLogin("call this user");
        assertEquals("Log in to call this user", ((TextView) activity.findViewById(R.id.login_text)).getText().toString());
        type(activity, R.id.et_email, "bob@example.org");
        type(activity, R.id.et_password, "secret1");
        click(activity, R.id.sign_in);
        // Login completes only after the server replies, so the test polls for the activity
        // finishing rather than asserting at once.
        waitFor(() -> activity.isFinishing());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default of true means a missing "anonymous" key would still read as anonymous, so
        // this passes only if the flag was written as false.
        assertFalse(activity.getSharedPreferences("Anonymous", Context.MODE_PRIVATE).getBoolean("anonymous", true));
        // The anonymous account is replaced rather than joined: one account remains, and it bears
        // the logged-in email.
        assertEquals("bob@example.org", accounts()[0].name);
        assertEquals(1, accounts().length);
        // Removing the anonymous user on the server can land after the screen finishes, so it is
        // polled.
        waitFor(() -> server.store().userByEmail(anonymous) == null);
        // Building the started main screen and seeing it stay open shows that it accepts the new
        // account.
        assertFalse(Robolectric.buildActivity(MainActivity.class, next).setup().get().isFinishing());
    }

    @Test
    public void signUpCreatesTheUserAndLogsIn() throws Exception {
        StartTest.signUp();
        final AuthenticatorActivity activity = openLogin("send this user a message");
        // Switching to the sign-up form and back checks that the login button is visible again
        // before sign-up goes ahead.
        click(activity, R.id.show_signup);
        click(activity, R.id.show_login);
        assertTrue(activity.findViewById(R.id.sign_in).isShown());
        click(activity, R.id.show_signup);
        type(activity, R.id.et_first_name, "Ann");
        type(activity, R.id.et_last_name, "Lee");
        type(activity, R.id.et_email, "ann@example.org");
        type(activity, R.id.et_password, "secret1");
        type(activity, R.id.et_confirm_password, "secret1");
        click(activity, R.id.sign_up);
        waitFor(() -> activity.isFinishing());

        // The new server user must be non-anonymous and keep the first name sent in its profile.
        Store.User user = server.store().userByEmail("ann@example.org");
        assertFalse(user.anonymous);
        assertEquals("Ann", user.profile.get("first_name").getAsString());
        assertEquals(1, accounts().length);
        assertEquals("ann@example.org", accounts()[0].name);
    }

    @Test
    public void forgotPasswordSendsTheResetAndReturnsToLogin() throws Exception {
        StartTest.signUp();
        registerUser("bob@example.org", "secret1");
        AuthenticatorActivity activity = openLogin("call this user");
        click(activity, R.id.show_forgot_password);
        type(activity, R.id.et_email, "bob@example.org");
        click(activity, R.id.reset_password);
        // The reset request and the confirmation dialog both complete asynchronously. The wait
        // therefore needs a recorded reset and a showing dialog whose message matches the expected
        // confirmation string.
        waitFor(() -> !server.store().passwordResets.isEmpty() && ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                        .equals(activity.getString(R.string.reset_password_dialog_confirm_message)));
        assertEquals("bob@example.org", server.store().passwordResets.get(0).email);

        // Confirming the dialog and idling the looper must bring back the login form.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.sign_in).isShown());
    }

    @Test
    public void resetButtonStaysOffUntilTheEmailLooksLikeOne() throws Exception {
        StartTest.signUp();
        AuthenticatorActivity activity = openLogin("call this user");
        click(activity, R.id.show_forgot_password);
        assertFalse(activity.findViewById(R.id.reset_password).isEnabled());
        type(activity, R.id.et_email, "bob.example.org");
        assertFalse(activity.findViewById(R.id.reset_password).isEnabled());
        type(activity, R.id.et_email, "b@x.o");
        assertFalse(activity.findViewById(R.id.reset_password).isEnabled());
        type(activity, R.id.et_email, "bob@example.org");
        assertTrue(activity.findViewById(R.id.reset_password).isEnabled());
    }

    @Test
    public void wrongPasswordShowsTheServerErrorAndAddsNoAccount() throws Exception {
        StartTest.signUp();
        registerUser("bob@example.org", "secret1");
        AuthenticatorActivity activity = openLogin("call this user");
        type(activity, R.id.et_email, "bob@example.org");
        type(activity, R.id.et_password, "wrong!!");
        click(activity, R.id.sign_in);
        // The failure surfaces as a toast. The one anonymous account stays the only account, and
        // the screen stays open for another try.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertEquals(1, accounts().length);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void secondVisitToTheLoginScreenWorks() throws Exception {
        StartTest.signUp();
        registerUser("bob@example.org", "secret1");
        AuthenticatorActivity first = openLogin("call this user");
        // Finishing and idling tears down the first screen. The second visit, with a different
        // prompt, must then log in on its own.
        first.finish();
        shadowOf(Looper.getMainLooper()).idle();

        final AuthenticatorActivity second = openLogin("report this item");
        assertEquals("Log in to report this item", ((TextView) second.findViewById(R.id.login_text)).getText().toString());
        type(second, R.id.et_email, "bob@example.org");
        type(second, R.id.et_password, "secret1");
        click(second, R.id.sign_in);
        waitFor(() -> second.isFinishing());
        assertEquals("bob@example.org", accounts()[0].name);
    }

    /** Finds and binds the authenticator as the system does: by the manifest's action and metadata. */
    static IAccountAuthenticator bindAuthenticator() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the account manager permission to the app before the service is looked up and
        // bound.
        shadowOf(app).grantPermissions("android.permission.ACCOUNT_MANAGER");
        Intent intent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
        // The service is found only by the authenticator action within this package. If the
        // manifest lacks the action, the lookup yields null and the test fails here.
        ServiceInfo info = app.getPackageManager().resolveService(intent, PackageManager.GET_META_DATA).serviceInfo;
        XmlResourceParser xml = info.loadXmlMetaData(app.getPackageManager(), AccountManager.AUTHENTICATOR_META_DATA_NAME);
        // Advances to the first start tag, the root element of the authenticator metadata, whose
        // accountType attribute is checked next.
        while (xml.next() != XmlResourceParser.START_TAG) {
        }
        assertEquals(AuthConstants.ACCOUNT_TYPE, xml.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType"));
        assertEquals(AccountAuthenticatorService.class.getName(), info.name);
        // Within one process, asInterface returns the service's own binder object. Calls therefore
        // run directly on the test thread, which is why tests read the response right after each
        // call.
        return IAccountAuthenticator.Stub.asInterface(
                Robolectric.buildService(AccountAuthenticatorService.class, intent).create().get().onBind(intent));
    }

    /**
     * result holds the last bundle passed to onResult and is null until then; any error fails the
     * test with its message.
     */
    static class Response extends IAccountAuthenticatorResponse.Stub {
        Bundle result;

        @Override
        public void onResult(Bundle value) {
            result = value;
        }

        @Override
        public void onRequestContinued() {
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            fail(errorMessage);
        }
    }

    @Test
    public void addingAnAccountFromTheSystemGoesThroughTheLoginScreen() throws Exception {
        registerUser("bob@example.org", "secret1");
        Response response = new Response();
        // With no credentials yet, addAccount has to answer with an intent for the login screen
        // rather than with an account.
        bindAuthenticator().addAccount(response, AuthConstants.ACCOUNT_TYPE, null, null, new Bundle());
        Intent intent = response.result.getParcelable(AccountManager.KEY_INTENT);
        assertEquals(AuthenticatorActivity.class.getName(), intent.getComponent().getClassName());
        AuthenticatorActivity activity = Robolectric.buildActivity(AuthenticatorActivity.class, intent).setup().get();
        type(activity, R.id.et_email, "bob@example.org");
        type(activity, R.id.et_password, "secret1");
        click(activity, R.id.sign_in);
        waitFor(() -> activity.isFinishing());
        // The same Response object receives the account name after login, so the screen reported
        // back through the response it was handed in the intent.
        assertEquals("bob@example.org", response.result.getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals("bob@example.org", accounts()[0].name);
    }

    @Test
    public void theSystemGetsTheStoredTokenOrANewOneFromTheRefreshToken() throws Exception {
        StartTest.signUp();
        AccountManager manager = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = accounts()[0];
        // The token stored at sign-up is the one expected back while it is still valid.
        String stored = manager.peekAuthToken(account, AuthConstants.AUTHTOKEN_TYPE);
        IAccountAuthenticator authenticator = bindAuthenticator();
        Response response = new Response();
        authenticator.getAuthToken(response, account, AuthConstants.AUTHTOKEN_TYPE, new Bundle());
        assertEquals(stored, response.result.getString(AccountManager.KEY_AUTHTOKEN));

        // Invalidating the stored token sends the authenticator down its refresh path. The same
        // Response object is reused, and its result is overwritten.
        manager.invalidateAuthToken(AuthConstants.ACCOUNT_TYPE, stored);
        authenticator.getAuthToken(response, account, AuthConstants.AUTHTOKEN_TYPE, new Bundle());
        String fresh = response.result.getString(AccountManager.KEY_AUTHTOKEN);
        assertNotEquals(stored, fresh);
        assertEquals(fresh, manager.peekAuthToken(account, AuthConstants.AUTHTOKEN_TYPE));
        // The fresh access token must belong to the same server user as the account, so the
        // refresh did not issue one for a different user.
        assertEquals(server.store().userByEmail(account.name).id, server.store().tokensByAccess.get(fresh).userId);
    }
}
