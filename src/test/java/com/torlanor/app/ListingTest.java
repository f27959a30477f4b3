/*
 * Exercises the listing screens, the store front and the poster's profile against the stub server.
 * A shadow geocoder places every location in Toronto. Before each test, fine location is granted
 * and a seller account is registered. Helpers post items and upload media over the API as that
 * seller, and open a listing either from the feed of a newly built main screen or through My
 * items. Each next screen is built from the intent the previous one started. located keeps the
 * device reporting one position while the looper runs, because the feed and the listing screens
 * wait for a location. Tests then check screen content, started intents, dialogs and the records
 * in the server's Store.
 */
package com.torlanor.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torlanor.app.authenticator.AuthenticatorActivity;
import com.torlanor.app.data.api.model.TorlanorItem;
import com.torlanor.app.ui.*;
import com.torlanor.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The listing screens (item, garage sale, vehicle), the store front and the poster's profile. */
@Config(shadows = ListingTest.TorontoGeocoder.class)
public class ListingTest extends AppTestBase {
    /** The device's geocoder: every place is in Toronto. */
    @Implements(Geocoder.class)
    public static class TorontoGeocoder {
        /**
         * Ignores the coordinates and max and returns one address whose locality is Toronto, so
         * the city a screen shows never depends on a geocoding service.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CANADA);
            address.setLocality("Toronto");
            return Collections.singletonList(address);
        }
    }

    /**
     * Access token of the account that owns every listing postItem and upload create.
     */
    private String seller;

    @Before
    public void registerSeller() throws Exception {
        // Granted before any screen asks for location, so screens that load listings by position
        // can proceed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        seller = registerUser("seller@example.com", "secret123");
    }

    /** Runs the looper, the device finding itself near Toronto, until the condition holds. */
    static void located(Callable<Boolean> condition) throws Exception {
        // The provider is enabled once, and the same location is pushed on every poll, so a
        // listener registered at any point during the wait still gets a fix.
        ShadowLocationManager manager = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE));
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(43.6426);
        here.setLongitude(-79.3871);
        waitFor(() -> {
            manager.simulateLocation(here);
            return condition.call();
        });
    }

    /** Posts an item as the seller; extra holds more JSON fields, as name and value pairs. */
    private long postItem(String title, Object... extra) throws Exception {
        // Starts from a default price and zipcode. Extra pairs are added afterwards, so a pair
        // with the same name replaces a default, e.g. "zipcode", "" gives an empty zipcode. extra
        // must have even length, since an odd one throws when extra[i + 1] is read.
        JsonObject item = new Gson().fromJson("{price: 25, zipcode: 'M5V'}", JsonObject.class);
        item.addProperty("title", title);
        for (int i = 0; i < extra.length; i += 2) {
            // toJsonTree keeps each value's JSON type, e.g. true stays a JSON boolean and
            // "GarageSale" a string.
            item.add((String) extra[i], new Gson().toJsonTree(extra[i + 1]));
        }
        JsonObject body = new JsonObject();
        body.add("item", item);
        // The id comes back as a long, the type the tests then use with Store's items map and its
        // itemId fields.
        return api("POST", "/api/items", seller, body).getAsJsonObject("item").get("id").getAsLong();
    }

    /** Adds a picture to the seller's item, with a video when asked, as the editor uploads them. */
    private void upload(long itemId, boolean video) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/items/" + itemId + "/item_images").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + seller);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=part");
        // The two %s slots take the field name and the file extension. The image part carries an 8
        // by 8 RGB PNG written by ImageIO. The optional video part is named a.mp4 and has a short
        // text body.
        String part = "--part\r\nContent-Disposition: form-data; name=\"item_image[%s]\"; filename=\"a.%s\"\r\n\r\n";
        try (OutputStream out = c.getOutputStream()) {
            out.write(String.format(part, "image", "png").getBytes("UTF-8"));
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
            // The image part is closed with CRLF. With video, the mp4 part comes next, and the
            // closing boundary always ends the body.
            out.write(("\r\n" + (video ? String.format(part, "video", "mp4") + "clip\r\n" : "") + "--part--\r\n").getBytes("UTF-8"));
        }
        // No request method is set. Because output was requested, HttpURLConnection sends POST. A
        // 201 shows that the upload was stored.
        assertEquals(201, c.getResponseCode());
    }

    /** Signs up anonymously, then logs in with a registered account from the login screen. */
    private static void logIn(String email) throws Exception {
        StartTest.signUp();
        AuthenticatorActivity login = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret123");
        login.findViewById(R.id.sign_in).performClick();
        waitFor(login::isFinishing);
    }

    /**
     * Returns the first attached fragment of the given type, and fails the test when none is
     * attached.
     */
    private static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The row of a list or grid whose view with the given id shows the text; null when none does. */
    private static View row(ViewGroup list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(id);
            // A child without the id is skipped. Only attached children are searched, so a row
            // scrolled out of view or not yet laid out counts as absent.
            if (view != null && text.contentEquals(view.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens the main screen and taps the feed's tile with the given title. */
    private Intent openFromFeed(String title) throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = (RecyclerView) page(controller.get(), TorlanorItemsFragment.class).getView().findViewById(R.id.list_view);
        // The feed fills only after a location arrives. The wait ends once a laid-out tile shows
        // the title.
        located(() -> row(list, R.id.title, title) != null);
        row(list, R.id.title, title).performClick();
        // Taking the started intent consumes it, so later checks on this screen see only newer
        // launches.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        controller.pause().resume(); // back on the main screen later, its loading dialog goes
        return next;
    }

    /** From the main screen's My Torlanor tab, opens My items and taps the item with the given title. */
    private Intent openFromMyItems(String title) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(4).performClick();
        // Idling runs the tab switch's pending work so MyTorlanorFragment is attached before page
        // searches for it.
        shadowOf(Looper.getMainLooper()).idle();
        page(main, MyTorlanorFragment.class).getView().findViewById(R.id.items_button).performClick();
        // open checks that the intent names MyItemsActivity and waits for its loading dialog to
        // close.
        MyItemsActivity mine = open(MyItemsActivity.class, shadowOf(main).getNextStartedActivity());
        pick((ListView) mine.findViewById(R.id.items_list), title);
        return shadowOf(mine).getNextStartedActivity();
    }

    /** Taps the list's entry (an item's title, or a string), once it is there. */
    private static void pick(ListView list, String title) throws Exception {
        // The index is held in a one-element array so the lambda can update it. It stays -1 until
        // a match appears, and a later match replaces an earlier one, so the last matching entry
        // is tapped.
        int[] at = {-1};
        located(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                Object item = list.getItemAtPosition(i);
                // TorlanorItem entries are matched by title. Any other entry is compared with
                // equals, e.g. a plain string choice such as "Other" in a list dialog.
                at[0] = title.equals(item instanceof TorlanorItem ? ((TorlanorItem) item).title : item) ? i : at[0];
            }
            return at[0] >= 0;
        });
        shadowOf(list).performItemClick(at[0]);
    }

    /** Builds the screen the intent names, and waits for it to load (its progress dialog gone). */
    private static <A extends Activity> A open(Class<A> type, Intent intent) throws Exception {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        A screen = Robolectric.buildActivity(type, intent).setup().get();
        // Passes when no dialog was ever shown or when the latest one is no longer showing.
        located(() -> dialog() == null || !dialog().isShowing());
        return screen;
    }

    /** The screen that the activity started last. */
    private static String next(Activity activity) {
        // Pops the recorded intent, so a second call returns the launch after it.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void tap(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // only visible positions can be tapped.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.torlanor_item_imageview).performClick();
    }

    /** The dialog on screen, once the one just asked for has been shown. */
    private static AlertDialog dialog() {
        // Idling first runs posted work, so a dialog that was just requested has been shown. Null
        // means no alert dialog has been shown.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void send(String message) {
        // Fills the latest dialog's body field and confirms with its positive button.
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.body)).setText(message);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps a choice in the list dialog on screen. */
    private static void choose(String choice) throws Exception {
        // The options list is the first child of the dialog's custom view container, and pick taps
        // the entry equal to the choice.
        pick((ListView) ((ViewGroup) dialog().findViewById(android.R.id.custom)).getChildAt(0), choice);
    }

    /** The map that the listing screen shows. */
    private static GoogleMap map(FragmentActivity screen) {
        // Reaches the map through the item fragment's child fragment manager, where it sits in
        // map_container.
        return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.item_fragment_container)
                .getChildFragmentManager().findFragmentById(R.id.map_container)).getMap();
    }

    @Test
    public void viewsAnItemWithItsImagesVideoMapCityAndRelatedListings() throws Exception {
        // Two uploads, the second with a video, give the asset strip two entries. The tests expect
        // position 1 to show the play button and position 0 to hide it.
        long bike = postItem("Red bicycle");
        upload(bike, false);
        upload(bike, true);
        postItem("Blue scooter");
        StartTest.signUp();
        ActivityController<TorlanorItemActivity> controller = Robolectric.buildActivity(
                TorlanorItemActivity.class, openFromFeed("Red bicycle")).setup();
        TorlanorItemActivity screen = controller.get();
        located(() -> dialog() == null || !dialog().isShowing());
        // Opening the listing once counts one view, shown as "1 views".
        assertEquals("1 views", text(screen, R.id.views));
        assertEquals("Toronto", text(screen, R.id.city_name));
        // The first map shape is a circle whose center lies within 0.001 of latitude 43.6426.
        assertEquals(43.6426, ((CircleOptions) map(screen).getShapes().get(0)).getCenter().latitude, 0.001);

        RecyclerView strip = (RecyclerView) screen.findViewById(R.id.asset_list);
        View play = screen.findViewById(R.id.large_play_button);
        assertEquals(2, strip.getAdapter().getItemCount());
        tap(strip, 1);
        assertEquals(View.VISIBLE, play.getVisibility());
        // With the video asset selected, tapping the large image starts VideoActivity. A playback
        // error reported to its VideoView must close the loading dialog.
        screen.findViewById(R.id.large_image_view).performClick();
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        AlertDialog loading = dialog();
        shadowOf((VideoView) video.findViewById(R.id.video_view)).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(loading.isShowing());
        tap(strip, 0);
        assertEquals(View.GONE, play.getVisibility());

        // Tapping the first related listing loads that listing into the same screen rather than
        // starting a new one.
        tap((RecyclerView) screen.findViewById(R.id.related_list), 0);
        located(() -> "Blue scooter".equals(text(screen, R.id.torlanor_item_title)));

        // After recreation the map must hold exactly one shape, so shapes are not added again per
        // load.
        controller.recreate();
        located(() -> dialog() == null || !dialog().isShowing());
        assertEquals(1, map(controller.get()).getShapes().size());
    }

    @Test
    public void aGarageSaleShowsItsSecondDayOnlyWhenItHasOne() throws Exception {
        // Only the second sale sets has_second_date, so only its screen should show the
        // second-date layout.
        postItem("Yard sale", "type", "GarageSale", "first_garage_sale_is_on", "2030-06-01");
        postItem("Porch sale", "type", "GarageSale", "first_garage_sale_is_on", "2030-06-08", "has_second_date", true);
        StartTest.signUp();
        TorlanorGarageSaleActivity screen = open(TorlanorGarageSaleActivity.class, openFromFeed("Yard sale"));
        assertFalse(screen.findViewById(R.id.second_date_layout).isShown());
        tap((RecyclerView) screen.findViewById(R.id.related_list), 0);
        // The related sale loads into the same screen, and its first date shows as weekday, month
        // and day.
        located(() -> "Saturday, June 8".equals(text(screen, R.id.first_date)));
        assertTrue(screen.findViewById(R.id.second_date_layout).isShown());
    }

    @Test
    public void backReturnsToThePreviouslyViewedRelatedItemBeforeClosing() throws Exception {
        postItem("Red bicycle");
        postItem("Blue scooter", "zipcode", ""); // no place, so no coordinates
        StartTest.signUp();
        TorlanorItemActivity screen = open(TorlanorItemActivity.class, openFromFeed("Red bicycle"));
        tap((RecyclerView) screen.findViewById(R.id.related_list), 0);
        located(() -> "Blue scooter".equals(text(screen, R.id.torlanor_item_title)));
        assertNull(ShadowToast.getLatestToast()); // it loaded whole, with no error

        // The first back press returns to the earlier listing instead of finishing. The second,
        // with no earlier listing left, finishes the screen.
        screen.onBackPressed();
        located(() -> "Red bicycle".equals(text(screen, R.id.torlanor_item_title)));
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void contactsThePosterByMessageCallAndReport() throws Exception {
        JsonObject user = new Gson().fromJson("{user: {phone_number: '4165550100'}}", JsonObject.class);
        // The seller's phone number is set before posting, so the call button has a number.
        // allow_calls enables calling on the listing.
        api("PUT", "/api/users/me", seller, user);
        long bike = postItem("Red bicycle", "allow_calls", true);
        registerUser("buyer@example.com", "secret123");
        // The buyer is a second registered account, so the seller is another user and the contact
        // buttons act instead of asking for login.
        logIn("buyer@example.com");
        TorlanorItemActivity screen = open(TorlanorItemActivity.class, openFromFeed("Red bicycle"));

        screen.findViewById(R.id.send_message).performClick();
        send("Is it still for sale?");
        // The server files the conversation a moment before its first message.
        waitFor(() -> server.store().conversations.values().stream().anyMatch(c -> !c.messages.isEmpty()));
        // With one conversation in the store, its first value is checked for item id and first
        // message.
        Store.Conversation conversation = server.store().conversations.values().iterator().next();
        assertEquals(bike, conversation.itemId);
        assertEquals("Is it still for sale?", conversation.messages.get(0).body);

        // The phone button starts the dialer with the number filled in (ACTION_DIAL) rather than
        // placing the call.
        screen.findViewById(R.id.phone).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4165550100", dial.getDataString());

        screen.findViewById(R.id.report_item_button).performClick();
        // Confirming the report dialog files a report whose reportableId is the item id as a
        // string, and closes the screen.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);
        assertEquals(String.valueOf(bike), server.store().reports.values().iterator().next().reportableId);
    }

    @Test
    public void anonymousUserIsSentToLogInToContactThePoster() throws Exception {
        postItem("Red bicycle", "allow_calls", true);
        StartTest.signUp();
        TorlanorItemActivity screen = open(TorlanorItemActivity.class, openFromFeed("Red bicycle"));
        // Parallel arrays: each button's tap must start the login screen with the matching prompt
        // under the "Login Text" extra.
        String[] texts = {"send this user a message", "call this user", "report this item"};
        int[] buttons = {R.id.send_message, R.id.phone, R.id.report_item_button};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            Intent login = shadowOf(screen).getNextStartedActivity();
            assertEquals(AuthenticatorActivity.class.getName(), login.getComponent().getClassName());
            assertEquals(texts[i], login.getStringExtra("Login Text"));
        }
        // No conversation or report reaches the server while the user is anonymous.
        assertTrue(server.store().conversations.isEmpty());
        assertTrue(server.store().reports.isEmpty());
    }

    @Test
    public void ownerEditsPromotesAndMarksAnItemSoldFromMyItems() throws Exception {
        long bike = postItem("Red bicycle");
        logIn("seller@example.com");
        TorlanorItemActivity screen = open(TorlanorItemActivity.class, openFromMyItems("Red bicycle"));
        // next pops each started intent, so the edit launch and the promote launch are checked one
        // at a time.
        screen.findViewById(R.id.edit_button).performClick();
        assertEquals(EditTorlanorItemActivity.class.getName(), next(screen));
        screen.findViewById(R.id.promote_button).performClick();
        assertEquals(PromotionsActivity.class.getName(), next(screen));

        screen.findViewById(R.id.delete_button).performClick();
        // Choosing "Item Sold" in the delete dialog marks the item sold in the store, keeps it
        // undeleted and closes the screen.
        choose("Item Sold");
        waitFor(screen::isFinishing);
        Store.Item item = server.store().items.get(bike);
        assertTrue(item.attrs.get("sold").getAsBoolean());
        assertFalse(item.deleted);
    }

    @Test
    public void otherDeletesAVehicleFromTheOwnersMenu() throws Exception {
        long car = postItem("Old sedan", "type", "Vehicle", "vehicle_make", "Honda", "vehicle_automatic", true);
        logIn("seller@example.com");
        TorlanorAutomotiveActivity screen = open(TorlanorAutomotiveActivity.class, openFromMyItems("Old sedan"));
        // Vehicle fields posted over the API show on the automotive screen.
        assertEquals("Honda", text(screen, R.id.vehicle_make));
        screen.findViewById(R.id.edit_button).performClick();
        assertEquals(EditTorlanorAutomotiveActivity.class.getName(), next(screen));

        // Here the delete starts from the options menu. Choosing "Other" sets the stored item's
        // deleted flag.
        shadowOf(screen).clickMenuItem(R.id.delete_torlanor_item);
        choose("Other");
        waitFor(screen::isFinishing);
        assertTrue(server.store().items.get(car).deleted);
    }

    @Test
    public void ownerGetsEditButtonsAndMenuOnlyWhenOpenedToEdit() throws Exception {
        postItem("Yard sale", "type", "GarageSale", "first_garage_sale_is_on", "2030-06-01");
        logIn("seller@example.com");
        TorlanorGarageSaleActivity fromFeed = open(TorlanorGarageSaleActivity.class, openFromFeed("Yard sale"));
        // Opened from the feed, even the owner sees neither button bar and has no edit menu item.
        // Opened from My items, the edit bar and the delete menu item appear.
        assertFalse(fromFeed.findViewById(R.id.button_bar).isShown());
        assertFalse(fromFeed.findViewById(R.id.editbutton_bar).isShown());
        assertNull(shadowOf(fromFeed).getOptionsMenu().findItem(R.id.edit_torlanor_item));

        TorlanorGarageSaleActivity toEdit = open(TorlanorGarageSaleActivity.class, openFromMyItems("Yard sale"));
        assertTrue(toEdit.findViewById(R.id.editbutton_bar).isShown());
        assertNotNull(shadowOf(toEdit).getOptionsMenu().findItem(R.id.delete_torlanor_item));
        toEdit.findViewById(R.id.edit_button).performClick();
        Intent edit = shadowOf(toEdit).getNextStartedActivity();
        assertEquals(EditTorlanorGarageSaleActivity.class.getName(), edit.getComponent().getClassName());
        // An OK result from the editor makes the listing screen finish.
        shadowOf(toEdit).receiveResult(edit, Activity.RESULT_OK, null);
        assertTrue(toEdit.isFinishing());
    }

    /** A mail app on the device that takes shared images. */
    private static void installMailApp() {
        // Registers a resolver for ACTION_SEND with type image/jpeg, so a share chooser has a
        // target to offer.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), mail);
    }

    @Test
    public void sharesAListingThroughTheChooser() throws Exception {
        long bike = postItem("Red bicycle");
        upload(bike, false);
        installMailApp();
        StartTest.signUp();
        TorlanorItemActivity screen = open(TorlanorItemActivity.class, openFromFeed("Red bicycle"));
        screen.findViewById(R.id.share_button).performClick();
        waitFor(() -> {
            System.gc(); // Picasso holds its targets weakly
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // it delivers in timed batches
            // peek leaves the intent in place for getNextStartedActivityForResult below.
            return Intent.ACTION_CHOOSER.equals(shadowOf(screen).peekNextStartedActivity().getAction());
        });
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        // The mask keeps the low 16 bits, where the requested code stays even when the upper bits
        // carry a fragment index for requests made through a fragment.
        assertEquals(7, chooser.requestCode & 0xffff); // the code whose result deletes the saved image
        Intent share = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Torlanor: Red bicycle", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text begins with the listing's web address, ending in its id and followed by a
        // space.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://www.torlanor.com/listings/" + bike + " "));
    }

    @Test
    public void sharesAGarageSaleWithoutPhotosByItsText() throws Exception {
        long sale = postItem("Yard sale", "type", "GarageSale", "first_garage_sale_is_on", "2030-06-01");
        StartTest.signUp();
        TorlanorGarageSaleActivity screen = open(TorlanorGarageSaleActivity.class, openFromFeed("Yard sale"));
        // Earlier launches are cleared, so a null next intent shows that the share tap started
        // nothing.
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(R.id.share_button).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity()); // no app to share with
        installMailApp();
        screen.findViewById(R.id.share_button).performClick();
        // With the mail app installed, the same tap opens a chooser around the share intent.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(": Yard sale"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/listings/" + sale + " "));
        // Without photos, no stream is attached, and the listing is shared by its subject and text
        // only.
        assertNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void storeFrontShowsTheStoreAndItsItemsToBuyOrHold() throws Exception {
        // The store front is written straight into the Store for the seller. Its single hours
        // entry is marked closed, so the hours list has one row.
        server.store().addStoreFront(server.store().userByEmail("seller@example.com").id, new Gson().fromJson(
                "{store_name: 'Bike Barn', address: '1 King St', city: 'Toronto', website: 'bikebarn.example', latitude: 43.65, longitude: -79.38,"
                        + " store_front_hours: [{weekday: 1, closed: true}]}",
                JsonObject.class));
        // Only this item has a buy link. Its Buy button opens that link, while the other item's
        // Buy opens a hold-message dialog.
        postItem("Red bicycle", "buy_now_link", "https://bikebarn.example/buy");
        long scooter = postItem("Blue scooter");
        registerUser("buyer@example.com", "secret123");
        logIn("buyer@example.com");
        TorlanorItemActivity item = open(TorlanorItemActivity.class, openFromFeed("Red bicycle"));
        item.findViewById(R.id.btnVisitStoreFront).performClick();
        ActivityController<TorlanorStoreFrontActivity> controller = Robolectric.buildActivity(
                TorlanorStoreFrontActivity.class, shadowOf(item).getNextStartedActivity()).setup();
        TorlanorStoreFrontActivity store = controller.get();
        assertEquals("Bike Barn", text(store, R.id.storefront_title));
        assertEquals("1 King St, Toronto", text(store, R.id.storeFrontLocation));
        assertEquals(1, ((RecyclerView) store.findViewById(R.id.storeFrontHours)).getAdapter().getItemCount());
        store.findViewById(R.id.storeFrontWebPage).performClick();
        assertEquals("http://bikebarn.example", shadowOf(store).getNextStartedActivity().getDataString());
        store.findViewById(R.id.storeFrontMail).performClick();
        // The mail intent carries the seller's address as the scheme-specific part of its data.
        assertEquals("seller@example.com", shadowOf(store).getNextStartedActivity().getData().getSchemeSpecificPart());
        RecyclerView items = (RecyclerView) store.findViewById(R.id.storeFrontItems);
        located(() -> row(items, R.id.storefrontText, "Blue scooter") != null);

        row(items, R.id.storefrontText, "Red bicycle").findViewById(R.id.storeFrontBuy).performClick();
        assertEquals("https://bikebarn.example/buy", shadowOf(store).getNextStartedActivity().getDataString());
        row(items, R.id.storefrontText, "Blue scooter").findViewById(R.id.storeFrontBuy).performClick();
        // The hold dialog's body starts with the hold_text_message string, and the typed text
        // replaces it before sending.
        assertEquals(store.getString(R.string.hold_text_message), ((EditText) dialog().findViewById(R.id.body)).getText().toString());
        send("Please hold it for me");
        waitFor(() -> !server.store().conversations.isEmpty());
        // The message starts a conversation about the item that had no buy link.
        assertEquals(scooter, server.store().conversations.values().iterator().next().itemId);

        controller.recreate();
        // After recreation there is one attached fragment and one map shape, so nothing is added
        // twice.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        assertEquals(1, map(controller.get()).getShapes().size()); // the store's marker
    }

    @Test
    public void profileListsThePostersListingsAndOpensOneReadOnly() throws Exception {
        api("PUT", "/api/users/me", seller, new Gson().fromJson("{user: {website: 'bikes.example'}}", JsonObject.class));
        postItem("Red bicycle");
        postItem("Yard sale", "type", "GarageSale", "first_garage_sale_is_on", "2030-06-01");
        StartTest.signUp();
        TorlanorItemActivity item = open(TorlanorItemActivity.class, openFromFeed("Red bicycle"));
        item.findViewById(R.id.user_container).performClick();
        // Tapping the poster area starts UserActivity, which shows the seller as first name plus
        // last initial.
        UserActivity profile = open(UserActivity.class, shadowOf(item).getNextStartedActivity());
        assertEquals("seller T.", text(profile, R.id.user_name));
        profile.findViewById(R.id.website).performClick();
        assertEquals("http://bikes.example", shadowOf(profile).getNextStartedActivity().getDataString());
        pick((ListView) profile.findViewById(R.id.list_view), "Yard sale");
        Intent next = shadowOf(profile).getNextStartedActivity();
        // A listing opened from a profile carries CAN_EDIT false. The default passed here is true,
        // so a missing extra would also fail.
        assertFalse(next.getBooleanExtra("com.torlanor.app.extra.CAN_EDIT", true));
        TorlanorGarageSaleActivity sale = open(TorlanorGarageSaleActivity.class, next);
        // The garage sale opened from the profile shows its first date as weekday, month and day.
        assertEquals("Saturday, June 1", text(sale, R.id.first_date));
    }
}
