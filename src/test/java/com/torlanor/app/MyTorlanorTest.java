package com.torlanor.app;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torlanor.app.authenticator.AnonymousActivity;
import com.torlanor.app.authenticator.AuthConstants;
import com.torlanor.app.authenticator.AuthenticatorActivity;
import com.torlanor.app.ui.EditTorlanorItemActivity;
import com.torlanor.app.ui.MainActivity;
import com.torlanor.app.ui.MyCategoriesActivity;
import com.torlanor.app.ui.MyEmailSettingsActivity;
import com.torlanor.app.ui.MyItemsActivity;
import com.torlanor.app.ui.MyNotificationsActivity;
import com.torlanor.app.ui.MyPromotedItemsActivity;
import com.torlanor.app.ui.SettingsActivity;
import com.torlanor.app.ui.TorlanorItemActivity;
import com.torlanor.app.ui.widget.AnimatedCheckBox;
import com.torlanor.stubserver.Billing;
import com.torlanor.stubserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyTorlanorTest extends AppTestBase {
    private ActivityController<MainActivity> mainScreen;
    private MainActivity main;

    /** Signs up (then logs in when an email is given), opens My Torlanor and waits for the profile. */
    private void openMyTorlanor(String email) throws Exception {
        StartTest.signUp();
        if (email != null) {
            AuthenticatorActivity login = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.et_email)).setText(email);
            ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
            login.findViewById(R.id.sign_in).performClick();
            waitFor(login::isFinishing);
        }
        Application app = (Application) App.getContext();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainScreen.get();
        tab(4).performClick();
        final Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(43.65);
        here.setLongitude(-79.38);
        final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        waitFor(() -> {
            shadowOf(locations).simulateLocation(here);
            return text(main, R.id.user_name).length() > 0;
        });
    }

    private View tab(int index) {
        return ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(index);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Account account() {
        return AccountManager.get(main).getAccountsByType(AuthConstants.ACCOUNT_TYPE)[0];
    }

    private String myToken() {
        return AccountManager.get(main).peekAuthToken(account(), AuthConstants.AUTHTOKEN_TYPE);
    }

    private Store.User me() {
        return server.store().userByEmail(account().name);
    }

    private String postItem(String token, String title, long category) throws Exception {
        JsonObject item = new JsonObject();
        item.addProperty("title", title);
        item.addProperty("price", 40);
        item.addProperty("latitude", 43.65);
        item.addProperty("longitude", -79.38);
        item.addProperty("category_id", category);
        return api("POST", "/api/items", token, Collections.singletonMap("item", item)).getAsJsonObject("item").get("id").getAsString();
    }

    /** Clicks a view of the main screen; returns the screen it starts, built and shown over it. */
    private <T extends Activity> T open(int button, Class<T> screen) {
        main.findViewById(button).performClick();
        mainScreen.pause();
        Intent intent = shadowOf(main).peekNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands a finished screen's result back to the main screen, which comes back, as Android does. */
    private void returnResult(Activity screen) {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        mainScreen.resume();
    }

    @Test
    public void myTorlanorShowsMyProfileAndUploadsANewPhoto() throws Exception {
        openMyTorlanor(null);
        assertEquals("Anonymous", text(main, R.id.user_name));

        main.findViewById(R.id.user_thumb).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RequestCodes.SELECT_PICTURE, picker.requestCode);
        File picked = File.createTempFile("photo", ".jpg");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> me().image != null);
        assertEquals(3, me().image.data.length);
    }

    @Test
    public void termsLinkShowsTheTermsForReading() throws Exception {
        openMyTorlanor(null);
        main.findViewById(R.id.terms_link).performClick();
        waitFor(() -> main.findViewById(R.id.terms_text) != null && main.findViewById(R.id.terms_text).isShown());
        assertTrue(text(main, R.id.terms_text).contains("terms of use"));
        main.findViewById(R.id.agree).performClick();
        waitFor(() -> main.findViewById(R.id.terms_text) == null);
    }
}
