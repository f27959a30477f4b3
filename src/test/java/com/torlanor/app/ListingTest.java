package com.torlanor.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import org.robolectric.shadows.ShadowAlertDialog;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.torlanor.app.ui.TorlanorItemFragment;
import com.torlanor.app.ui.VideoActivity;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torlanor.app.authenticator.AuthenticatorActivity;
import com.torlanor.app.data.api.model.TorlanorItem;
import com.torlanor.app.ui.EditTorlanorAutomotiveActivity;
import com.torlanor.app.ui.EditTorlanorGarageSaleActivity;
import com.torlanor.app.ui.EditTorlanorItemActivity;
import com.torlanor.app.ui.MyItemsActivity;
import com.torlanor.app.ui.MyTorlanorFragment;
import com.torlanor.app.ui.PromotionsActivity;
import com.torlanor.app.ui.TorlanorAutomotiveActivity;
import com.torlanor.app.ui.TorlanorGarageSaleActivity;
import com.torlanor.app.ui.TorlanorGarageSaleFragment;
import com.torlanor.stubserver.Store;
import com.torlanor.app.ui.MainActivity;
import com.torlanor.app.ui.TorlanorItemActivity;
import com.torlanor.app.ui.TorlanorItemsFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = ListingTest.TorontoGeocoder.class)
public class ListingTest extends AppTestBase {
    /** The device's geocoder: every place is in Toronto. */
    @Implements(Geocoder.class)
    public static class TorontoGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.CANADA);
            address.setLocality("Toronto");
            return Collections.singletonList(address);
        }
    }

    private String seller;

    @Before
    public void locateAndRegisterSeller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        seller = registerUser("seller@example.com", "secret123");
        JsonObject phone = new JsonObject();
        phone.addProperty("phone_number", "4165550100");
        JsonObject user = new JsonObject();
        user.add("user", phone);
        api("PUT", "/api/users/me", seller, user);
    }

    /** Runs the looper, feeding the device a fix near Toronto, until the condition holds. */
    static void located(Callable<Boolean> condition) throws Exception {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(manager);
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(43.6426);
        here.setLongitude(-79.3871);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        waitFor(() -> {
            shadow.simulateLocation(here);
            return condition.call();
        });
    }

    /** Posts an item as the token's user; extra holds more JSON fields, as name and value pairs. */
    private long postItem(String token, String title, Object... extra) throws Exception {
        JsonObject item = new JsonObject();
        item.addProperty("title", title);
        item.addProperty("description", "A fine " + title);
        item.addProperty("price", 25);
        item.addProperty("zipcode", "M5V");
        for (int i = 0; i < extra.length; i += 2) {
            item.add((String) extra[i], new Gson().toJsonTree(extra[i + 1]));
        }
        JsonObject body = new JsonObject();
        body.add("item", item);
        return api("POST", "/api/items", token, body).getAsJsonObject("item").get("id").getAsLong();
    }

    /** Signs up anonymously, then logs in with the registered account from the login screen. */
    private static void logIn(String email) throws Exception {
        StartTest.signUp();
        AuthenticatorActivity login = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret123");
        login.findViewById(R.id.sign_in).performClick();
        waitFor(login::isFinishing);
    }

    private static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Opens the main screen and taps the feed's tile with the given title. */
    private Intent openFromFeed(String title) throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RecyclerView list = (RecyclerView) page(main, TorlanorItemsFragment.class).getView().findViewById(R.id.list_view);
        View[] tile = new View[1];
        located(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = (TextView) list.getChildAt(i).findViewById(R.id.title);
                if (text != null && title.contentEquals(text.getText())) {
                    tile[0] = list.getChildAt(i);
                }
            }
            return tile[0] != null;
        });
        tile[0].performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        controller.pause().resume(); // the main screen comes back after the item screen, and its loading dialog goes
        return next;
    }

    /** From the main screen's My Torlanor tab, opens My items and taps the item with the given title. */
    private Intent openFromMyItems(String title) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page(main, MyTorlanorFragment.class).getView().findViewById(R.id.items_button).performClick();
        MyItemsActivity mine = open(MyItemsActivity.class, shadowOf(main).getNextStartedActivity());
        ListView list = (ListView) mine.findViewById(R.id.items_list);
        located(() -> list.getCount() > 0);
        for (int i = 0; i < list.getCount(); i++) {
            if (title.equals(((TorlanorItem) list.getItemAtPosition(i)).title)) {
                shadowOf(list).performItemClick(i);
            }
        }
        return shadowOf(mine).getNextStartedActivity();
    }

    private static <A extends Activity> A open(Class<A> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Adds a picture or a video to the item, as the editor uploads them. */
    private void upload(String token, long itemId, String field, String file, byte[] data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/items/" + itemId + "/item_images").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + token);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=part");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--part\r\nContent-Disposition: form-data; name=\"item_image[" + field + "]\"; filename=\"" + file
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            out.write(data);
            out.write("\r\n--part--\r\n".getBytes("UTF-8"));
        }
        assertEquals(201, c.getResponseCode());
    }

    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private static <F extends Fragment> F shown(FragmentActivity screen, Class<F> type) {
        return type.cast(screen.getSupportFragmentManager().findFragmentById(R.id.item_fragment_container));
    }

    private static View child(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void viewsAnItemWithItsImagesVideoMapCityAndRelatedListings() throws Exception {
        long bike = postItem(seller, "Red bicycle");
        upload(seller, bike, "image", "bike.png", png());
        upload(seller, bike, "video", "ride.mp4", new byte[]{1, 2, 3});
        postItem(seller, "Blue scooter");
        StartTest.signUp();
        TorlanorItemActivity screen = open(TorlanorItemActivity.class, openFromFeed("Red bicycle"));
        TextView views = (TextView) screen.findViewById(R.id.views);
        located(() -> "1 views".contentEquals(views.getText()));
        assertEquals("Toronto", ((TextView) screen.findViewById(R.id.city_name)).getText().toString());
        GoogleMap map = ((SupportMapFragment) shown(screen, TorlanorItemFragment.class).getChildFragmentManager()
                .findFragmentById(R.id.map_container)).getMap();
        assertEquals(43.6426, ((CircleOptions) map.getShapes().get(0)).getCenter().latitude, 0.001);

        RecyclerView strip = (RecyclerView) screen.findViewById(R.id.asset_list);
        View play = screen.findViewById(R.id.large_play_button);
        assertEquals(2, strip.getAdapter().getItemCount());
        child(strip, 1).findViewById(R.id.torlanor_item_imageview).performClick();
        assertEquals(View.VISIBLE, play.getVisibility());
        screen.findViewById(R.id.large_image_view).performClick();
        assertEquals(VideoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        child(strip, 0).findViewById(R.id.torlanor_item_imageview).performClick();
        assertEquals(View.GONE, play.getVisibility());

        RecyclerView related = (RecyclerView) screen.findViewById(R.id.related_list);
        TextView title = (TextView) screen.findViewById(R.id.torlanor_item_title);
        child(related, 0).findViewById(R.id.torlanor_item_imageview).performClick();
        located(() -> "Blue scooter".contentEquals(title.getText()));
    }

    @Test
    public void contactsThePosterByMessageCallAndReport() throws Exception {
        long bike = postItem(seller, "Red bicycle", "allow_calls", true);
        registerUser("buyer@example.com", "secret123");
        logIn("buyer@example.com");
        TorlanorItemActivity screen = open(TorlanorItemActivity.class, openFromFeed("Red bicycle"));
        located(() -> "1 views".contentEquals(((TextView) screen.findViewById(R.id.views)).getText()));
        assertTrue(screen.findViewById(R.id.button_bar).isShown());
        assertFalse(screen.findViewById(R.id.editbutton_bar).isShown());

        screen.findViewById(R.id.send_message).performClick();
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.body)).setText("Is it still for sale?");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !server.store().conversations.isEmpty());
        Store.Conversation conversation = server.store().conversations.values().iterator().next();
        assertEquals(bike, conversation.itemId);
        assertEquals("Is it still for sale?", conversation.messages.get(0).body);

        screen.findViewById(R.id.phone).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4165550100", dial.getDataString());

        screen.findViewById(R.id.report_item_button).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(screen::isFinishing);
        assertEquals(String.valueOf(bike), server.store().reports.values().iterator().next().reportableId);
    }

    @Test
    public void anonymousUserIsSentToLogInToContactThePoster() throws Exception {
        postItem(seller, "Red bicycle", "allow_calls", true);
        StartTest.signUp();
        TorlanorItemActivity screen = open(TorlanorItemActivity.class, openFromFeed("Red bicycle"));
        String[] texts = {"send this user a message", "call this user", "report this item"};
        int[] buttons = {R.id.send_message, R.id.phone, R.id.report_item_button};
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            Intent login = shadowOf(screen).getNextStartedActivity();
            assertEquals(AuthenticatorActivity.class.getName(), login.getComponent().getClassName());
            assertEquals(texts[i], login.getStringExtra("Login Text"));
        }
        assertTrue(server.store().conversations.isEmpty());
        assertTrue(server.store().reports.isEmpty());
    }

    @Test
    public void ownerEditsPromotesAndMarksAnItemSoldFromMyItems() throws Exception {
        long bike = postItem(seller, "Red bicycle");
        logIn("seller@example.com");
        TorlanorItemActivity screen = open(TorlanorItemActivity.class, openFromMyItems("Red bicycle"));
        screen.findViewById(R.id.edit_button).performClick();
        assertEquals(EditTorlanorItemActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.promote_button).performClick();
        assertEquals(PromotionsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        screen.findViewById(R.id.delete_button).performClick();
        choose("Item Sold");
        waitFor(screen::isFinishing);
        Store.Item item = server.store().items.get(bike);
        assertTrue(item.attrs.get("sold").getAsBoolean());
        assertFalse(item.deleted);
    }

    /** The dialog on screen, once the one just asked for has been shown. */
    private static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps a choice in the list dialog on screen. */
    private static void choose(String choice) {
        ListView choices = listIn(dialog().getWindow().getDecorView());
        for (int i = 0; i < choices.getCount(); i++) {
            if (choice.equals(choices.getItemAtPosition(i))) {
                shadowOf(choices).performItemClick(i);
            }
        }
    }

    @Test
    public void otherDeletesAVehicleFromTheOwnersMenu() throws Exception {
        long car = postItem(seller, "Old sedan", "type", "Vehicle", "vehicle_make", "Honda", "vehicle_automatic", true);
        logIn("seller@example.com");
        TorlanorAutomotiveActivity screen = open(TorlanorAutomotiveActivity.class, openFromMyItems("Old sedan"));
        located(() -> "Honda".contentEquals(((TextView) screen.findViewById(R.id.vehicle_make)).getText()));
        screen.findViewById(R.id.edit_button).performClick();
        assertEquals(EditTorlanorAutomotiveActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        shadowOf(screen).clickMenuItem(R.id.delete_torlanor_item);
        choose("Other");
        waitFor(screen::isFinishing);
        assertTrue(server.store().items.get(car).deleted);
    }

    @Test
    public void ownerGetsEditButtonsAndMenuOnlyWhenOpenedToEdit() throws Exception {
        postItem(seller, "Yard sale", "type", "GarageSale", "first_garage_sale_is_on", "2030-06-01");
        logIn("seller@example.com");
        TorlanorGarageSaleActivity fromFeed = open(TorlanorGarageSaleActivity.class, openFromFeed("Yard sale"));
        located(() -> shown(fromFeed, TorlanorGarageSaleFragment.class).isResumed());
        assertFalse(fromFeed.findViewById(R.id.button_bar).isShown());
        assertFalse(fromFeed.findViewById(R.id.editbutton_bar).isShown());
        assertNull(shadowOf(fromFeed).getOptionsMenu().findItem(R.id.edit_torlanor_item));

        TorlanorGarageSaleActivity toEdit = open(TorlanorGarageSaleActivity.class, openFromMyItems("Yard sale"));
        assertTrue(toEdit.findViewById(R.id.editbutton_bar).isShown());
        assertNotNull(shadowOf(toEdit).getOptionsMenu().findItem(R.id.delete_torlanor_item));
        toEdit.findViewById(R.id.edit_button).performClick();
        assertEquals(EditTorlanorGarageSaleActivity.class.getName(), shadowOf(toEdit).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backReturnsToThePreviouslyViewedRelatedItemBeforeClosing() throws Exception {
        postItem(seller, "Red bicycle");
        postItem(seller, "Blue scooter");
        StartTest.signUp();
        TorlanorItemActivity screen = open(TorlanorItemActivity.class, openFromFeed("Red bicycle"));
        TextView title = (TextView) screen.findViewById(R.id.torlanor_item_title);
        RecyclerView related = (RecyclerView) screen.findViewById(R.id.related_list);
        located(() -> related.getAdapter().getItemCount() > 0);
        child(related, 0).findViewById(R.id.torlanor_item_imageview).performClick();
        located(() -> "Blue scooter".contentEquals(title.getText()));

        screen.onBackPressed();
        located(() -> "Red bicycle".contentEquals(title.getText()));
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
