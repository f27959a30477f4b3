/*
 * Robolectric tests that drive the listings feed end to end. In each test, a seller registered in
 * the @Before step posts listings through the API, then the app is started through sign-up to the
 * main screen, or to the search screen. The tests wait on the main looper, with the device
 * reporting a fixed GPS position, for tiles to appear, and check their order, grid spans, paging,
 * pull-to-refresh, location errors, the category filter, search and the offer to save an alert.
 * Listings have to be posted before the screen is built, because building the screen starts the
 * first load.
 */
package com.torlanor.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torlanor.app.authenticator.AuthenticatorActivity;
import com.torlanor.app.data.ApiDatabase;
import com.torlanor.app.data.api.model.Alert;
import com.torlanor.app.data.api.model.Category;
import com.torlanor.app.ui.EditAlertActivity;
import com.torlanor.app.ui.MainActivity;
import com.torlanor.app.ui.SearchActivity;
import com.torlanor.app.ui.TorlanorItemActivity;
import com.torlanor.stubserver.Billing;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The listings feed, its category filter and search, on a screen tall enough for five rows of tiles. */
@Config(qualifiers = "w360dp-h1000dp")
public class ListingsTest extends AppTestBase {
    /**
     * Value that registerUser returns for the seller, passed to api as the caller by every post in
     * this class.
     */
    private String seller;

    /** The device grants location; no fix is kept from an earlier test (ApiDatabase keeps one per process). */
    @Before
    public void deviceWithLocation() throws Exception {
        // The field is static, so set takes a null target; if the field is renamed,
        // getDeclaredField throws NoSuchFieldException and every test fails in setup.
        Field cached = ApiDatabase.class.getDeclaredField("locationObservable");
        cached.setAccessible(true);
        cached.set(null, null);
        // Both location permissions are granted up front; approximateLocationAloneLoadsTheFeed
        // denies them again to force the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        seller = registerUser("seller@example.com", "secret12");
    }

    /** The seller posts a listing at longitude -73.6; 0.01 degree of latitude is about 1.1 km. */
    private String post(String title, double price, double latitude, Integer category) throws Exception {
        Map<String, Object> item = map("title", title);
        item.put("price", price);
        item.put("latitude", latitude);
        item.put("longitude", -73.6);
        item.put("category_id", category);
        // Returns the new listing's id from the item object in the response; the featured test
        // passes it to the promotion order.
        return api("POST", "/api/items", seller, map("item", item)).getAsJsonObject("item").get("id").getAsString();
    }

    private static Map<String, Object> map(String key, Object value) {
        // A HashMap rather than a singleton map, so callers can put further keys after the first.
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Runs the looper until the condition holds, the device reporting its position (45.5, -73.6) meanwhile. */
    private static void located(Callable<Boolean> condition) throws Exception {
        // Same longitude as every posted listing, so distance depends on latitude only: a listing
        // at 45.5 is 0 km away, and one at 45.6 is about 11 km away.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.5);
        here.setLongitude(-73.6);
        // The position is re-sent on every poll, so a location listener registered at any point
        // during the wait still receives a fix.
        waitFor(() -> {
            shadowOf(locationManager()).simulateLocation(here);
            return condition.call();
        });
    }

    private static ActivityController<MainActivity> start() throws Exception {
        // signUp runs the first start; the main screen is built from the intent that sign-up
        // started, so signUp must run before that intent is read.
        StartTest.signUp();
        return Robolectric.buildActivity(MainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    }

    /** The first start, through to the main screen. */
    private static MainActivity main() throws Exception {
        return start().get();
    }

    /** The first start, then the login screen with the registered buyer; the main screen it opens. */
    private static MainActivity buyersMain() throws Exception {
        // Completes first-run sign-up and discards that screen, then signs in as the buyer, who
        // must already be registered by the test.
        main();
        AuthenticatorActivity login = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_email)).setText("buyer@example.com");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret12");
        login.findViewById(R.id.sign_in).performClick();
        // Sign-in finishes asynchronously; the intent for the main screen is read only after the
        // login screen is finishing.
        waitFor(login::isFinishing);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** The titles of the tiles on screen, in order. */
    private static List<String> tiles(Activity activity) {
        RecyclerView list = list(activity);
        List<String> titles = new ArrayList<>();
        // Only attached children are read, so tiles scrolled off screen are not counted (hence the
        // tall screen); rows without a title view, such as ads or a loading row, are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    private static List<String> waitForTiles(Activity activity, String... titles) throws Exception {
        // Waits until at least as many titles are on screen as expected and the spinner has
        // stopped, then checks only that prefix; the full list is returned so callers can assert
        // nothing else appeared.
        located(() -> tiles(activity).size() >= titles.length && !refreshing(activity));
        assertEquals(asList(titles), tiles(activity).subList(0, titles.length));
        return tiles(activity);
    }

    private static boolean refreshing(Activity activity) {
        return ((SwipeRefreshLayout) activity.findViewById(R.id.pull_to_refresh)).isRefreshing();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.list_view);
    }

    private static <T> T find(View view, Class<T> type) {
        // Depth-first search: returns the view itself if it matches, otherwise the first match in
        // child order, or null if none.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static void idle() {
        // Runs queued main-looper tasks once, without reporting a location, unlike located.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void feedShowsListingsNearTheDeviceWithFeaturedOnesAcross() throws Exception {
        // These three listings sit about 11 km, 5.5 km and 0 km from the device, so the expected
        // order Near, Featured, Far follows distance.
        post("Far lamp", 10, 45.6, null);
        String featured = post("Featured sofa", 300, 45.55, null);
        post("Near lamp", 12, 45.5, null);
        // Lets the promotion payment succeed; the finally block resets it so later tests start
        // unpaid.
        Billing.setPaid(true);
        try {
            Map<String, Object> order = map("upsell_id", "1");
            order.put("item_id", featured);
            order.put("stripe_card_token", "tok_visa");
            api("POST", "/api/orders/create_promotion", seller, map("order", order));
        } finally {
            Billing.setPaid(false);
        }
        MainActivity main = main();
        waitForTiles(main, "Near lamp", "Featured sofa", "Far lamp");
        // The nearest listing is at 0 km, which shows as "<1 km".
        assertEquals("Listings within <1 km", text(main, R.id.distance));
        GridLayoutManager grid = (GridLayoutManager) list(main).getLayoutManager();
        GridLayoutManager.SpanSizeLookup spans = grid.getSpanSizeLookup();
        // The grid has two spans: the featured tile at position 1 takes both, and the others take
        // one each.
        assertEquals(asList(2, 1, 2, 1), asList(grid.getSpanCount(), spans.getSpanSize(0), spans.getSpanSize(1), spans.getSpanSize(2)));
    }

    @Test
    public void feedPagesAsItScrollsWithAnAdEveryTenAndStopsOnAShortPage() throws Exception {
        // Thirty chairs about 1.1 km apart, priced 0 to 29, in distance order Chair 0 to Chair 29.
        for (int i = 0; i < 30; i++) post("Chair " + i, i, 45.5 + i * 0.01, null);
        MainActivity main = main();
        waitForTiles(main, "Chair 0", "Chair 1");
        RecyclerView list = list(main);
        list.scrollToPosition(21);
        // Scrolling near the end of the first page loads the second page. Ads sit at every tenth
        // adapter position (10, 20, 30), so the 30 tiles plus 3 ads give 33 items.
        located(() -> list.getAdapter().getItemCount() == 33); // 20 and 10 tiles, 3 ads
        list.scrollToPosition(32);
        idle();
        located(() -> list.getAdapter().getItemCount() != 34); // the loading row goes: page 3 is empty
        assertEquals(33, list.getAdapter().getItemCount());
        // A second scroll to the end checks that the short page stopped paging: no new loading row
        // appears and the count stays 33.
        list.scrollToPosition(32);
        idle();
        assertEquals(33, list.getAdapter().getItemCount());
        assertEquals("Chair 29", tiles(main).get(tiles(main).size() - 1));
        // Scrolls to each ad position so its view holder is bound before looking for the ad view.
        for (int ad : new int[]{30, 20, 10}) {
            list.scrollToPosition(ad);
            idle();
            assertNotNull(list.findViewHolderForAdapterPosition(ad).itemView.findViewById(R.id.view_ad));
        }

        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0).performClick();
        idle();
        // Tapping the first tab scrolls the feed back to the top.
        assertEquals(0, ((GridLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void pullingDownReloadsTheFeed() throws Exception {
        post("Old lamp", 10, 45.5, null);
        MainActivity main = main();
        waitForTiles(main, "Old lamp");
        post("New lamp", 10, 45.5, null);
        ViewGroup pull = (ViewGroup) main.findViewById(R.id.pull_to_refresh);
        // A synthetic drag from y 100 to 1000 in 100-pixel steps: the first event is DOWN, the
        // rest are MOVE, followed by UP, all with the same timestamp.
        long now = SystemClock.uptimeMillis();
        for (int y = 100, action = MotionEvent.ACTION_DOWN; y <= 1000; y += 100, action = MotionEvent.ACTION_MOVE) {
            pull.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 1000, 0));
        // Robolectric does not end the spinner's view animation; its end is what starts the refresh.
        View spinner = pull.getChildAt(pull.getChildAt(0) instanceof RecyclerView ? 1 : 0);
        Method end = spinner.getClass().getMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(spinner);
        // Both lamps are at the same distance; the expected order puts the newly posted one first.
        waitForTiles(main, "New lamp", "Old lamp");
    }

    @Test
    public void locationRefusedShowsTheErrorFrameAndRetryLoads() throws Exception {
        post("Near lamp", 12, 45.5, null);
        // With location services off, the main screen shows the error frame with a retry button
        // instead of the feed.
        shadowOf(locationManager()).setLocationEnabled(false);
        MainActivity main = main();
        waitFor(() -> main.findViewById(R.id.retry) != null);
        assertEquals("Please enable Location Services", text(main, R.id.message));
        shadowOf(locationManager()).setLocationEnabled(true);
        main.findViewById(R.id.retry).performClick();
        waitForTiles(main, "Near lamp");
    }

    @Test
    public void approximateLocationAloneLoadsTheFeed() throws Exception {
        post("Near lamp", 12, 45.5, null);
        // Both permissions are revoked so the activity has to request them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = main();
        waitFor(() -> shadowOf(main).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The results pair by index with asked.requestedPermissions, so this assumes fine location
        // is requested first: fine is denied and coarse is granted.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        waitForTiles(main, "Near lamp");
    }

    private static ListView categories(MainActivity main) throws Exception {
        // The categories menu item opens a dialog; its ListView is found in the dialog's decor
        // view.
        shadowOf(main).clickMenuItem(R.id.action_categories);
        idle();
        ListView rows = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Rows load asynchronously, so the wait is for more than one row.
        waitFor(() -> rows.getCount() > 1);
        return rows;
    }

    @Test
    public void choosingACategoryFiltersTheFeedAndTitlesIt() throws Exception {
        // Category 11 is the one listed as Phones at row 2; Table, in category 22, must disappear
        // once that row is chosen.
        post("Phone", 100, 45.5, 11);
        post("Table", 100, 45.51, 22);
        MainActivity main = main();
        waitForTiles(main, "Phone", "Table");
        ListView rows = categories(main);
        assertEquals("Phones", rows.getItemAtPosition(2).toString());
        rows.performItemClick(null, 2, 0);
        assertEquals(asList("Phone"), waitForTiles(main, "Phone"));
        assertEquals("Phones", main.getSupportActionBar().getTitle());
        assertEquals("Phones within <1 km", text(main, R.id.distance));
    }

    @Test
    public void anEmptyCategoryFallsBackToItsParent() throws Exception {
        post("Phone", 100, 45.5, 11);
        post("Table", 100, 45.51, 22);
        MainActivity main = main();
        waitForTiles(main, "Phone", "Table");
        ListView rows = categories(main);
        // Computers has no listings, so the feed falls back to its parent: the label starts with
        // Electronics and Phone, in category 11, is shown.
        assertEquals("Computers", rows.getItemAtPosition(3).toString());
        rows.performItemClick(null, 3, 0);
        located(() -> text(main, R.id.distance).startsWith("Electronics"));
        assertEquals(asList("Phone"), waitForTiles(main, "Phone"));
    }

    /** Submits the query in the main screen's search field and opens the screen it starts. */
    private static SearchActivity search(MainActivity main, String query) {
        // A fresh menu filled by onCreateOptionsMenu gives access to the search action view;
        // setQuery with true submits at once.
        Menu menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        ((SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search))).setQuery(query, true);
        // Submitting must start an ACTION_SEARCH intent, which is then used to build the search
        // screen.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, intent.getAction());
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    @Test
    public void searchShowsMatchingListingsAndRemembersTheQuery() throws Exception {
        post("Red bike", 100, 45.5, 41);
        post("Blue lamp", 100, 45.5, null);
        SearchActivity search = search(main(), "bike");
        assertEquals(asList("Red bike"), waitForTiles(search, "Red bike"));
        assertEquals("bike", search.getTitle());
        // Reads the recent-suggestions provider with the prefix "bi" and waits until it returns
        // the saved query "bike", since saving is asynchronous.
        Uri suggestions = Uri.parse("content://com.torlanor.suggest.recent.torlanor_items/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        waitFor(() -> {
            try (Cursor cursor = search.getContentResolver().query(suggestions, null, " ?", new String[]{"bi"}, null)) {
                return cursor.moveToFirst() && "bike".equals(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY)));
            }
        });
    }

    @Test
    public void searchByCategoryPriceAndDistanceWhereTheTopValuesMeanNoLimit() throws Exception {
        post("Cheap bike", 100, 45.5, 41);
        post("Dear bike", 5000, 45.5, 41);
        // 48.5 is three degrees north, about 333 km away.
        post("Distant bike", 100, 48.5, 41);
        post("Bike lamp", 100, 45.5, null);
        main();
        // Gson builds the Category for id 4 directly from JSON, which is then passed as an extra.
        Category sports = new Gson().fromJson("{id: '4', title: 'Sports & Outdoors'}", Category.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).setAction(Intent.ACTION_SEARCH)
                .putExtra(SearchManager.QUERY, "bike").putExtra("com.torlanor.app.extra.CATEGORY", sports)
                .putExtra(Intents.EXTRA_PRICE, "500").putExtra(Intents.EXTRA_DISTANCE, "50");
        SearchActivity limited = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        assertEquals(asList("Cheap bike"), waitForTiles(limited, "Cheap bike"));
        assertEquals("bike - Sports & Outdoors", limited.getTitle());

        // Raising price to 2000 and distance to 200 lifts both limits, so all three bikes appear;
        // a count of three shows Bike lamp is still excluded by category.
        intent.putExtra(Intents.EXTRA_PRICE, "2000").putExtra(Intents.EXTRA_DISTANCE, "200");
        SearchActivity unlimited = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        assertEquals(3, waitForTiles(unlimited, "Dear bike", "Cheap bike", "Distant bike").size());
    }

    @Test
    public void aSearchThatFindsNothingOffersToSaveItAsAnAlert() throws Exception {
        post("Near lamp", 12, 45.5, null);
        // The buyer must be registered before buyersMain signs in with these credentials.
        registerUser("buyer@example.com", "secret12");
        MainActivity main = buyersMain();

        SearchActivity search = search(main, "unicorn");
        // Waits for a showing AlertDialog titled "No results found".
        located(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && "No results found".equals(shadowOf(ShadowDialog.getLatestDialog()).getTitle()));
        // An empty result list shows its message in the first TextView inside the list.
        assertEquals("No listings found near you.", find(list(search), TextView.class).getText().toString());
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the offer starts EditAlertActivity with an Alert named after the query.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent editor = shadowOf(search).getNextStartedActivity();
        assertEquals(EditAlertActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("unicorn", ((Alert) editor.getSerializableExtra(Intents.EXTRA_ALERT)).name);
    }

    @Test
    public void anEmptyFeedOffersAnAlertToAUserWhoHasSome() throws Exception {
        // The buyer already has one alert, and no listings are posted, so the feed is empty.
        api("POST", "/api/alerts", registerUser("buyer@example.com", "secret12"),
                Collections.singletonMap("alert", Collections.singletonMap("name", "lamp")));
        buyersMain();
        located(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && "No results found".equals(shadowOf(ShadowDialog.getLatestDialog()).getTitle()));
    }

    @Test
    public void tappingATileOpensTheListing() throws Exception {
        post("Near lamp", 12, 45.5, null);
        // The controller is kept so the screen can be paused and resumed after the tap.
        ActivityController<MainActivity> main = start();
        waitForTiles(main.get(), "Near lamp");
        list(main.get()).getChildAt(0).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(TorlanorItemActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Near lamp", ((com.torlanor.app.data.api.model.TorlanorItem) intent.getSerializableExtra(Intents.EXTRA_TORLANOR_ITEM)).title);
        // After a pause and resume, the latest dialog must not be showing.
        main.pause().resume();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
