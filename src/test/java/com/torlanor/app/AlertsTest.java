/*
 * Robolectric tests of alerts against the stub server. Each test signs up or logs a user in and
 * seeds alerts or listings through api calls. It then drives the real screens (the alerts tab, the
 * edit screen, a row's menu, a tapped row) or checks what the server stored. Helpers build the
 * JSON bodies, find the alerts fragment and its alert rows, open the new-alert screen from the
 * toolbar menu and feed a simulated GPS fix. The last two tests use the server alone: a matching
 * listing notifies another user's alert, and listings with another title, category or a far place
 * do not.
 */
package com.torlanor.app;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torlanor.app.authenticator.AuthConstants;
import com.torlanor.app.authenticator.AuthenticatorActivity;
import com.torlanor.app.data.ApiDatabase;
import com.torlanor.app.data.api.model.Alert;
import com.torlanor.app.data.api.model.Category;
import com.torlanor.app.ui.AlertsFragment;
import com.torlanor.app.ui.EditAlertActivity;
import com.torlanor.app.ui.MainActivity;
import com.torlanor.app.ui.SearchActivity;
import com.torlanor.stubserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlertsTest extends AppTestBase {
    /**
     * Every user in these tests gets this password, and logIn types it on the login screen.
     */
    private static final String PASSWORD = "secret12";

    /** The first start, then a log in through the login screen as a registered user; returns another token of that user. */
    private String logIn(String email) throws Exception {
        StartTest.signUp();
        // The user is registered on the server directly, so the login screen only has to sign in
        // an existing account.
        String token = registerUser(email, PASSWORD);
        final AuthenticatorActivity login = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
        login.findViewById(R.id.sign_in).performClick();
        waitFor(() -> login.isFinishing());
        return token;
    }

    /** Opens the alerts tab of the main screen. */
    private AlertsFragment openAlerts(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(3).performClick();
        // Stays null if no AlertsFragment is attached; if there are several, the last one listed
        // wins.
        AlertsFragment alerts = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AlertsFragment) alerts = (AlertsFragment) f;
        }
        return alerts;
    }

    /**
     * Each call reads the current list view, so the helpers see rows added after the page was
     * opened.
     */
    private static ListView list(AlertsFragment page) {
        return (ListView) page.getListView();
    }

    /**
     * Counts only Alert rows and skips others, such as the empty-state row, so row(page, 0) is the
     * first alert and null means the list shows none.
     */
    private static Alert row(AlertsFragment page, int i) {
        int seen = 0;
        for (int p = 0; p < list(page).getCount(); p++) {
            Object o = list(page).getItemAtPosition(p);
            // seen++ compares before it counts, so i = 0 matches the first Alert found.
            if (o instanceof Alert && seen++ == i) return (Alert) o;
        }
        return null;
    }

    /**
     * category_id is sent as a string and left out when categoryId is null; the position and
     * distance go as numbers.
     */
    private JsonObject alert(String name, Object categoryId, double lat, double lon, double distance) {
        JsonObject a = new JsonObject();
        a.addProperty("name", name);
        if (categoryId != null) a.addProperty("category_id", String.valueOf(categoryId));
        a.addProperty("latitude", lat);
        a.addProperty("longitude", lon);
        a.addProperty("distance", distance);
        return a;
    }

    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Lets the app ask for the position; the fix comes with fix(). The app keeps its first fix in a static, which a new start clears. */
    private static void allowLocation() throws Exception {
        // Writing null to the static through reflection makes the next position request wait for
        // the fix given by fix() instead of reusing one from an earlier test.
        Field cached = ApiDatabase.class.getDeclaredField("locationObservable");
        cached.setAccessible(true);
        cached.set(null, null);
        // Grants the permission and turns on the GPS provider of the shadow location manager; no
        // position exists until fix() is called.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static void fix(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // A Location built this way starts with no accuracy and a zero time, so both are set to
        // look like a fresh fix.
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        // The shadow passes the fix to the location listeners registered with the manager.
        shadowOf(locationManager()).simulateLocation(l);
    }

    /** The alerts page's "new alert" action, as the user picks it from the options menu. */
    private EditAlertActivity newAlert(MainActivity main) {
        // Running the main looper's pending work first lets the options menu be built before the
        // toolbar's menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) main.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
        // performIdentifierAction returns false when nothing handles the id, so the assert fails
        // if the menu lacks the new-alert action.
        assertTrue(menu.performIdentifierAction(R.id.new_alert, 0));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(EditAlertActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records the start, so the recorded intent is built into the edit
        // activity here.
        return Robolectric.buildActivity(EditAlertActivity.class, next).setup().get();
    }

    private static Spinner categories(EditAlertActivity edit) throws Exception {
        final Spinner spinner = (Spinner) edit.findViewById(R.id.alert_category);
        // Waits until the spinner holds more than one entry, taken here as the categories having
        // loaded from the server.
        waitFor(() -> spinner.getCount() > 1);
        return spinner;
    }

    @Test
    public void anonymousUserSeesTheEmptyAlertsPageWithoutAnAlertCall() throws Exception {
        StartTest.signUp();
        Account account = AccountManager.get(App.getContext()).getAccountsByType(AuthConstants.ACCOUNT_TYPE)[0];
        // The anonymous account's own token, so the alert posted below belongs to the same user
        // who opens the page.
        String token = AccountManager.get(App.getContext()).peekAuthToken(account, AuthConstants.AUTHTOKEN_TYPE);
        // Had the page asked the server, this alert would be listed.
        api("POST", "/api/alerts", token, alert("bike", null, 45.5, -73.6, 50));

        final AlertsFragment page = openAlerts(main());
        waitFor(() -> list(page).getCount() > 0);
        // The pause and idle give a late server reply time to land before the check that the empty
        // row is still the only row.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list(page).getCount());
        // Row 0 is the empty-state view, and its first child holds the text.
        ViewGroup empty = (ViewGroup) list(page).getAdapter().getView(0, null, list(page));
        assertEquals(page.getString(R.string.empty_alerts), ((TextView) empty.getChildAt(0)).getText().toString());
    }

    @Test
    public void seeMyAlerts() throws Exception {
        String token = logIn("ann@example.com");
        api("POST", "/api/alerts", token, alert("red bike", 41, 45.5, -73.6, 50));

        final AlertsFragment page = openAlerts(main());
        waitFor(() -> row(page, 0) != null);
        View row = list(page).getAdapter().getView(0, null, list(page));
        assertEquals("red bike", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // Category 41, as sent above, is expected to show under the title Bikes.
        assertEquals("Bikes", ((TextView) row.findViewById(R.id.category)).getText().toString());
    }

    @Test
    public void createAnAlertFromTheAlertsMenu() throws Exception {
        logIn("bob@example.com");
        allowLocation();
        // The controller is kept so the main screen can be paused and stopped while the edit
        // screen is on top, then started and resumed again.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final AlertsFragment page = openAlerts(controller.get());
        waitFor(() -> list(page).getCount() > 0);

        final EditAlertActivity edit = newAlert(controller.get());
        // Stopping the main activity mirrors it going behind the edit screen; the later resume is
        // when the list is expected to show the new alert.
        controller.pause().stop();
        Spinner spinner = categories(edit);
        ((EditText) edit.findViewById(R.id.alert_name)).setText("canoe");
        for (int i = 0; i < spinner.getCount(); i++) {
            // Picks the entry by its text; the saved category id checked below then shows that
            // Camping maps to 42.
            if ("Camping".equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        }
        ((SeekBar) edit.findViewById(R.id.alert_distance)).setProgress(30);
        edit.findViewById(R.id.save_button).performClick();
        // The fix arrives only after save is pressed, so saving has to wait for the position; the
        // stored latitude and longitude must be this fix.
        fix(45.5, -73.6);
        waitFor(() -> edit.isFinishing());

        // Takes the first stored alert, as this test stores no other.
        Store.Alert saved = server.store().alerts.values().iterator().next();
        assertEquals("canoe", saved.name);
        assertEquals(Long.valueOf(42), saved.categoryId);
        // The seek bar's progress of 30 is stored unchanged as the distance.
        assertEquals(30, saved.distance, 0);
        assertEquals(45.5, saved.latitude, 1e-6);
        assertEquals(-73.6, saved.longitude, 1e-6);

        controller.start().resume();
        waitFor(() -> row(page, 0) != null);
        assertEquals("canoe", row(page, 0).name);
    }

    @Test
    public void deleteAnAlertFromItsRowMenu() throws Exception {
        String token = logIn("cat@example.com");
        api("POST", "/api/alerts", token, alert("lamp", null, 45.5, -73.6, 50));
        final AlertsFragment page = openAlerts(main());
        waitFor(() -> row(page, 0) != null);

        View row = list(page).getAdapter().getView(0, null, list(page));
        row.findViewById(R.id.context_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's click listener is called directly with the delete item, as a tap on that
        // item would call it.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.delete));

        // Passes once the server holds no alert and the list shows only non-alert rows, that is
        // the empty state.
        waitFor(() -> server.store().alerts.isEmpty() && row(page, 0) == null && list(page).getCount() > 0);
    }

    @Test
    public void tappingAnAlertRunsItsSearch() throws Exception {
        String token = logIn("dan@example.com");
        api("POST", "/api/alerts", token, alert("tent", 42, 45.5, -73.6, 50));
        MainActivity main = main();
        final AlertsFragment page = openAlerts(main);
        waitFor(() -> row(page, 0) != null);

        // A click on position 0 is expected to start a search carrying the alert's name as the
        // query and its category.
        list(page).performItemClick(list(page).getAdapter().getView(0, null, list(page)), 0, 0);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        assertEquals("tent", search.getStringExtra(SearchManager.QUERY));
        assertEquals("Camping", ((Category) search.getSerializableExtra(Intents.EXTRA_CATEGORY)).title);
        SearchActivity results = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        // The results title joins the query and the category title with " - ".
        assertEquals("tent - Camping", results.getTitle().toString());
    }

    @Test
    public void aCategoryWithOnlyATitleIsMatchedByTitle() throws Exception {
        logIn("fay@example.com");
        // The category carries only a title, in lower case; the wait below expects it to select
        // the Bikes entry, so the match ignores case.
        Alert alert = new Alert();
        alert.name = "helmet";
        alert.category = new Category();
        alert.category.title = "bikes";
        EditAlertActivity edit = Robolectric.buildActivity(EditAlertActivity.class,
                EditAlertActivity.createIntent(App.getContext(), alert)).setup().get();
        Spinner spinner = categories(edit);
        waitFor(() -> "Bikes".equals(spinner.getSelectedItem()));
    }

    @Test
    public void aNewListingMatchingAnotherUsersAlertNotifiesThem() throws Exception {
        String token = logIn("gus@example.com");
        // This alert is in category 4 with distance 20 around the point used by the listings
        // below.
        api("POST", "/api/alerts", token, alert("red bike", 4, 45.5, -73.6, 20));
        String seller = registerUser("hal@example.com", PASSWORD);

        // Notifications are read right after the post returns, so the stub server has to create
        // them while it handles the post.
        api("POST", "/api/items", seller, listing("Red bike, barely used", 41, 45.55, -73.65));
        JsonArray notes = api("GET", "/api/notifications", token, null).getAsJsonArray("notifications");
        assertEquals(1, notes.size());
        assertTrue(notes.get(0).getAsJsonObject().get("message").getAsString().contains("red bike"));

        // Neither listing adds a notification and the count stays 1: the first has another
        // category, and the second lacks the words "red bike".
        api("POST", "/api/items", seller, listing("Red bike lights", 12, 45.55, -73.65));
        api("POST", "/api/items", seller, listing("Blue bike", 41, 45.55, -73.65));
        assertEquals(1, api("GET", "/api/notifications", token, null).getAsJsonArray("notifications").size());
    }

    @Test
    public void aListingOutsideTheAlertsDistanceDoesNotNotify() throws Exception {
        String token = logIn("ida@example.com");
        // No category is given, so the body carries no category_id.
        api("POST", "/api/alerts", token, alert("sofa", null, 45.5, -73.6, 20));
        String seller = registerUser("joe@example.com", PASSWORD);

        // Quebec City: about 230 km away.
        api("POST", "/api/items", seller, listing("Leather sofa", 21, 46.81, -71.21));
        assertEquals(0, api("GET", "/api/notifications", token, null).getAsJsonArray("notifications").size());
    }

    /**
     * Every listing has the price 40; only the title, category and place change between calls.
     */
    private static JsonObject listing(String title, int category, double lat, double lon) {
        JsonObject item = new JsonObject();
        item.addProperty("title", title);
        item.addProperty("price", 40);
        item.addProperty("category_id", String.valueOf(category));
        item.addProperty("latitude", lat);
        item.addProperty("longitude", lon);
        return item;
    }
}
