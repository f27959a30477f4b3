/*
 * Exercises the fifth tab of the main screen and the screens it opens (settings, listings,
 * promotions, email settings, categories and notifications) against the stub server.
 * openMyTorlanor builds the shared state: it signs up an anonymous user, optionally logs in as a
 * registered one, stores the main screen in mainScreen and main, selects the tab, and feeds a
 * location until the profile name appears. open clicks a button on main, pauses it and builds the
 * started screen from the captured intent. returnResult then hands that screen's result back to
 * main and resumes it, so for screens started for a result the two are called in that order. Data
 * is seeded through api and postItem and checked in the store through me().
 */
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
import org.robolectric.shadows.ShadowDialog;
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
    /**
     * Set by openMyTorlanor and read by most helpers below. A test that recreates the main screen
     * must take main from mainScreen again.
     */
    private ActivityController<MainActivity> mainScreen;
    private MainActivity main;

    /** Signs up (then logs in when an email is given), opens My Torlanor and waits for the profile. */
    private void openMyTorlanor(String email) throws Exception {
        StartTest.signUp();
        if (email != null) {
            // The password is fixed at "secret1", so any email passed here must have been
            // registered with that password.
            AuthenticatorActivity login = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.et_email)).setText(email);
            ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
            login.findViewById(R.id.sign_in).performClick();
            waitFor(login::isFinishing);
        }
        Application app = (Application) App.getContext();
        // Fine location permission lets the main screen request a location before the profile is
        // awaited.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainScreen.get();
        // Index 4 is the tab under test; the badge tests read their badge from the same index.
        tab(4).performClick();
        final Location here = new Location(LocationManager.GPS_PROVIDER);
        // These coordinates match the ones postItem sends, so seeded listings sit where the user
        // is.
        here.setLatitude(43.65);
        here.setLongitude(-79.38);
        final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        waitFor(() -> {
            // The location is re-simulated on every poll, so a listener registered at any point
            // before the profile shows still receives a fix.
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
        // Takes the first account of the app type; after sign-up or login the tests expect exactly
        // one.
        return AccountManager.get(main).getAccountsByType(AuthConstants.ACCOUNT_TYPE)[0];
    }

    private String myToken() {
        return AccountManager.get(main).peekAuthToken(account(), AuthConstants.AUTHTOKEN_TYPE);
    }

    private Store.User me() {
        return server.store().userByEmail(account().name);
    }

    /**
     * Posts a listing priced 40 at the simulated location, in the category passed in. It returns
     * the new id, read from the "item" object of the server's reply.
     */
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
        // Pausing main mirrors it going behind the new screen. peek leaves the intent queued, so
        // returnResult can still take it as a started-for-result entry.
        mainScreen.pause();
        Intent intent = shadowOf(main).peekNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands a finished screen's result back to the main screen, which comes back, as Android does. */
    private void returnResult(Activity screen) {
        // Takes the oldest intent main started for a result and delivers the finished screen's
        // result code and data under it. Main is then resumed, as on return from a real screen.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        mainScreen.resume();
    }

    @Test
    public void myTorlanorShowsMyProfileAndUploadsANewPhoto() throws Exception {
        openMyTorlanor(null);
        assertEquals("Anonymous", text(main, R.id.user_name));

        main.findViewById(R.id.user_thumb).performClick();
        // The photo click must start a picker for a result under SELECT_PICTURE. The test answers
        // it with a three-byte temporary file, so the upload is confirmed by the server image
        // having length 3.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RequestCodes.SELECT_PICTURE, picker.requestCode);
        File picked = File.createTempFile("photo", ".jpg");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> me().image != null);
        assertEquals(3, me().image.data.length);

        mainScreen.recreate(); // as after a rotation: the restored header shows me again
        // recreate yields a new activity instance, so main must be read from the controller again
        // before polling its header.
        main = mainScreen.get();
        waitFor(() -> "Anonymous".equals(text(main, R.id.user_name)));
    }

    @Test
    public void termsLinkShowsTheTermsForReading() throws Exception {
        openMyTorlanor(null);
        main.findViewById(R.id.terms_link).performClick();
        // The terms view is added on demand, so the wait checks that it exists before checking it
        // is shown. After agreeing, it must be removed rather than merely hidden.
        waitFor(() -> main.findViewById(R.id.terms_text) != null && main.findViewById(R.id.terms_text).isShown());
        assertTrue(text(main, R.id.terms_text).contains("terms of use"));
        main.findViewById(R.id.agree).performClick();
        waitFor(() -> main.findViewById(R.id.terms_text) == null);
    }

    /** Registers pat, whose alert for bikes matches the given listings of another user. */
    private void alertMatches(String... titles) throws Exception {
        // pat's token from registerUser posts an alert named "bike". sam then posts each title in
        // category 41, so pat gets one matching notification per title: one for the badge test,
        // two for the reading test.
        api("POST", "/api/alerts", registerUser("pat@example.com", "secret1"),
                Collections.singletonMap("alert", Collections.singletonMap("name", "bike")));
        String sam = registerUser("sam@example.com", "secret1");
        for (String title : titles) {
            postItem(sam, title, 41);
        }
    }

    @Test
    public void unreadNotificationsShowOnMyTorlanorAndItsTab() throws Exception {
        alertMatches("Red bike");
        openMyTorlanor("pat@example.com");
        waitFor(() -> tab(4).findViewById(R.id.badge).isShown());
        // The tab badge and the header badge must both count the single unread notification.
        assertEquals("1", ((TextView) tab(4).findViewById(R.id.badge)).getText().toString());
        assertEquals("1", text(main, R.id.notification_badge_text));
    }

    @Test
    public void settingsSavesMyProfileAndPassword() throws Exception {
        registerUser("pat@example.com", "secret1");
        openMyTorlanor("pat@example.com");
        // Comparing stored hashes before and after detects a password change without knowing how
        // the hash is computed.
        String before = me().passwordHash;
        SettingsActivity settings = open(R.id.profile_settings_button, SettingsActivity.class);
        ((EditText) settings.findViewById(R.id.et_first_name)).setText("Robin");
        ((EditText) settings.findViewById(R.id.et_last_name)).setText("Hood");
        ((EditText) settings.findViewById(R.id.et_password)).setText("greenwood");
        ((EditText) settings.findViewById(R.id.et_confirm_password)).setText("greenwood");
        settings.findViewById(R.id.submit_button).performClick();
        waitFor(settings::isFinishing);
        returnResult(settings);

        assertEquals("Robin", me().profile.get("first_name").getAsString());
        assertNotEquals(before, me().passwordHash);
        // The header shows the first name and the last name's initial: "Robin" and "Hood" become
        // "Robin H.".
        assertEquals("Robin H.", text(main, R.id.user_name));
    }

    @Test
    public void passwordThatDoesNotMatchItsConfirmationIsNotSent() throws Exception {
        openMyTorlanor(null);
        String before = me().passwordHash;
        SettingsActivity settings = open(R.id.profile_settings_button, SettingsActivity.class);
        ((EditText) settings.findViewById(R.id.et_first_name)).setText("Robin");
        ((EditText) settings.findViewById(R.id.et_password)).setText("greenwood");
        ((EditText) settings.findViewById(R.id.et_confirm_password)).setText("greenw00d");
        settings.findViewById(R.id.submit_button).performClick();

        // No wait is needed because the mismatch is caught before any request. The screen stays
        // open, and neither the password hash nor the first name changes on the server.
        assertEquals("Password and Confirmation do not match.", ShadowToast.getTextOfLatestToast());
        assertFalse(settings.isFinishing());
        assertEquals(before, me().passwordHash);
        assertFalse(me().profile.has("first_name"));
    }

    @Test
    public void logOutLeadsToANewAnonymousUser() throws Exception {
        openMyTorlanor(null);
        String oldEmail = account().name;
        SettingsActivity settings = open(R.id.profile_settings_button, SettingsActivity.class);
        settings.findViewById(R.id.logout).performClick();
        // Logout finishes settings at once, before any server reply.
        assertTrue(settings.isFinishing());
        returnResult(settings);

        // Handing the logout result to main makes it finish and start the anonymous screen. That
        // screen must create one fresh anonymous account with a different name from the old one.
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(AnonymousActivity.class.getName(), restart.getComponent().getClassName());
        AnonymousActivity start = Robolectric.buildActivity(AnonymousActivity.class, restart).setup().get();
        waitFor(start::isFinishing);
        Account[] accounts = AccountManager.get(main).getAccountsByType(AuthConstants.ACCOUNT_TYPE);
        assertEquals(1, accounts.length);
        assertNotEquals(oldEmail, accounts[0].name);
        assertTrue(server.store().userByEmail(accounts[0].name).anonymous);
    }

    @Test
    public void myListingsOpenEditable() throws Exception {
        openMyTorlanor(null);
        postItem(myToken(), "Red bike", 41);
        MyItemsActivity items = open(R.id.items_button, MyItemsActivity.class);
        ListView list = (ListView) items.findViewById(R.id.items_list);
        // The list fills only after the server replies, so the wait needs it visible and holding
        // exactly the one posted listing.
        waitFor(() -> list.isShown() && list.getChildCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);

        Intent shown = shadowOf(items).getNextStartedActivity();
        assertEquals(TorlanorItemActivity.class.getName(), shown.getComponent().getClassName());
        // The default of false means a missing extra fails the check.
        assertTrue(shown.getBooleanExtra("com.torlanor.app.extra.CAN_EDIT", false));
    }

    @Test
    public void promotionsBoughtAreListed() throws Exception {
        openMyTorlanor(null);
        JsonObject order = new JsonObject();
        order.addProperty("upsell_id", 1);
        order.addProperty("item_id", postItem(myToken(), "Red bike", 41));
        order.addProperty("stripe_card_token", "tok_visa");
        // Paid billing is switched on only around the order request. The finally switches it off
        // even if the request throws, so the static flag does not carry into later tests.
        Billing.setPaid(true);
        try {
            api("POST", "/api/orders/create_promotion", myToken(), Collections.singletonMap("order", order));
        } finally {
            Billing.setPaid(false);
        }
        MyPromotedItemsActivity promoted = open(R.id.promoted_items_button, MyPromotedItemsActivity.class);
        ListView list = (ListView) promoted.findViewById(R.id.items_list);
        waitFor(() -> list.isShown() && list.getChildCount() == 1);
        assertEquals("Red bike", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void noPromotionsOffersToPostAnItem() throws Exception {
        openMyTorlanor(null);
        MyPromotedItemsActivity promoted = open(R.id.promoted_items_button, MyPromotedItemsActivity.class);
        // With no promotions, the empty container shows, and its post button must open an item
        // editor that does not close itself on start.
        waitFor(() -> promoted.findViewById(R.id.no_items_container).isShown());
        promoted.findViewById(R.id.post_item).performClick();

        Intent editor = shadowOf(promoted).getNextStartedActivity();
        assertEquals(EditTorlanorItemActivity.class.getName(), editor.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(EditTorlanorItemActivity.class, editor).setup().get().isFinishing());

        server.stop(); // promotions that cannot be fetched leave the screen usable
        // resume undoes the pause from the first open before the promotions screen is opened again
        // with the server stopped. The latest dialog must then stop showing rather than stay up.
        mainScreen.resume();
        open(R.id.promoted_items_button, MyPromotedItemsActivity.class);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emailSettingsAreSavedOnLeaving() throws Exception {
        openMyTorlanor(null);
        MyEmailSettingsActivity email = open(R.id.email_settings_button, MyEmailSettingsActivity.class);
        // The chat email box starts ticked. Clicking its row unticks it, and leaving through back
        // with a null view triggers the save.
        assertTrue(((AnimatedCheckBox) email.findViewById(R.id.wants_chat_emails_checkbox)).isChecked());
        email.findViewById(R.id.wants_chat_emails).performClick();
        email.back(null);
        waitFor(email::isFinishing);
        returnResult(email);

        // On the server, this preference is stored under wants_conversation_message_received_email
        // in the profile, and reopening the screen must show it unticked.
        assertFalse(me().profile.get("wants_conversation_message_received_email").getAsBoolean());
        MyEmailSettingsActivity again = open(R.id.email_settings_button, MyEmailSettingsActivity.class);
        assertFalse(((AnimatedCheckBox) again.findViewById(R.id.wants_chat_emails_checkbox)).isChecked());
    }

    @Test
    public void emailSettingsThatCannotBeSavedLeaveMyTorlanorWorking() throws Exception {
        openMyTorlanor(null);
        MyEmailSettingsActivity email = open(R.id.email_settings_button, MyEmailSettingsActivity.class);
        // With the store's access tokens expired, saving on leave fails. A toast starting "Error
        // updating email settings" appears, and the header must still show the user.
        server.store().expireAccessTokens();
        email.back(null);
        waitFor(email::isFinishing);
        returnResult(email);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error updating email settings"));
        assertEquals("Anonymous", text(main, R.id.user_name));
    }

    /**
     * Depth-first search for a TextView whose text equals the given text. A matching but hidden
     * TextView counts as not found, and the search goes on to its siblings; a view that is neither
     * a match nor a ViewGroup returns false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view.isShown();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void categoriesIUntickLeaveMyFeedAndComeBackMarked() throws Exception {
        String other = registerUser("sam@example.com", "secret1");
        postItem(other, "Red bike", 41);
        postItem(other, "Oak table", 22);
        openMyTorlanor(null);
        MyCategoriesActivity categories = open(R.id.categories_button, MyCategoriesActivity.class);
        ListView list = (ListView) categories.findViewById(R.id.categories_list);
        waitFor(() -> list.getChildCount() > 3);
        // Row 3 is "Sports & Outdoors". Unticking it and leaving stores exactly one blacklisted
        // category id, 4.
        assertEquals("Sports & Outdoors", ((TextView) list.getChildAt(3).findViewById(R.id.category_title)).getText().toString());
        list.performItemClick(list.getChildAt(3), 3, 3);
        categories.back(null);
        waitFor(categories::isFinishing);
        assertEquals(Collections.singleton(4L), me().blacklistedCategoryIds);

        mainScreen.resume();
        tab(0).performClick();
        View feed = main.findViewById(R.id.vp_pages);
        // The feed is polled until the table in category 22 shows; the bike in category 41 must
        // then be absent.
        waitFor(() -> shows(feed, "Oak table"));
        assertFalse(shows(feed, "Red bike"));
        tab(4).performClick();
        MyCategoriesActivity again = open(R.id.categories_button, MyCategoriesActivity.class);
        ListView marked = (ListView) again.findViewById(R.id.categories_list);
        waitFor(() -> marked.getChildCount() > 3);
        // Row 3 comes back unticked, while its neighbour, row 2, stays ticked.
        assertFalse(((AnimatedCheckBox) marked.getChildAt(3).findViewById(R.id.check_box)).isChecked());
        assertTrue(((AnimatedCheckBox) marked.getChildAt(2).findViewById(R.id.check_box)).isChecked());
    }

    @Test
    public void readingANotificationDropsTheBadgeCount() throws Exception {
        alertMatches("Red bike", "Blue bike");
        openMyTorlanor("pat@example.com");
        // Two matching listings give a header badge of 2.
        waitFor(() -> "2".equals(text(main, R.id.notification_badge_text)));
        MyNotificationsActivity notifications = open(R.id.notifications_button, MyNotificationsActivity.class);
        ExpandableListView list = (ExpandableListView) notifications.findViewById(R.id.notifications_list);
        waitFor(() -> list.getChildCount() == 2);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Clicking the first notification must mark exactly one notification as read on the
        // server.
        waitFor(() -> server.store().notifications.values().stream().filter(n -> n.read).count() == 1);
        shadowOf(notifications).setIsTaskRoot(false); // it runs above the main screen
        notifications.back(null);
        returnResult(notifications);

        // After the result comes back, the tab badge drops from 2 to 1, and the header badge
        // agrees.
        waitFor(() -> "1".equals(((TextView) tab(4).findViewById(R.id.badge)).getText().toString()));
        assertEquals("1", text(main, R.id.notification_badge_text));

        // Opened alone, from a notification, back leads to the main screen and leaves this one.
        MyNotificationsActivity alone = open(R.id.notifications_button, MyNotificationsActivity.class);
        alone.back(null);
        // This new instance has no task-root override, unlike the first one. Back therefore starts
        // the main screen and finishes this screen.
        assertEquals(MainActivity.class.getName(), shadowOf(alone).getNextStartedActivity().getComponent().getClassName());
        assertTrue(alone.isFinishing());
    }
}
