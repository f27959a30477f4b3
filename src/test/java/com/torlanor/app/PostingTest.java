/*
 * Drives the app's posting and editing screens end to end under Robolectric against the test
 * server, then checks what the server's store holds. A fake media content provider backs picked
 * photos and camera videos with temp files. Helpers chain screens by opening each activity from
 * the intent the previous one started, and they answer pickers, permission prompts and category
 * lists along the way. A static map keeps each opened screen's controller so a test can recreate
 * it as after a rotation; the map and the media file list are cleared before each test. The await
 * loop advances the main looper in real time while feeding a fixed location, so background
 * requests and location waits can finish.
 */
package com.torlanor.app;

import android.accounts.AccountManager;
import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.google.gson.JsonParser;
import com.torlanor.app.authenticator.AuthConstants;
import com.torlanor.app.data.api.model.ItemImage;
import com.torlanor.app.data.api.model.TorlanorItem;
import com.torlanor.app.ui.*;
import com.torlanor.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posting and editing listings (item, service, garage sale, vehicle) with photos and a video. */
public class PostingTest extends AppTestBase {

    /** The device's media store: each row a file. */
    public static class Media extends ContentProvider {
        /**
         * Backing files in the order they were added. A row's URI ends with its 1-based index in
         * this list, so clearing the list between tests restarts the numbering at 1.
         */
        static final List<File> files = new ArrayList<>();

        static Uri add(byte[] data, String suffix) throws IOException {
            File f = File.createTempFile("media", suffix);
            f.deleteOnExit();
            files.add(Files.write(f.toPath(), data).toFile());
            return Uri.parse("content://media/external/file/" + files.size());
        }

        /**
         * Inverse of add: parses the last path segment and subtracts one to index into files. An
         * unknown number throws IndexOutOfBoundsException, and a non-numeric segment throws
         * NumberFormatException.
         */
        static File file(Uri uri) { return files.get(Integer.parseInt(uri.getLastPathSegment()) - 1); }

        @Override public boolean onCreate() { return true; }

        /** An empty row, as a camera's capture target. */
        @Override public Uri insert(Uri uri, ContentValues values) {
            // Creates an empty .png row for the app to write into. The IOException is wrapped
            // because insert cannot throw checked exceptions.
            try {
                return add(new byte[0], ".png");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A name ending in .cloud.mp4 gets a cursor with only a display-name column and no
            // rows, so no file path can be read for it; the refused-video test relies on this.
            if (file(uri).getName().endsWith(".cloud.mp4")) return new MatrixCursor(new String[]{"_display_name"}); // no file path
            // Any other row reports the temp file's path, name and byte length under the standard
            // media column names.
            MatrixCursor c = new MatrixCursor(new String[]{"_data", "_display_name", "_size"});
            c.addRow(new Object[]{file(uri).getPath(), file(uri).getName(), file(uri).length()});
            return c;
        }

        /**
         * The type comes from the suffix alone: any .mp4, .cloud.mp4 included, is video/mp4, and
         * everything else, even the .png capture target, is image/jpeg.
         */
        @Override public String getType(Uri uri) { return file(uri).getName().endsWith(".mp4") ? "video/mp4" : "image/jpeg"; }

        /**
         * Opens the backing temp file, with the mode string converted to descriptor flags.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        /**
         * Updates are accepted but change nothing and report zero rows; delete below does the
         * same.
         */
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    }

    /** The device: a media store, a camera app, and location allowed. */
    @Before
    public void setUpDevice() {
        // Static state survives from one test to the next, so both the file list and the
        // controller map are emptied first.
        Media.files.clear();
        controllers.clear();
        Robolectric.setupContentProvider(Media.class, "media");
        // Location permission is granted up front, so the app's location request never prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        // A resolvable activity for the video capture intent makes the app see a camera app; the
        // refused-video test removes it again.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);
    }

    /**
     * Encodes an all-black RGB JPEG of the given size. The sizes let assertions tell the images
     * apart after the app rescales them.
     */
    static byte[] jpeg(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** The picker's answer for photos (several at once) from the media store. */
    static Intent photos(int... widths) throws IOException {
        // Each width adds one 40-pixel-high JPEG to the media store. The first becomes the
        // ClipData's initial item and later ones are appended, so photos(60, 80) gives two items
        // in that order. With no widths the clip stays null.
        ClipData clip = null;
        for (int width : widths) {
            ClipData.Item item = new ClipData.Item(Media.add(jpeg(width, 40), ".jpg"));
            if (clip == null) clip = new ClipData("photos", new String[]{"image/jpeg"}, item);
            else clip.addItem(item);
        }
        Intent result = new Intent();
        result.setClipData(clip);
        return result;
    }

    /** The camera's answer: an MP4 whose first frame the decoder gives as a picture. */
    static Intent video() throws IOException {
        // The MP4 bytes are all zero. The frame registered for its path at time 0 is what the
        // shadow retriever hands back, which gives a 64x48 thumbnail.
        Uri uri = Media.add(new byte[4096], ".mp4");
        ShadowMediaMetadataRetriever.addFrame(Media.file(uri).getPath(), 0, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        return new Intent().setData(uri);
    }

    /** Taps a button (allowing storage access when asked) and returns the picker's answer. */
    static void pick(Activity screen, int button, Intent answer) {
        // The click may first ask for a runtime permission. A prompt is simulated only when that
        // permission is not already held.
        screen.findViewById(button).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        if (asked != null && screen.checkSelfPermission(asked.requestedPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
            next(); // the system's question, answered with Allow
            // Grants the permission in the shadow, then reports it granted to the screen, as the
            // system does after Allow.
            shadowOf(screen).grantPermissions(asked.requestedPermissions);
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        // After any prompt, the picker intent is the next started activity, and the answer is
        // delivered against it as RESULT_OK.
        shadowOf(screen).receiveResult(next(), Activity.RESULT_OK, answer);
    }

    /** The screen the app started last. */
    static Intent next() {
        // Pops the oldest activity start recorded for the whole application, or returns null when
        // none is left. Each call consumes one start.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The controllers of the screens opened, for recreate. */
    static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /**
     * Builds the screen and runs it through create, start and resume, recording its controller
     * keyed by the instance so that recreate can find it.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** The screen as the system makes it again from its saved state, as after a rotation. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T recreate(T screen) {
        // Removes the old instance's controller and recreates through it. The new instance is not
        // put back in the map, so only a screen returned by open can be recreated, and only once.
        return (T) controllers.remove(screen).recreate().get();
    }

    /**
     * Arguments alternate view id and text, for example type(s, R.id.title, "Blue bike",
     * R.id.price, "120"). An odd count makes the last id fail with ArrayIndexOutOfBoundsException.
     */
    static void type(Activity screen, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) screen.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Tiles are the children of item_images in display order; this finds one part inside the
     * index-th tile.
     */
    static View tile(Activity editor, int index, int part) {
        return ((ViewGroup) editor.findViewById(R.id.item_images)).getChildAt(index).findViewById(part);
    }

    /** A finger down and up, as the chooser's ButtonListener reads it. */
    static void tap(View button) {
        // Both events share one timestamp and the touch point (1,1), and they are dispatched
        // straight to the view without going through performClick.
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Signs up, taps the post tab and the chooser's button; returns the screen it opens. */
    static <T extends Activity> T chooser(int button, Class<T> screen) throws Exception {
        // Each step consumes the start that the previous step produced: signup starts main, the
        // third tab (index 2) starts the chooser, and the chooser's button starts the requested
        // editor.
        StartTest.signUp();
        MainActivity main = open(MainActivity.class, next());
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(2).performClick();
        tap(open(NewItemChooserActivity.class, next()).findViewById(button));
        return open(screen, next());
    }

    static void submit(final Activity screen) throws Exception {
        // Submission runs in the background, so the screen is polled until it finishes. A failure
        // leaves the screen open, and the wait then times out.
        screen.findViewById(R.id.submit_button).performClick();
        await(() -> screen.isFinishing());
    }

    /** Runs the main looper, the clock going on with real time and the device telling where it is, until the condition holds. */
    static void await(Callable<Boolean> condition) throws Exception {
        // The same position is simulated every round with a fresh fix time, so a request for the
        // current location gets a recent update.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(43.65);
        here.setLongitude(-79.38);
        // The deadline is sixty seconds of wall time; the assertion fails the test once it passes.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            assertTrue("Timed out waiting", System.currentTimeMillis() < end);
            here.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
            // Idling advances the paused main looper's clock by 20 ms and runs whatever came due.
            // The real sleep afterwards gives background threads time as well.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The one listing on the server. */
    Store.Item listing() {
        // The store is shared with the server's threads, so it is read under its own lock. Exactly
        // one listing must exist.
        synchronized (server.store()) {
            assertEquals(1, server.store().items.size());
            return server.store().items.values().iterator().next();
        }
    }

    static String attr(Store.Item item, String key) {
        // Returns null when the key is absent; non-string JSON values are converted by
        // getAsString.
        return item.attrs.has(key) ? item.attrs.get(key).getAsString() : null;
    }

    /** Taps a category field and drills down: a top category, then one of its subcategories. */
    static void category(final Activity editor, final int field, int top, int sub) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        final Intent[] request = new Intent[1];
        // The tap is retried until the started intent carries a non-empty categories list, since
        // that list loads from the server. Each retry consumes its own start.
        waitFor(() -> {
            editor.findViewById(field).performClick();
            request[0] = next();
            return !((List<?>) request[0].getSerializableExtra("categories")).isEmpty();
        });
        ItemCategoriesActivity categories = open(ItemCategoriesActivity.class, request[0]);
        ListView list = (ListView) categories.findViewById(R.id.list_view);
        // Positions are indexes in the shown list. Picking a top category switches the list to its
        // subcategories and shows the back button checked below.
        shadowOf(list).performItemClick(top);
        assertEquals("Back to All Listings", text(categories, R.id.categories_back_button));
        shadowOf(list).performItemClick(sub);
        // The categories screen's result is handed to the editor against the same request intent,
        // as if that screen had returned.
        shadowOf(editor).receiveResult(request[0], Activity.RESULT_OK, shadowOf(categories).getResultIntent());
    }

    /** Signs up with a listing posted earlier (fields in lenient JSON, two photos); opens it from My Torlanor, My items. */
    Activity ownListing(String fields, boolean video) throws Exception {
        StartTest.signUp();
        final MainActivity main = open(MainActivity.class, next());
        AccountManager accounts = AccountManager.get(main);
        // Reads the signed-up account's auth token so the listing can be posted straight to the
        // API. The fields are spliced into a lenient JSON object after fixed coordinates.
        String token = accounts.peekAuthToken(accounts.getAccountsByType(AuthConstants.ACCOUNT_TYPE)[0], AuthConstants.AUTHTOKEN_TYPE);
        api("POST", "/api/items", token, JsonParser.parseString("{latitude: 43.6, longitude: -79.4, " + fields + "}"));
        // Two photos are attached directly in the store, under its lock. The first is the default,
        // and only the first gets a 2048-byte video, and only when video is true.
        synchronized (server.store()) {
            Store.Item item = listing();
            for (int i = 0; i < 2; i++) {
                Store.Media m = new Store.Media();
                m.id = server.store().nextId("item_image");
                m.itemId = item.id;
                m.isDefault = i == 0;
                m.image = server.store().saveUpload("photo" + i + ".jpg", "image/jpeg", jpeg(30, 20));
                m.video = video && i == 0 ? server.store().saveUpload("clip.mp4", "video/mp4", new byte[2048]) : null;
                item.images.add(m);
                server.store().media.put(m.id, m);
            }
        }
        ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(4).performClick();
        // The fifth tab (index 4) fills in asynchronously, so the wait is for the items button to
        // exist.
        await(() -> main.findViewById(R.id.items_button) != null);
        main.findViewById(R.id.items_button).performClick();
        final ListView list = (ListView) open(MyItemsActivity.class, next()).findViewById(R.id.items_list);
        // Waits for the user's listings to load before tapping the first row.
        await(() -> list.getCount() > 0);
        shadowOf(list).performItemClick(0);
        Intent intent = next();
        // The listing screen's class is read from the intent, so the same helper serves every
        // listing type.
        final Activity shown = open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        // The edit button becomes visible once the listing has loaded as the owner's.
        await(() -> shown.findViewById(R.id.edit_button).isShown());
        return shown;
    }

    /** The listing screen's Edit menu entry; returns the editor it opens. */
    static <T extends Activity> T editFromMenu(Activity listing, Class<T> editor) {
        // Picks the menu entry, then opens the editor from the intent it started.
        shadowOf(listing).clickMenuItem(R.id.edit_torlanor_item);
        return open(editor, next());
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void postTabOpensTheServiceEditorWithoutPriceOrSecondCategory() throws Exception {
        // The service editor hides the price field and the second category field.
        EditTorlanorItemActivity service = chooser(R.id.new_service, EditTorlanorItemActivity.class);
        assertEquals(View.GONE, service.findViewById(R.id.price).getVisibility());
        assertEquals(View.GONE, service.findViewById(R.id.category1).getVisibility());
    }

    @Test
    public void postsAnItemInTwoCategoriesWithPhotosAndAVideoThenOffersPromotions() throws Exception {
        EditTorlanorItemActivity editor = chooser(R.id.new_item, EditTorlanorItemActivity.class);
        type(editor, R.id.title, "Blue bike", R.id.price, "120", R.id.description, "Nearly new");
        category(editor, R.id.category0, 0, 1);
        category(editor, R.id.category1, 1, 1);
        // Two photos and then a video make tiles 0, 1 and 2. Tapping tile 2 starts playback with
        // the video's own content URI.
        pick(editor, R.id.add_photo_button, photos(60, 80));
        Intent video = video();
        pick(editor, R.id.add_video_button, video);
        tile(editor, 2, R.id.torlanor_item_imageview).performClick();
        assertEquals(video.getData().toString(), ((ItemImage) next().getSerializableExtra("video")).videoUri);
        editor = recreate(editor); // still a new item after a rotation
        // After this single tap, the server receives allow_calls as false.
        editor.findViewById(R.id.allow_calls_button).performClick();
        submit(editor);

        Store.Item item = listing();
        assertEquals("Blue bike", attr(item, "title"));
        assertEquals("120.0", attr(item, "price"));
        assertEquals("false", attr(item, "allow_calls"));
        assertEquals(Arrays.asList(12L, 22L), item.categoryIds);
        // Three images: the two photos and the video's thumbnail.
        assertEquals(3, item.images.size());
        for (Store.Media m : item.images) {
            // The first photo picked (60x40, sent 1080x720) is the default.
            assertEquals(m.isDefault, ImageIO.read(new ByteArrayInputStream(m.image.data)).getHeight() == 720);
        }
        // Exactly one image row carries the video.
        assertEquals(1, item.images.stream().filter(m -> m.video != null).count());
        // The last dialog shown is the submission progress dialog, carrying the submitting
        // message.
        assertEquals(editor.getString(R.string.submitting_item), shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        // After posting, the app opens promotions for the new listing and passes that listing's
        // id.
        Intent promotions = next();
        assertEquals(PromotionsActivity.class.getName(), promotions.getComponent().getClassName());
        assertEquals(String.valueOf(item.id), ((TorlanorItem) promotions.getSerializableExtra("com.torlanor.app.extra.TORLANOR_ITEM")).getId());
    }

    @Test
    public void postsATwoDayGarageSale() throws Exception {
        EditTorlanorGarageSaleActivity editor = chooser(R.id.new_garage_sale, EditTorlanorGarageSaleActivity.class);
        type(editor, R.id.title, "Moving sale", R.id.description, "Everything goes", R.id.postal_code, "M5V 2T6");
        // The date picker's month is zero-based, so 4 is May and the server gets 2031-05-17.
        editor.findViewById(R.id.day_1_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2031, 4, 17);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        editor = recreate(editor); // still a new sale after a rotation
        editor.findViewById(R.id.two_days_button).performClick();
        // Pairs of time field and hour, with every minute set to 30; for example, day 1 runs from
        // 08:30 to 14:30.
        int[] times = {R.id.day_1_starts_at, 8, R.id.day_1_ends_at, 14, R.id.day_2_starts_at, 9, R.id.day_2_ends_at, 12};
        for (int i = 0; i < times.length; i += 2) {
            editor.findViewById(times[i]).performClick();
            TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
            time.updateTime(times[i + 1], 30);
            time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idles after each dialog so its result is applied before the next field opens a
            // dialog of its own.
            shadowOf(Looper.getMainLooper()).idle();
        }
        pick(editor, R.id.add_photo_button, photos(60));
        pick(editor, R.id.add_video_button, video());
        submit(editor);

        Store.Item sale = listing();
        assertEquals("GarageSale", attr(sale, "type"));
        assertEquals("2031-05-17", attr(sale, "first_garage_sale_is_on"));
        assertEquals("08:30", attr(sale, "first_garage_sale_starts_at"));
        assertEquals("12:30", attr(sale, "second_garage_sale_ends_at"));
        assertEquals("true", attr(sale, "has_second_date"));
        assertEquals("M5V 2T6", attr(sale, "zipcode"));
        // The one photo plus the video's thumbnail make two images.
        assertEquals(2, sale.images.size());
        assertEquals(PromotionsActivity.class.getName(), next().getComponent().getClassName());
        // A second recorded start would mean promotions opened twice.
        assertNull("promotions open once", next());
    }

    @Test
    public void postsAVehicleWithMakeAndModelFromTheServer() throws Exception {
        final EditTorlanorAutomotiveActivity editor = chooser(R.id.new_automotive, EditTorlanorAutomotiveActivity.class);
        final Spinner model = (Spinner) editor.findViewById(R.id.vehicle_model);
        // Tapping the make field loads makes from the server; the wait is for four entries.
        editor.findViewById(R.id.vehicle_make_text_field).performClick();
        await(() -> ((Spinner) editor.findViewById(R.id.vehicle_make)).getCount() == 4);
        ((Spinner) editor.findViewById(R.id.vehicle_make)).setSelection(1);
        // Choosing a make loads its models; the test waits for two entries, then picks the second.
        await(() -> model.getCount() == 2);
        model.setSelection(1);
        ((Spinner) editor.findViewById(R.id.vehicle_year)).setSelection(10);
        ((Spinner) editor.findViewById(R.id.transmission)).setSelection(1);
        type(editor, R.id.trim, "EX", R.id.mileage, "42000", R.id.body_type, "Hatchback", R.id.colour, "Red",
                R.id.fuel_type, "Petrol", R.id.num_doors, "5", R.id.num_seats, "5", R.id.price, "9500", R.id.description, "One owner");
        pick(editor, R.id.add_photo_button, photos(60));
        pick(editor, R.id.add_video_button, video());
        submit(editor);

        Store.Item car = listing();
        // The expected title is built from the chosen year, make and model, so the year is read
        // back from its spinner.
        String year = (String) ((Spinner) editor.findViewById(R.id.vehicle_year)).getSelectedItem();
        assertEquals(year + " Borealis City", attr(car, "title"));
        assertEquals("202", attr(car, "vehicle_model_id"));
        // Transmission position 1 gives vehicle_automatic false.
        assertEquals("false", attr(car, "vehicle_automatic"));
        assertEquals(2, car.images.size());
        assertEquals(PromotionsActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void ownerEditsAOneDayGarageSaleFromItsScreenAndSendsEachChangedImage() throws Exception {
        Activity listing = ownListing("type: 'GarageSale', title: 'Yard sale', description: 'Toys', first_garage_sale_is_on: '2031-05-17', "
                + "first_garage_sale_starts_at: '09:00', first_garage_sale_ends_at: '13:00', has_second_date: false", false);
        EditTorlanorGarageSaleActivity editor = editFromMenu(listing, EditTorlanorGarageSaleActivity.class);
        // The server's 09:00 shows in 12-hour form. The second day's fields are hidden because
        // has_second_date is false.
        assertEquals("09:00 AM", text(editor, R.id.day_1_starts_at));
        assertEquals(View.GONE, editor.findViewById(R.id.day_2_starts_at).getVisibility());
        type(editor, R.id.title, "Big yard sale");
        // Selecting tile 1's radio button makes that tile the default and unchecks tile 0.
        tile(editor, 1, R.id.checkbox).performClick();
        assertFalse(((RadioButton) tile(editor, 0, R.id.checkbox)).isChecked());
        editor = recreate(editor); // a rotation keeps the times and the default change
        assertEquals("09:00 AM", text(editor, R.id.day_1_starts_at));
        // Tile deletes and a tap follow. The store ends with the former second photo as the
        // default, plus one new 720-pixel-high photo.
        tile(editor, 0, R.id.delete).performClick();
        pick(editor, R.id.add_photo_button, photos(60));
        tile(editor, 2, R.id.delete).performClick();
        tile(editor, 2, R.id.torlanor_item_imageview).performClick();
        submit(editor);
        // An edit returns RESULT_OK to its caller and starts no new screen.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertNull(next());

        Store.Item sale = listing();
        assertEquals("Big yard sale", attr(sale, "title"));
        assertEquals("09:00", attr(sale, "first_garage_sale_starts_at"));
        assertEquals(2, sale.images.size());
        // photo1.jpg, made default before the rotation, comes first and is the default. The second
        // image is the new upload, 720 pixels high.
        assertEquals("photo1.jpg", sale.images.get(0).image.fileName);
        assertTrue(sale.images.get(0).isDefault);
        assertEquals(720, ImageIO.read(new ByteArrayInputStream(sale.images.get(1).image.data)).getHeight());
        // Delivering the editor's OK result to the listing screen makes that screen finish.
        shadowOf(listing).receiveResult(editor.getIntent(), Activity.RESULT_OK, null);
        assertTrue(listing.isFinishing());
    }

    @Test
    public void editingAVehicleKeepsItsMakeAndModel() throws Exception {
        Activity listing = ownListing("type: 'Vehicle', description: 'Tidy', price: 7000, vehicle_make_id: 2, vehicle_model_id: 202, "
                + "vehicle_year: 2015, vehicle_automatic: false, vehicle_trim: EX, vehicle_kilometres: 80000, vehicle_body_type: Hatch, "
                + "vehicle_colour: Red, vehicle_fuel_type: Petrol, vehicle_doors: 5, vehicle_seats: 5", false);
        EditTorlanorAutomotiveActivity first = editFromMenu(listing, EditTorlanorAutomotiveActivity.class);
        // Tile 1 is made default before the rotation, and after submit the server shows it as the
        // default.
        tile(first, 1, R.id.checkbox).performClick();
        EditTorlanorAutomotiveActivity editor = recreate(first); // a rotation keeps the default change
        final Spinner model = (Spinner) editor.findViewById(R.id.vehicle_model);
        // The recreated screen loads the models again, with make, model and year preselected from
        // the listing.
        await(() -> model.getCount() == 2);
        assertEquals("Borealis", ((Spinner) editor.findViewById(R.id.vehicle_make)).getSelectedItem().toString());
        assertEquals("City", model.getSelectedItem().toString());
        assertEquals("2015", ((Spinner) editor.findViewById(R.id.vehicle_year)).getSelectedItem());
        type(editor, R.id.price, "6500");
        submit(editor);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("202", attr(listing(), "vehicle_model_id"));
        assertEquals("6500.0", attr(listing(), "price"));
        assertTrue(listing().images.get(1).isDefault);
    }

    @Test
    public void playsAListingsVideoFromItsEditorTile() throws Exception {
        // Passing true attaches the video to the first photo, so tile 0 shows a play overlay.
        Activity listing = ownListing("category_id: 11, title: Drone, description: Flies, price: 90", true);
        listing.findViewById(R.id.edit_button).performClick();
        EditTorlanorItemActivity editor = open(EditTorlanorItemActivity.class, next());
        assertEquals("Drone", text(editor, R.id.title));
        assertTrue(tile(editor, 0, R.id.small_play_button).isShown());
        tile(editor, 0, R.id.torlanor_item_imageview).performClick();
        VideoView video = (VideoView) open(VideoActivity.class, next()).findViewById(R.id.video_view);
        String url = shadowOf(video).getVideoURIString();
        // The video URL points at the server's uploads path.
        assertTrue(url, url.startsWith(server.url() + "/uploads/"));
        // A loading dialog shows until the player reports that it is prepared; here the listener
        // is called directly.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertFalse(loading.isShowing());
        // The file served is the 2048-byte upload.
        assertEquals(2048, new URL(url).openConnection().getContentLength());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void aVideoWithoutACameraAppOrAFilePathIsRefused() throws Exception {
        EditTorlanorItemActivity editor = chooser(R.id.new_item, EditTorlanorItemActivity.class);
        // With the only camera removed, the add-video tap starts a chooser that wraps the capture
        // intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .removeResolveInfosForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), "com.example.camera");
        editor.findViewById(R.id.add_video_button).performClick();
        Intent chooser = next();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // A .cloud.mp4 row has no _data path, and the answer ends in the unrecognised content type
        // toast.
        shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Media.add(new byte[4096], ".cloud.mp4")));
        assertEquals("Unrecognised Content Type", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theVehicleEditorIsFreedWhenItsMakesFailToLoad() throws Exception {
        EditTorlanorAutomotiveActivity editor = chooser(R.id.new_automotive, EditTorlanorAutomotiveActivity.class);
        // With the server down, the recreated editor's make request fails; the wait passes once
        // its dialog is dismissed.
        server.stop();
        recreate(editor);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anEmptyTitleIsRefused() throws Exception {
        EditTorlanorItemActivity editor = chooser(R.id.new_item, EditTorlanorItemActivity.class);
        type(editor, R.id.price, "5", R.id.description, "Lamp");
        // Submitting without a title shows an alert and leaves the editor open.
        editor.findViewById(R.id.submit_button).performClick();
        assertEquals("Please enter a title", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void theDefaultImageCannotBeDeletedAndADeletedNewImageIsNotUploaded() throws Exception {
        EditTorlanorGarageSaleActivity editor = chooser(R.id.new_garage_sale, EditTorlanorGarageSaleActivity.class);
        type(editor, R.id.title, "Porch sale", R.id.description, "Plants");
        pick(editor, R.id.add_photo_button, photos(60, 80));
        // The first photo picked is the default. Deleting it is refused with a toast, and its
        // delete button stays shown.
        assertTrue(((RadioButton) tile(editor, 0, R.id.checkbox)).isChecked());
        tile(editor, 0, R.id.delete).performClick();
        assertEquals("Cannot delete default image", ShadowToast.getTextOfLatestToast());
        assertTrue(tile(editor, 0, R.id.delete).isShown());
        // The second photo is deleted before any upload, so only the default reaches the server.
        tile(editor, 1, R.id.delete).performClick();
        submit(editor);
        assertEquals(1, listing().images.size());
        assertTrue(listing().images.get(0).isDefault);
    }
}
