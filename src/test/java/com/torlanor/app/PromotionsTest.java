/*
 * Drives the promotions flow under Robolectric against the test server and a billing record. It
 * covers pricing the promotions of the user's own listing, paying with a saved card, refusing a
 * second sale, card entry and its validation, and the share popup after posting. Each test signs
 * up and posts a listing with one photo through the raw API, then reaches the promotions screen by
 * chaining activities from the intents each one starts. A before-hook clears a static cached
 * location and grants location. An after-hook resets billing, points the Stripe SDK back at its
 * live base, and closes the local socket that replaces Stripe's address.
 */
package com.torlanor.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torlanor.app.authenticator.AuthConstants;
import com.torlanor.app.data.ApiDatabase;
import com.torlanor.app.data.api.model.TorlanorItem;
import com.torlanor.app.ui.MainActivity;
import com.torlanor.app.ui.MyItemsActivity;
import com.torlanor.app.ui.MyPromotedItemsActivity;
import com.torlanor.app.ui.NewPurchaseActivity;
import com.torlanor.app.ui.PopupMenuFragment;
import com.torlanor.app.ui.PromotionsActivity;
import com.torlanor.app.ui.TorlanorItemActivity;
import com.torlanor.stubserver.Billing;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PromotionsTest extends AppTestBase {
    /**
     * A local socket that accepts and drops connections. Only openNewCard sets it, and it is
     * closed after each test.
     */
    private ServerSocket stripe;
    /**
     * Counts the connections the dropper accepted, meaning the requests the app tried to send to
     * Stripe.
     */
    private final AtomicInteger stripeCalls = new AtomicInteger();

    /** The device grants location; no fix is kept from an earlier test. */
    @Before
    public void deviceWithLocation() throws Exception {
        // The static locationObservable on ApiDatabase would keep a location stream across tests.
        // Reflection nulls it so that each test waits for a fresh fix.
        Field cached = ApiDatabase.class.getDeclaredField("locationObservable");
        cached.setAccessible(true);
        cached.set(null, null);
        shadowOf((Application) App.getContext()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) App.getContext().getSystemService(Context.LOCATION_SERVICE);
        // Enables the GPS provider so that the simulated fixes come from an available provider.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void unpaid() throws Exception {
        // Billing's static state, its paid flag and its charges, is reset so later tests start
        // unpaid.
        Billing.reset();
        // Undoes openNewCard's override of the SDK's API base.
        com.stripe.Stripe.overrideApiBase(com.stripe.Stripe.LIVE_API_BASE);
        if (stripe != null) {
            // Closing the socket ends the dropper thread's accept loop.
            stripe.close();
        }
    }

    @Test
    public void promotionsShowPricesForMyListing() throws Exception {
        // Prices come from the server for each promotion. A plain listing shows the standard list
        // rather than the garage-sale one, and no dismiss button when not opened after posting.
        PromotionsActivity promotions = openPromotions(signUpWithListing());
        assertEquals("Purchase for 4.99", buttonText(promotions, R.id.featured_promotion));
        assertEquals("Purchase for 1.99", buttonText(promotions, R.id.bump_promotion));
        assertEquals("Purchase for 2.99", buttonText(promotions, R.id.pinned_promotion));
        assertTrue(promotions.findViewById(R.id.listStandartPromotion).isShown());
        assertFalse(promotions.findViewById(R.id.listGarageSalePromotion).isShown());
        assertFalse(promotions.findViewById(R.id.no_thanks_button).isShown());

        // Earlier starts are drained so the back key can be checked to start nothing.
        drainStarted(promotions);
        promotions.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(promotions.isFinishing());
        assertEquals(null, peek(promotions));
    }

    @Test
    public void savedCardUnpaidOrderFailsAndBuysNothing() throws Exception {
        String id = signUpWithListing();
        // Giving the user a saved customer id makes the featured tap offer a payment popup instead
        // of the card screen.
        server.store().userByEmail(account().name).stripeCustomerId = "cus_test";
        PromotionsActivity promotions = openPromotions(id);
        clickPopup(promotions, buyFeatured(promotions), "Send payment");

        // Billing is unpaid by default, so the one charge is recorded as failed against the saved
        // customer, and no upsell is stored.
        waitFor(() -> "Error sending payment!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, Billing.charges().size());
        assertFalse(Billing.charges().get(0).succeeded);
        assertEquals("cus_test", Billing.charges().get(0).source);
        assertTrue(server.store().itemUpsells.isEmpty());
        assertEquals("Purchase for 4.99", buttonText(promotions, R.id.featured_promotion));
    }

    @Test
    public void savedCardPaidOrderPromotesTheListing() throws Exception {
        // With billing set to pay, the same path succeeds.
        Billing.setPaid(true);
        String id = signUpWithListing();
        server.store().userByEmail(account().name).stripeCustomerId = "cus_test";
        final PromotionsActivity promotions = openPromotions(id);
        clickPopup(promotions, buyFeatured(promotions), "Send payment");

        waitFor(() -> "Purchased".equals(buttonText(promotions, R.id.featured_promotion)));
        assertEquals("Thank you for your purchase!", ShadowToast.getTextOfLatestToast());
        assertTrue(Billing.charges().get(0).succeeded);
        // The server now reports the featured upsell on the listing. The other promotions stay for
        // sale, and the dismiss button reads Done.
        assertTrue(api("GET", "/api/items/" + id, appToken(), null).getAsJsonObject("item").get("has_featured_upsell").getAsBoolean());
        assertEquals("Purchase for 1.99", buttonText(promotions, R.id.bump_promotion));
        assertEquals("Done", ((TextView) promotions.findViewById(R.id.no_thanks_button)).getText().toString());

        // My Torlanor lists it among the promoted items.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // My Torlanor's promoted items list shows the listing once it has loaded.
        main.findViewById(R.id.tab_my_torlanor).performClick();
        waitFor(() -> main.findViewById(R.id.promoted_items_button) != null);
        drainStarted(main);
        main.findViewById(R.id.promoted_items_button).performClick();
        final MyPromotedItemsActivity mine = Robolectric.buildActivity(MyPromotedItemsActivity.class, next(main)).setup().get();
        waitFor(() -> ((ViewGroup) mine.findViewById(R.id.items_list)).getChildCount() == 1);
        assertNotNull(find(mine.findViewById(R.id.items_list), "Red bike"));
    }

    @Test
    public void purchasedPromotionIsNotSoldAgain() throws Exception {
        Billing.setPaid(true);
        String id = signUpWithListing();
        // Orders upsell 3 through the API with a card token, as if from another device; the screen
        // then shows the pinned promotion as purchased.
        JsonObject order = new JsonObject();
        order.addProperty("item_id", id);
        order.addProperty("upsell_id", "3");
        order.addProperty("stripe_card_token", "tok_other_device");
        api("POST", "/api/orders/create_promotion", appToken(), order);
        assertEquals(1, Billing.charges().size());

        PromotionsActivity promotions = openPromotions(id);
        assertEquals("Purchased", buttonText(promotions, R.id.pinned_promotion));
        promotions.findViewById(R.id.pinned_promotion).performClick();
        assertEquals("You have already purchased this promotion!", ShadowToast.getTextOfLatestToast());
        waitFor(() -> true);
        assertEquals(null, shadowOf(promotions).getNextStartedActivity());

        // The server refuses it too.
        JsonObject again = api("POST", "/api/orders/create_promotion", appToken(), order);
        // A repeat order returns no order object and adds no charge.
        assertFalse(again.has("order"));
        assertEquals(1, Billing.charges().size());
    }

    @Test
    public void newCardTokenRequestFailsWithoutStripe() throws Exception {
        NewPurchaseActivity card = openNewCard();
        // This number, CVC and date pass the local checks, so a request reaches the dropping
        // socket and fails with an IOException toast.
        enterCard(card, "4242424242424242", "123", "12", "30");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(stripeCalls.get() > 0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("IOException during API request to Stripe"));
        assertFalse(card.isFinishing());
        assertTrue(Billing.charges().isEmpty());
        assertTrue(server.store().orders.isEmpty());
    }

    @Test
    public void invalidCardIsRefusedBeforeAnyRequest() throws Exception {
        NewPurchaseActivity card = openNewCard();
        // A bad number, a one-digit CVC and month 13 give one toast listing each failure, and no
        // connection is made.
        enterCard(card, "4242424242424241", "1", "13", "30");
        assertEquals("Number not correct\nCVC not correct\nMonth not correct", ShadowToast.getTextOfLatestToast());
        // The pause gives any stray request time to reach the socket before the count is checked.
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(0, stripeCalls.get());
        assertFalse(card.isFinishing());
    }

    @Test
    public void afterPostingNoThanksOpensTheListingWithASharePopup() throws Exception {
        String id = signUpWithListing();
        TorlanorItem posted = new TorlanorItem();
        posted.setId(id);
        // As the posting screen opens the promotions for a new listing.
        Intent intent = PromotionsActivity.createIntent(App.getContext(), posted)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra(Intents.EXTRA_RETURN_TO_SHARE, true);
        // Built as the posting screen builds it, with CLEAR_TOP and the return-to-share extra.
        final PromotionsActivity promotions = Robolectric.buildActivity(PromotionsActivity.class, intent).setup().get();
        located(() -> buttonText(promotions, R.id.bump_promotion).contains("1.99"));
        drainStarted(promotions);
        // No thanks finishes the screen and starts the listing with the share-popup extra.
        promotions.findViewById(R.id.no_thanks_button).performClick();
        assertTrue(promotions.isFinishing());

        Intent back = next(promotions);
        assertTrue(back.getBooleanExtra(Intents.EXTRA_SHOW_SHARE_POPUP, false));
        final TorlanorItemActivity listing = Robolectric.buildActivity(TorlanorItemActivity.class, back).setup().get();
        located(() -> listing.findViewById(R.id.promote_button).isShown());
        // The popup is the fragment held in the listing's fragment container.
        PopupMenuFragment popup = (PopupMenuFragment) listing.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertNotNull(find(popup.getView(), "Share your listing"));

        // A sharing app on the device.
        ResolveInfo app = new ResolveInfo();
        // Registers one app for image/jpeg ACTION_SEND, so the share has a target.
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "org.example.mail";
        app.activityInfo.name = "org.example.mail.Compose";
        app.nonLocalizedLabel = "Mail";
        shadowOf(listing.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), app);
        clickPopup(listing, popup, "Share");
        // Sharing completes asynchronously. The test waits until a start is recorded, which must
        // be a chooser whose text links to the listing.
        waitFor(() -> peek(listing) != null);
        Intent chooser = next(listing);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/listings/" + id + " is for sale"));
        // Choosing Share removes the popup fragment.
        assertEquals(null, listing.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
    }

    // ---------------------------------------------------------------- helpers

    /** Signs up, and posts a listing with one photo from the user's other device; returns its id. */
    private String signUpWithListing() throws Exception {
        StartTest.signUp();
        // The listing is posted through the API with a title, price and postal code.
        JsonObject item = new JsonObject();
        item.addProperty("title", "Red bike");
        item.addProperty("price", 120);
        item.addProperty("zipcode", "M5V 2T6");
        JsonObject body = new JsonObject();
        body.add("item", item);
        String id = api("POST", "/api/items", appToken(), body).getAsJsonObject("item").get("id").getAsString();

        // A 40x30 PNG is uploaded in a hand-built multipart body. The boundary XyZ in the header
        // must match the one in the body, and the closing boundary ends with two dashes.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/items/" + id + "/item_images").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", "Bearer " + appToken());
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"item_image[image]\"; filename=\"bike.png\"\r\n"
                    + "Content-Type: image/png\r\n\r\n").getBytes("UTF-8"));
            out.write(png.toByteArray());
            out.write("\r\n--XyZ--\r\n".getBytes("UTF-8"));
        }
        // 201 shows that the image was created.
        assertEquals(201, c.getResponseCode());
        return id;
    }

    /** From My Torlanor's listings, taps the listing, then its promote button; waits for the prices. */
    private PromotionsActivity openPromotions(String id) throws Exception {
        // Each hop builds the next screen from the intent its predecessor started.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_my_torlanor).performClick();
        // The items button appears only after the tab has loaded.
        waitFor(() -> main.findViewById(R.id.items_button) != null && main.findViewById(R.id.items_button).isShown());
        drainStarted(main);
        main.findViewById(R.id.items_button).performClick();
        final MyItemsActivity mine = Robolectric.buildActivity(MyItemsActivity.class, next(main)).setup().get();
        located(() -> find(mine.findViewById(R.id.items_list), "Red bike") != null);
        ListView list = (ListView) mine.findViewById(R.id.items_list);
        // The click goes through the ListView itself so that its item click listener runs.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));

        final TorlanorItemActivity listing = Robolectric.buildActivity(TorlanorItemActivity.class, next(mine)).setup().get();
        located(() -> listing.findViewById(R.id.promote_button).isShown());
        listing.findViewById(R.id.promote_button).performClick();
        Intent intent = next(listing);
        // The promote button hands over the same listing.
        assertEquals(id, ((TorlanorItem) intent.getSerializableExtra(Intents.EXTRA_TORLANOR_ITEM)).getId());
        final PromotionsActivity promotions = Robolectric.buildActivity(PromotionsActivity.class, intent).setup().get();
        // The bump price appearing shows that the prices have loaded.
        located(() -> buttonText(promotions, R.id.bump_promotion).contains("1.99"));
        return promotions;
    }

    /** Runs the looper until the condition holds, the device reporting its position near the listing meanwhile. */
    private static void located(Callable<Boolean> condition) throws Exception {
        LocationManager manager = (LocationManager) App.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(43.65);
        here.setLongitude(-79.38);
        // A fix is simulated before every check rather than once, so a listener registered during
        // the wait still receives one.
        waitFor(() -> {
            shadowOf(manager).simulateLocation(here);
            return condition.call();
        });
    }

    /** Taps the featured card; returns the payment popup the saved card brings up. */
    private PopupMenuFragment buyFeatured(PromotionsActivity promotions) throws Exception {
        promotions.findViewById(R.id.featured_promotion).performClick();
        // The popup is a fragment added asynchronously.
        waitFor(() -> promotions.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
        return (PopupMenuFragment) promotions.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Without a saved card the featured card leads to the card screen. Stripe is not reachable here:
     * the SDK's address is made a local port that drops each connection, counted in stripeCalls.
     */
    private NewPurchaseActivity openNewCard() throws Exception {
        // Port 0 makes the system pick a free port.
        stripe = new ServerSocket(0);
        Thread dropper = new Thread(() -> {
            try {
                while (true) {
                    // Each accepted connection is closed at once, so every Stripe request fails
                    // with an IO error; the count rises after the close.
                    stripe.accept().close();
                    stripeCalls.incrementAndGet();
                }
            } catch (Exception closed) {
            }
        });
        // As a daemon it cannot keep the JVM alive. Closing the socket throws out of accept and
        // ends the thread.
        dropper.setDaemon(true);
        dropper.start();
        // The Stripe SDK's requests now go to the local port.
        com.stripe.Stripe.overrideApiBase("http://localhost:" + stripe.getLocalPort());
        PromotionsActivity promotions = openPromotions(signUpWithListing());
        promotions.findViewById(R.id.featured_promotion).performClick();
        waitFor(() -> peek(promotions) != null);
        NewPurchaseActivity card = Robolectric.buildActivity(NewPurchaseActivity.class, next(promotions)).setup().get();
        assertEquals("Featured promotion for $4.99", ((TextView) card.findViewById(R.id.promotion_title)).getText().toString());
        return card;
    }

    private static void enterCard(NewPurchaseActivity card, String number, String cvc, String month, String year) {
        ((TextView) card.findViewById(R.id.number_field)).setText(number);
        ((TextView) card.findViewById(R.id.validation_field)).setText(cvc);
        ((TextView) card.findViewById(R.id.month_field)).setText(month);
        ((TextView) card.findViewById(R.id.year_field)).setText(year);
        // Clears earlier toasts so that the next toast read comes from this payment attempt.
        ShadowToast.reset();
        // The pay button is found by its text within the content view.
        find(card.findViewById(android.R.id.content), "Pay now").performClick();
    }

    static void clickPopup(android.app.Activity host, PopupMenuFragment popup, String option) throws Exception {
        ExpandableListView list = (ExpandableListView) popup.getView().findViewById(R.id.popup_options);
        // Idling lets the list lay out its rows before one is searched for.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View row = find(list, option);
        // Position and id are taken from the row found, as a real tap would supply them.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private static String buttonText(PromotionsActivity promotions, int card) {
        return ((TextView) promotions.findViewById(card).findViewById(R.id.purchase_button_text)).getText().toString();
    }

    static Account account() {
        // The first account of the app's type, so signUp must have run already.
        return AccountManager.get(App.getContext()).getAccountsByType(AuthConstants.ACCOUNT_TYPE)[0];
    }

    static String appToken() {
        return AccountManager.get(App.getContext()).peekAuthToken(account(), AuthConstants.AUTHTOKEN_TYPE);
    }

    /** The shown view whose text is exactly this, or null. */
    static View find(View v, String text) {
        // A hidden view is skipped together with all its children. The search is depth-first and
        // returns the first match in child order.
        if (v == null || !v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View hit = find(g.getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** Started activities are recorded for the whole app: forget the earlier ones. */
    private static void drainStarted(android.app.Activity a) {
        // Pops starts until none is left; the loop body is empty.
        while (shadowOf(a).getNextStartedActivity() != null) {
        }
    }

    /**
     * Looks at the next start without consuming it.
     */
    private static Intent peek(android.app.Activity a) {
        return shadowOf(a).peekNextStartedActivity();
    }

    private static Intent next(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
