/*
 * Drives the app's conversation features end to end against the stub server. Every test starts
 * with two registered accounts whose tokens are in ann and bob. Helpers post listings and messages
 * over the API as those devices would. logIn then signs in as the first account through the login
 * screen and keeps the main screen's controller in mainScreen. Robolectric does not launch started
 * activities by itself, so each helper builds the next screen from the recorded intent and passes
 * results back by hand. Tests check both what the screens show and what the server's Store
 * recorded.
 */
package com.torlanor.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torlanor.app.authenticator.AuthenticatorActivity;
import com.torlanor.app.ui.ChatFragment;
import com.torlanor.app.ui.ConversationActivity;
import com.torlanor.app.ui.MainActivity;
import com.torlanor.app.ui.TorlanorItemActivity;
import com.torlanor.app.data.api.model.Conversation;
import com.torlanor.app.data.api.model.TorlanorItem;
import com.torlanor.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConversationsTest extends AppTestBase {
    /**
     * Access tokens of the two accounts, set before each test. Both use the same password.
     */
    String ann, bob;
    /**
     * Kept so a test can pause and resume the main screen around another activity it builds.
     */
    ActivityController<MainActivity> mainScreen;

    @Before
    public void twoUsers() throws Exception {
        // logIn always types this first account's credentials, so tests see the app from its side.
        ann = registerUser("ann@example.com", "secret1");
        bob = registerUser("bob@example.com", "secret1");
    }

    /** Starts the app and logs in as Ann on its login screen; returns the main screen. */
    MainActivity logIn() throws Exception {
        // The anonymous sign-up from StartTest.signUp comes first, as ListingTest.logIn also does.
        // Then the registered credentials are typed into the login screen.
        StartTest.signUp();
        AuthenticatorActivity login = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.sign_in).performClick();
        // The login screen finishes once sign-in succeeds. The main screen is then built from the
        // intent the login screen recorded.
        waitFor(login::isFinishing);
        mainScreen = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        return mainScreen.get();
    }

    /** Posts a listing with a photo as its owner's device does; returns its id. */
    String postItem(String token, String title) throws Exception {
        JsonObject item = new JsonObject();
        item.addProperty("title", title);
        item.addProperty("price", 20);
        item.addProperty("zipcode", "M5V");
        JsonObject body = new JsonObject();
        body.add("item", item);
        // The create reply nests the new id inside "item". The photo goes up afterwards as a
        // separate multipart request to that item's item_images path.
        String id = api("POST", "/api/items", token, body).getAsJsonObject("item").get("id").getAsString();
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/items/" + id + "/item_images").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + token);
        // Boundary "b" must match the "--b" and "--b--" delimiters written below. The single part
        // fills the field item_image[image] with JPEG content.
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--b\r\nContent-Disposition: form-data; name=\"item_image[image]\"; filename=\"a.jpg\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\njpeg\r\n--b--\r\n").getBytes("UTF-8"));
        }
        // Reading the response code completes the request. A 201 shows that the server stored the
        // image.
        assertEquals(201, c.getResponseCode());
        return id;
    }

    /** Sends a message as the given user's device does: a first one about an item, or a reply. */
    JsonObject say(String token, String path, String text) throws Exception {
        // The text is wrapped as {message: {body: text}} and posted to path with the sender's
        // token.
        JsonObject m = new JsonObject();
        m.addProperty("body", text);
        JsonObject o = new JsonObject();
        o.add("message", m);
        return api("POST", path, token, o);
    }

    /** Bob asks about a listing of Ann's. */
    void bobAsks(String title) throws Exception {
        // Posts a new listing owned by ann on every call, so two calls produce two separate
        // conversations, each with one opening message.
        say(bob, "/api/conversations?item_id=" + postItem(ann, title), "Is the " + title + " for sale?");
    }

    /** Opens the conversations tab and waits for its rows. */
    ListView conversationsTab(MainActivity main, int rows) throws Exception {
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(1).performClick();
        // Child 1 of the tab bar is the conversations tab. The list is found through whichever
        // attached fragment is a ChatFragment, and it stays null if none is attached.
        ListView list = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatFragment) list = (ListView) f.getView().findViewById(R.id.list_view);
        }
        final ListView l = list;
        // Passes only when the adapter is set and holds exactly the expected number of
        // Conversation entries. rows skips the adapter's other kinds of entries.
        waitFor(() -> l.getAdapter() != null && rows(l) == rows);
        return list;
    }

    /** Taps a row and opens the screen it starts, once its messages have loaded. */
    ConversationActivity open(MainActivity main, ListView list, int row) throws Exception {
        // The click only records the intent of the screen it starts. The screen is built from that
        // intent here, and the wait lasts until at least one message is in its list.
        shadowOf(list).performItemClick(row);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), next.getComponent().getClassName());
        ConversationActivity screen = Robolectric.buildActivity(ConversationActivity.class, next).setup().get();
        final ListView messages = (ListView) screen.findViewById(R.id.list_view);
        waitFor(() -> messages.getAdapter().getCount() > 0);
        return screen;
    }

    /** Hands the finished screen's result back to the main screen, as Android does. */
    static void back(MainActivity main, Activity screen) {
        // Gives the main screen the finished screen's own intent and result code, with no data
        // intent. Tests then expect the main screen's list to change.
        shadowOf(main).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), null);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static float rowAlpha(ListView list, int row) {
        // Builds a fresh row view for the position and reads its message container's alpha. The
        // tests expect 1 for an unread row and 0.5 once it has been read.
        return list.getAdapter().getView(row, null, list).findViewById(R.id.message_container).getAlpha();
    }

    JsonArray conversationsOf(String token) throws Exception {
        // Only page 1 is fetched, which holds the few conversations these tests create.
        return api("GET", "/api/conversations?page=1", token, null).getAsJsonArray("conversations");
    }

    @Test
    public void conversationsTabListsMyConversationsAndOpensOne() throws Exception {
        bobAsks("Red bike");
        MainActivity main = logIn();
        ListView list = conversationsTab(main, 1);
        // getView with no view to recycle builds the row on its own, so its texts can be read
        // without a layout pass.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Red bike", text(row, R.id.torlanor_item_title));
        assertEquals("Is the Red bike for sale?", text(row, R.id.message_body));

        ConversationActivity screen = open(main, list, 0);
        assertEquals("Red bike", text(screen, R.id.item_header_text));
    }

    @Test
    public void garageSaleWithoutPhotosShowsInTheListAndOpens() throws Exception {
        // This garage sale has no price, zipcode or photo, unlike postItem's listings. The row and
        // the conversation screen must still show its title.
        JsonObject sale = new Gson().fromJson("{item: {type: 'GarageSale', title: 'Yard sale', description: 'Toys', first_garage_sale_is_on: '2030-06-01'}}", JsonObject.class);
        say(bob, "/api/conversations?item_id=" + api("POST", "/api/items", ann, sale).getAsJsonObject("item").get("id").getAsString(), "When?");
        MainActivity main = logIn();
        ListView list = conversationsTab(main, 1);
        assertEquals("Yard sale", text(list.getAdapter().getView(0, null, list), R.id.torlanor_item_title));
        assertEquals("Yard sale", text(open(main, list, 0), R.id.item_header_text));
    }

    @Test
    public void myUnreadRowTurnsReadAfterIOpenIt() throws Exception {
        bobAsks("Red bike");
        MainActivity main = logIn();
        ListView list = conversationsTab(main, 1);
        // A newly received conversation row is drawn at full alpha.
        assertEquals(1f, rowAlpha(list, 0), 0);

        ConversationActivity screen = open(main, list, 0);
        // The finished screen is handed back to the main screen, and the same single row must then
        // show at alpha 0.5.
        screen.finish();
        back(main, screen);
        waitFor(() -> list.getAdapter().getCount() == 1 && rowAlpha(list, 0) == 0.5f);
    }

    @Test
    public void conversationScreenShowsTheOtherUserAndTheListingWhichOpens() throws Exception {
        bobAsks("Red bike");
        MainActivity main = logIn();
        ConversationActivity screen = open(main, conversationsTab(main, 1), 0);
        // The other party shows as first name plus last initial: "bob" and "Tester" give "bob T.".
        assertEquals("bob T.", text(screen, R.id.user_name_text));
        ListView messages = (ListView) screen.findViewById(R.id.list_view);
        assertEquals(1, messages.getAdapter().getCount());

        // Tapping the listing header starts the item screen, with the TorlanorItem passed as a
        // serializable extra under Intents.EXTRA_TORLANOR_ITEM.
        screen.findViewById(R.id.header_view).performClick();
        Intent item = shadowOf(screen).getNextStartedActivity();
        assertEquals(TorlanorItemActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("Red bike", ((TorlanorItem) item.getSerializableExtra(Intents.EXTRA_TORLANOR_ITEM)).title);
    }

    @Test
    public void theOtherUserIsShownWhicheverOfTheTwoIAm() throws Exception {
        bobAsks("Red bike");
        // Now the logged-in account owns the listing in one conversation and asks about a listing
        // in the other. Both rows must still name the other account.
        say(ann, "/api/conversations?item_id=" + postItem(bob, "Blue lamp"), "Hello Bob");
        MainActivity main = logIn();
        ListView list = conversationsTab(main, 2);
        assertEquals("bob T.", text(open(main, list, 0), R.id.user_name_text));
        assertEquals("bob T.", text(open(main, list, 1), R.id.user_name_text));
    }

    @Test
    public void replyIsShownAtOnceAndSent() throws Exception {
        bobAsks("Red bike");
        MainActivity main = logIn();
        ConversationActivity screen = open(main, conversationsTab(main, 1), 0);
        ListView messages = (ListView) screen.findViewById(R.id.list_view);
        ((EditText) screen.findViewById(R.id.message_body)).setText("Yes it is");
        screen.findViewById(R.id.send_button).performClick();
        // The reply is in the list at once, before the server answers, which makes two messages.
        assertEquals(2, messages.getAdapter().getCount());

        // This test's store holds a single conversation, so its first value is that one. The wait
        // covers the time the send takes to reach the server.
        Store.Conversation stored = server.store().conversations.values().iterator().next();
        waitFor(() -> stored.messages.size() == 2);
        assertEquals("Yes it is", stored.messages.get(1).body);
    }

    @Test
    public void failedReplyIsTakenOutWithAToast() throws Exception {
        bobAsks("Red bike");
        MainActivity main = logIn();
        ConversationActivity screen = open(main, conversationsTab(main, 1), 0);
        ListView messages = (ListView) screen.findViewById(R.id.list_view);
        // With the server stopped, the send fails. The message is added first (count 2) and taken
        // out again once the failure toast appears (count 1).
        server.stop();
        ((EditText) screen.findViewById(R.id.message_body)).setText("Yes it is");
        screen.findViewById(R.id.send_button).performClick();
        assertEquals(2, messages.getAdapter().getCount());
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(1, messages.getAdapter().getCount());
    }

    @Test
    public void emptyReplyCannotBeSent() throws Exception {
        bobAsks("Red bike");
        MainActivity main = logIn();
        ConversationActivity screen = open(main, conversationsTab(main, 1), 0);
        EditText body = (EditText) screen.findViewById(R.id.message_body);
        View send = screen.findViewById(R.id.send_button);
        // The button is enabled only while the body has text. It is checked before typing, after
        // typing and after clearing.
        assertFalse(send.isEnabled());
        body.setText("Yes");
        assertTrue(send.isEnabled());
        body.setText("");
        assertFalse(send.isEnabled());
    }

    @Test
    public void deletingOrReportingClosesTheConversationAndTheListDropsIt() throws Exception {
        bobAsks("Red bike");
        bobAsks("Green chair");
        MainActivity main = logIn();
        ListView list = conversationsTab(main, 2);
        // The first opt-out taps option 0 alone, the second taps 1 and then 2. Each one must
        // remove its conversation from the list and from the server, and the store keeps one
        // reason for each, expected in the order they were made.
        optOut(main, list, 0);
        waitFor(() -> rows(list) == 1);
        optOut(main, list, 1, 2);
        waitFor(() -> rows(list) == 0);
        assertEquals(0, conversationsOf(ann).size());
        List<String> reasons = new ArrayList<>();
        for (Store.OptOut o : server.store().optOuts.values()) reasons.add(o.reason);
        assertEquals(Arrays.asList("other", "abusive"), reasons);
    }

    /** Opens the first conversation, taps the chat menu's options at these positions, and comes back. */
    void optOut(MainActivity main, ListView list, int... taps) throws Exception {
        // Always opens row 0, because the previous opt-out has already removed the row that came
        // first.
        ConversationActivity screen = open(main, list, 0);
        screen.findViewById(R.id.chat_menu).performClick();
        ExpandableListView options = (ExpandableListView) screen.findViewById(R.id.popup_options);
        // Taps go in the order given, with each position passed as both position and id.
        for (int tap : taps) options.performItemClick(null, tap, tap);
        waitFor(screen::isFinishing);
        // The screen must finish with RESULT_OK, and back then passes that result to the main
        // screen.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        back(main, screen);
    }

    static int rows(ListView list) {
        int n = 0;
        // Counts only Conversation entries, because the adapter can also hold entries of other
        // kinds.
        for (int i = 0; i < list.getAdapter().getCount(); i++) if (list.getAdapter().getItem(i) instanceof Conversation) n++;
        return n;
    }

    @Test
    public void firstMessageFromAListingStartsAConversationBothUsersSee() throws Exception {
        postItem(bob, "Blue lamp");
        // Fine location permission, an enabled GPS provider and a recent fix at set coordinates
        // let the main feed load listings near that position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(43.6426);
        here.setLongitude(-79.3871);
        here.setTime(System.currentTimeMillis());
        MainActivity main = logIn();
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.vp_pages).findViewById(R.id.list_view);
        // The fix is simulated again on every poll, so the feed gets a location whenever it starts
        // listening. The wait ends once a tile with an image view is laid out.
        waitFor(() -> { shadowOf(lm).simulateLocation(here); return grid.findViewById(R.id.torlanor_item_imageview) != null; });
        // Clicks every laid-out child that has an image view. bob posted the only listing, so this
        // opens it.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).findViewById(R.id.torlanor_item_imageview) != null) grid.getChildAt(i).performClick();
        }
        Intent next = shadowOf(main).getNextStartedActivity();
        // The main screen is paused while the item screen is in front and resumed after it closes,
        // as on a device.
        mainScreen.pause();
        TorlanorItemActivity listing = Robolectric.buildActivity(TorlanorItemActivity.class, next).setup().get();
        waitFor(() -> text(listing, R.id.torlanor_item_title).equals("Blue lamp"));
        listing.findViewById(R.id.send_message).performClick();
        // The message dialog is built after the tap, so the wait lasts until the latest dialog
        // holds the body field.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.body) != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.body)).setText("Is the lamp still there?");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Success is checked on the server: bob's account sees one conversation, and its newest
        // notification carries the sent text.
        waitFor(() -> conversationsOf(bob).size() == 1);
        JsonObject notification = api("GET", "/api/notifications", bob, null).getAsJsonArray("notifications").get(0).getAsJsonObject();
        assertEquals("Is the lamp still there?", notification.get("body_text").getAsString());
        listing.finish();
        mainScreen.resume();

        ListView list = conversationsTab(main, 1);
        assertEquals("Is the lamp still there?", text(list.getAdapter().getView(0, null, list), R.id.message_body));
    }
}
