/*
 * Screen for creating or editing a garage-sale item. onCreate starts from a blank item, a restored
 * item or a deep-cloned existing item and fills the form, and the click handlers then change
 * torlanorItem's date, times and image list in place. Media from the photo and video buttons goes
 * through a storage permission check and an external picker given a prepared MediaStore URI, and
 * onActivityResult turns each result into an ItemImage and a view. submit copies the form into
 * torlanorItem, then chains a location lookup, the item save and one create, update or delete call
 * per image on ApiDatabase behind a progress dialog that bytesSent advances. torlanorItem,
 * originalTorlanorItem and imageFileURI are the shared state and survive recreation through saved
 * instance state.
 */
package com.torlanor.app.ui;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.f2prateek.dart.InjectExtra;
import com.f2prateek.dart.Optional;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.torlanor.app.App;
import com.torlanor.app.Events;
import com.torlanor.app.Intents;
import com.torlanor.app.R;
import com.torlanor.app.RequestCodes;
import com.torlanor.app.data.ApiDatabase;
import com.torlanor.app.data.api.UploadProgressListener;
import com.torlanor.app.data.api.model.ItemImage;
import com.torlanor.app.data.api.model.TorlanorItem;
import com.torlanor.app.ui.views.EditItemImageView;
import com.torlanor.app.ui.widget.AnimatedCheckBox;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;

import timber.log.Timber;

public class EditTorlanorGarageSaleActivity extends DialogFragmentActivity
    implements UploadProgressListener, AnimatedCheckBox.OnCheckedChangeListener
{
    /**
     * Request codes for the storage permission prompt, which onRequestPermissionsResult uses to
     * decide whether to continue into the photo picker or the video picker.
     */
    private static final int WRITE_EXTERNAL_STORAGE_PHOTO = 3333;
    private static final int WRITE_EXTERNAL_STORAGE_VIDEO = 4444;
    /**
     * One code serves both the photo and the video picker, so onActivityResult tells them apart by
     * the returned content type and not by the code.
     */
    private static final int REQUEST_SELECT_IMAGE = 2;
    private static final String EXTRA_TORLANOR_ITEM = "com.torlanor.app.extra.TORLANOR_ITEM";
    /**
     * This key holds the snapshot taken at load time across recreation. The working copy is stored
     * under EXTRA_TORLANOR_ITEM.
     */
    private static final String EXTRA_TORLANOR_ITEM_2 = "com.torlanor.app.extra.TORLANOR_ITEM_2";
    /**
     * Key for imageFileURI in saved state, so the prepared output URI is still known if the
     * activity is recreated while a picker is open.
     */
    private static final String EXTRA_IMAGE_FILE_URI = "com.torlanor.app.extra.EXTRA_IMAGE_FILE_URI";
    @Inject
    ApiDatabase apiDatabase;
    @InjectView(R.id.title)
    EditText title;
    @InjectView(R.id.description)
    EditText description;
    @InjectView(R.id.item_images)
    LinearLayout itemImagesContainer;
    @InjectView(R.id.images_placeholder)
    View imagesPlaceholder;
    @InjectView(R.id.images_container)
    View imagesContainer;
    @InjectView(R.id.allow_calls_button)
    AnimatedCheckBox allowCalls;
    @InjectView(R.id.submit_button)
    Button submitButton;
    @InjectView(R.id.day_1_date)
    TextView dateView;
    @InjectView(R.id.day_1_starts_at)
    TextView day1StartsAtView;
    @InjectView(R.id.day_1_ends_at)
    TextView day1EndsAtView;
    @InjectView(R.id.day_2_starts_at)
    TextView day2StartsAtView;
    @InjectView(R.id.day_2_ends_at)
    TextView day2EndsAtView;
    @InjectView(R.id.two_days_button)
    AnimatedCheckBox twoDaysButton;
    @InjectView(R.id.address)
    EditText addressField;
    @InjectView(R.id.city)
    EditText cityField;
    @InjectView(R.id.province)
    EditText provinceField;
    @InjectView(R.id.country)
    EditText countryField;
    @InjectView(R.id.postal_code)
    EditText postalCodeField;
    /**
     * Left null when the activity starts from the one-argument createIntent, which makes onCreate
     * build a new item.
     */
    @InjectExtra(EXTRA_TORLANOR_ITEM)
    @Optional
    TorlanorItem torlanorItem;

    private MenuItem submitItem;
    /**
     * Decides what happens after a successful submit: a new item opens PromotionsActivity, and an
     * existing one returns RESULT_OK.
     */
    private boolean isNew;
    private ProgressDialog dialog;
    /**
     * Both counters are reset at each submit. totalBytesToSend is summed up front from the image
     * streams, and totalBytesSent grows with each bytesSent callback.
     */
    private long totalBytesSent;
    private long totalBytesToSend;

    /**
     * For a new item this is the same object as torlanorItem. For an existing item it is a deep
     * clone, which submit compares against to detect a change of default image.
     */
    TorlanorItem originalTorlanorItem;
    /**
     * Content URI created just before a picker launches. The camera may write into it, so
     * onActivityResult checks it for data before looking at the returned intent.
     */
    private Uri imageFileURI;

    @Inject
    Picasso picasso;


    /**
     * The item travels as an extra and is read back into torlanorItem, which switches the screen
     * into edit mode.
     */
    public static Intent createIntent(Context context, TorlanorItem torlanorItem) {
        Intent intent = createIntent(context);
        intent.putExtra(EXTRA_TORLANOR_ITEM, torlanorItem);
        return intent;
    }

    /**
     * Without the item extra the screen opens in create mode.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, EditTorlanorGarageSaleActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the launch extra, because it is read after extra injection and may
        // replace torlanorItem.
        isNew = true;
        if (savedInstanceState != null) {
            torlanorItem = (TorlanorItem) savedInstanceState.getSerializable(EXTRA_TORLANOR_ITEM);
            originalTorlanorItem = (TorlanorItem) savedInstanceState.getSerializable(EXTRA_TORLANOR_ITEM_2);
            imageFileURI = savedInstanceState.getParcelable(EXTRA_IMAGE_FILE_URI);
        }
        if (torlanorItem == null) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // Both fields point at one object, so a new item has no separate snapshot. The image
            // list must exist because updateItemImages and showCorrectImageUIElements read it
            // directly.
            originalTorlanorItem = torlanorItem = new TorlanorItem();
            torlanorItem.type = "GarageSale";
            torlanorItem.startDate = df.format(new Date());
            torlanorItem.itemImages = new ArrayList<>();
        } else if (savedInstanceState != null) {
            // Restored: the saved snapshot stays, and an item without a server id is still new.
            isNew = torlanorItem.getId() == null;
        } else {
            isNew = false;
            // The deep clone keeps the loaded default flags unchanged while the user edits the
            // working copy.
            originalTorlanorItem = (TorlanorItem) torlanorItem.deepClone();
        }

        // Everything after this point touches the form's views, so the layout has to be in place
        // first.
        inflateLayout(R.layout.activity_edit_torlanor_garage_sale);

        ActionBar actionBar = getSupportActionBar();

        // A custom action bar view takes the place of the title, home icon and up arrow, which are
        // all turned off.
        View customNav = getLayoutInflater().inflate(R.layout.action_bar_logo_only, null);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customNav);

        // The explicit updateDay2TimeFields call below sets the right visibility whether or not
        // setChecked notifies this listener.
        twoDaysButton.setOnCheckedChangeListener(this);
        // Any item without a server id, whether new or restored, gets the create defaults instead
        // of values copied from the model.
        if (torlanorItem.getId() != null) {
            title.setText(torlanorItem.title);
            description.setText(torlanorItem.description);
            allowCalls.setChecked(torlanorItem.allowCalls);
            twoDaysButton.setChecked(torlanorItem.hasSecondDate);
            // This must run before updateDateTimeFields. Stored times arrive in ISO form and are
            // shown as KK:mm a; restored ones are converted already.
            if (savedInstanceState == null) convertDates();
            updateDateTimeFields();
            addressField.setText(torlanorItem.address);
            cityField.setText(torlanorItem.city);
            provinceField.setText(torlanorItem.province);
            countryField.setText(torlanorItem.country);
            postalCodeField.setText(torlanorItem.postalCode);
        } else {
            allowCalls.setChecked(true);
            twoDaysButton.setChecked(false);
        }
        updateDay2TimeFields(twoDaysButton.isChecked());
        // Adds one view for each image already in the list, as with an existing item or after a
        // restore.
        updateItemImages();
    }

    @Override
    public void onCheckedChanged(View view, boolean isChecked) {
        updateDay2TimeFields(isChecked);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden day-2 rows take no layout space.
     */
    private void updateDay2TimeFields(boolean show) {
        day2StartsAtView.setVisibility(show ? View.VISIBLE : View.GONE);
        day2EndsAtView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void updateItemImages() {
        showCorrectImageUIElements();
        for (ItemImage itemImage : torlanorItem.itemImages) {
            addImageView(itemImage);
        }
    }

    /**
     * The view is inflated without being attached and then inserted at childCount - 1, just before
     * the container's current last child. With three children it goes in at index 2.
     */
    private void addImageView(ItemImage itemImage) {
        EditItemImageView imageView =
                (EditItemImageView) getLayoutInflater().inflate(
                        R.layout.edit_item_image_item, itemImagesContainer, false);
        int index = itemImagesContainer.getChildCount();
        itemImagesContainer.addView(imageView, index - 1);
        imageView.bindTo(itemImage, picasso, bus);
        showCorrectImageUIElements();
    }

    /**
     * The choice depends on the model list size and not on the child view count, so this must run
     * after every change to the list.
     */
    private void showCorrectImageUIElements() {
        if (torlanorItem.itemImages.size() == 0) {
            imagesContainer.setVisibility(View.GONE);
            imagesPlaceholder.setVisibility(View.VISIBLE);
        } else {
            imagesContainer.setVisibility(View.VISIBLE);
            imagesPlaceholder.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the working copy, the snapshot and the prepared URI, which onCreate reads back
        // under the same keys.
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_TORLANOR_ITEM, torlanorItem);
        outState.putSerializable(EXTRA_TORLANOR_ITEM_2, originalTorlanorItem);
        outState.putParcelable(EXTRA_IMAGE_FILE_URI, imageFileURI);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // Up/home cancels: the result is RESULT_CANCELED and nothing is saved.
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * False for a missing view or empty text. Text made only of spaces still counts as filled.
     */
    private boolean populated(EditText editText) {
        return editText != null && editText.length() > 0;
    }

    /**
     * Otto delivers image changes here, and the updated object replaces the list entry equal to
     * it. Images without a server id are ignored.
     */
    @Subscribe
    public void onItemImageUpdated(Events.OnItemImageUpdated event) {
        ItemImage itemImage = event.itemImage;
        if (itemImage.getId() != null) {
            int i = torlanorItem.itemImages.indexOf(itemImage);
            torlanorItem.itemImages.set(i, itemImage);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result of the shared picker request is handled. A cancel leaves the
        // list untouched.
        if (requestCode == REQUEST_SELECT_IMAGE && resultCode == RESULT_OK) {
            // The prepared URI is checked first, so a camera capture takes precedence over any
            // data the intent also carries.
            if (fileExists(imageFileURI)) {
                // The camera wrote into the prepared file
                addItemImage(imageFileURI);
            } else if (data != null) {
                // From API 16, a null getData together with clip data means several items were
                // picked. Each URI is added as an image without a type check.
                if (Build.VERSION.SDK_INT >= 16 && data.getData() == null) {
                    // Multiple selection comes back as clip data
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            Uri uri = item.getUri();
                            addItemImage(uri);
                        }
                    }
                } else if (isImageFile(data.getData())) {
                    addItemImage(data.getData());
                } else if (isVideoFile(data.getData()) && getPathFromUri(data.getData()) != null) {
                    Uri thumbnailUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                    addItemVideo(thumbnailUri, data.getData());
                } else {
                    // Anything else, including a URI for which the resolver reports no type, gets
                    // a toast and is not added.
                    showMediaError();
                }
            }
        }
    }

    /**
     * A URI counts as holding data when its stream reports at least one available byte. A failure
     * to open it is logged and counts as empty.
     */
    private boolean fileExists(Uri uri) {
        ContentResolver cr = getContentResolver();
        int size = 0;
        try {
            InputStream is = cr.openInputStream(uri);
            size = is.available();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size > 0;
    }

    /**
     * Takes the frame at time 0 from the video's path, writes it as a PNG into the thumbnail row's
     * file, and records both URIs on a new ItemImage at the head of the list.
     */
    private void addItemVideo(Uri imageURI, Uri videoURI) {
        MediaMetadataRetriever mediaRetriever = new MediaMetadataRetriever();
        String imagePath = getPathFromUri(imageURI);
        String videoPath = getPathFromUri(videoURI);
        mediaRetriever.setDataSource(videoPath);

        Bitmap firstFrame = mediaRetriever.getFrameAtTime(0);
        saveBitmap(firstFrame, imagePath);

        ItemImage itemImage = new ItemImage();
        // Only media added to an empty list becomes the default, so the first pick on a new item
        // is the default and later picks are not.
        itemImage.isDefault = torlanorItem.itemImages.size() == 0;
        torlanorItem.itemImages.add(0, itemImage);
        itemImage.videoUri = videoURI.toString();
        itemImage.localUri = imageURI.toString();
        addImageView(itemImage);
    }

    /**
     * New images go to the front of the model list, so the most recent pick comes first there,
     * while its view is placed through addImageView.
     */
    private void addItemImage(Uri uri) {
        ItemImage itemImage = new ItemImage();
        itemImage.localUri = uri.toString();
        itemImage.isDefault = torlanorItem.itemImages.size() == 0;
        torlanorItem.itemImages.add(0, itemImage);
        addImageView(itemImage);
    }

    /**
     * Each call creates a new, empty MediaStore image row and hands its URI to the picker.
     * onActivityResult later checks that same URI, and onSaveInstanceState keeps it.
     */
    void selectVideoToUpload() {
        imageFileURI =
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new ContentValues());
        Intent selectImageIntent = Intents.selectVideo(this, imageFileURI);
        startActivityForResult(selectImageIntent, REQUEST_SELECT_IMAGE);
    }

    /**
     * Same as the video path, except that the intent comes from Intents.selectImage.
     */
    void selectPhotoToUpload() {
        imageFileURI =
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new ContentValues());
        Intent selectImageIntent = Intents.selectImage(this, imageFileURI, true);
        startActivityForResult(selectImageIntent, REQUEST_SELECT_IMAGE);
    }

    /**
     * Asks for write storage only when it is not yet granted, in which case the flow resumes in
     * onRequestPermissionsResult under the video code. Otherwise the picker opens at once.
     */
    @OnClick(R.id.add_video_button) void selectVideoPermission() {
        int permission =
                ContextCompat.checkSelfPermission(getBaseContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_STORAGE_VIDEO);
        } else {
            selectVideoToUpload();
        }
    }

    /**
     * Same check as the video button, resuming under the photo code.
     */
    @OnClick(R.id.add_photo_button) void selectPhotoPermission() {
        int permission =
                ContextCompat.checkSelfPermission(getBaseContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_STORAGE_PHOTO);
        } else {
            selectPhotoToUpload();
        }
    }

    /**
     * A denial, or an empty result array from an interrupted request, does nothing, and the user
     * has to tap again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_PHOTO: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectPhotoToUpload();
                }
                break;
            }
            case WRITE_EXTERNAL_STORAGE_VIDEO: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectVideoToUpload();
                }
                break;
            }
        }
    }

    /**
     * Seeds the dialog from startDate. Calendar months are zero-based like the dialog's, so a
     * stored March passes through as 2. A parse failure is logged and no dialog opens.
     */
    @OnClick(R.id.day_1_date) void popupDatePicker() {
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Date dateObj = df.parse(torlanorItem.startDate);

            Calendar inCal = Calendar.getInstance();
            inCal.setTime(dateObj);
            int year = inCal.get(Calendar.YEAR);
            int month = inCal.get(Calendar.MONTH);
            int day = inCal.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth,
                        int selectedDay) {
                    // Starts from the current moment, so only the date part changes, and the time
                    // of day is dropped when the value is formatted back as yyyy-MM-dd.
                    Calendar outCal = Calendar.getInstance();
                    outCal.set(Calendar.YEAR, selectedYear);
                    outCal.set(Calendar.MONTH, selectedMonth);
                    outCal.set(Calendar.DAY_OF_MONTH, selectedDay);

                    SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
                    torlanorItem.startDate = df1.format(outCal.getTime());
                    updateDateTimeFields();
                }
            }, year, month, day);
            datePickerDialog.setTitle("Select Date");
            datePickerDialog.show();
        } catch (ParseException e) {
            Timber.d(e.getMessage());
        }
    }

    /**
     * Only non-null values are written, so a view keeps its previous text when its field is null.
     * Concatenating with the empty string turns the value into text.
     */
    private void updateDateTimeFields() {
        if (torlanorItem.startDate != null) {
            dateView.setText("" + torlanorItem.startDate);
        }
        if (torlanorItem.day1StartTime != null) {
            day1StartsAtView.setText("" + torlanorItem.day1StartTime);
        }
        if (torlanorItem.day1EndTime != null) {
            day1EndsAtView.setText("" + torlanorItem.day1EndTime);
        }
        if (torlanorItem.day2StartTime != null) {
            day2StartsAtView.setText("" + torlanorItem.day2StartTime);
        }
        if (torlanorItem.day2EndTime != null) {
            day2EndsAtView.setText("" + torlanorItem.day2EndTime);
        }
    }

    /**
     * Each of the four time handlers stores the pick in its own field as KK:mm a and then
     * refreshes all the date and time views.
     */
    @OnClick(R.id.day_1_starts_at) void clickDay1StartAt() {
        TimePickerDialog.OnTimeSetListener callback = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                torlanorItem.day1StartTime = getTimeFromHourMinute(hour, minute);
                updateDateTimeFields();
            }
        };
        showTimePopup(torlanorItem.day1StartTime, callback);
    }

    @OnClick(R.id.day_1_ends_at) void clickDay1EndAt() {
        TimePickerDialog.OnTimeSetListener callback = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                torlanorItem.day1EndTime = getTimeFromHourMinute(hour, minute);
                updateDateTimeFields();
            }
        };
        showTimePopup(torlanorItem.day1EndTime, callback);
    }

    @OnClick(R.id.day_2_starts_at) void clickDay2StartAt() {
        TimePickerDialog.OnTimeSetListener callback = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                torlanorItem.day2StartTime = getTimeFromHourMinute(hour, minute);
                updateDateTimeFields();
            }
        };
        showTimePopup(torlanorItem.day2StartTime, callback);
    }

    @OnClick(R.id.day_2_ends_at) void clickDay2EndAt() {
        TimePickerDialog.OnTimeSetListener callback = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                torlanorItem.day2EndTime = getTimeFromHourMinute(hour, minute);
                updateDateTimeFields();
            }
        };
        showTimePopup(torlanorItem.day2EndTime, callback);
    }

    /**
     * KK is the 0 to 11 hour of the half day, so hour 13 minute 5 becomes 01:05 PM and hour 12
     * minute 30 becomes 00:30 PM. The AM/PM marker follows the default locale.
     */
    private String getTimeFromHourMinute(int hour, int minute) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, hour);
        today.set(Calendar.MINUTE, minute);
        SimpleDateFormat df = new SimpleDateFormat("KK:mm a");
        return df.format(today.getTime());
    }

    /**
     * Parses a KK:mm a string back into hour and minute, falling back to the current time when the
     * string is null. Any failure, including the empty string that convertTime can produce, is
     * logged and no dialog opens. The false argument opens the picker in 12-hour mode.
     */
    private void showTimePopup(String time, TimePickerDialog.OnTimeSetListener callback) {
        try {
            Calendar today = Calendar.getInstance();
            if (time != null) {
                SimpleDateFormat df = new SimpleDateFormat("KK:mm a");
                Date dateTime = df.parse(time);
                today.setTime(dateTime);
            }
            int hour = today.get(Calendar.HOUR_OF_DAY);
            int minute = today.get(Calendar.MINUTE);

            TimePickerDialog timePickerDialog = new TimePickerDialog(this, callback, hour, minute, false);
            timePickerDialog.setTitle("Select Time");
            timePickerDialog.show();
        } catch (Exception e) {
            Timber.d(e.getMessage());
        }
    }

    private void convertDates() {
        //convert yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
        //to KK:mm a
        torlanorItem.day1StartTime = convertTime(torlanorItem.day1StartTime);
        torlanorItem.day1EndTime = convertTime(torlanorItem.day1EndTime);
        torlanorItem.day2StartTime = convertTime(torlanorItem.day2StartTime);
        torlanorItem.day2EndTime = convertTime(torlanorItem.day2EndTime);
    }

    /**
     * The trailing Z is matched as a literal, so the instant is read in the device's default time
     * zone. A ParseException yields an empty string, and a missing time stays null.
     */
    private String convertTime(String time) {
        if (time == null) {
            return null;
        }
        String convertedTime = "";
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Date dateTime = in.parse(time);
            SimpleDateFormat out = new SimpleDateFormat("KK:mm a");
            convertedTime = out.format(dateTime);
        } catch (ParseException e) {
            Timber.d("Caught parse exception: " + e.getMessage());
        }
        return convertedTime;
    }

    /**
     * Closes without setting a result, which leaves the default RESULT_CANCELED.
     */
    public void back(View view) {
        finish();
    }

    /**
     * Validation stops at the first empty field, checking title before description. All other
     * fields may be left blank.
     */
    public void submit(View view) {
        String message = null;
        if (!populated(title)) {
            message = "Please fill the title";
        } else if (!populated(description)) {
            message = "Please fill the description";
        }

        if (message != null) {
            LightAlertDialog.Builder.create(this)
                    .setMessage(message)
                    .setPositiveButton("Ok", null)
                    .create()
                    .show();
        } else {
            // Form values are copied into torlanorItem only after validation passes.
            torlanorItem.title = title.getText().toString();
            torlanorItem.description = description.getText().toString();
            torlanorItem.allowCalls = allowCalls.isChecked();
            torlanorItem.hasSecondDate = twoDaysButton.isChecked();
            torlanorItem.address = addressField.getText().toString();
            torlanorItem.city = cityField.getText().toString();
            torlanorItem.province = provinceField.getText().toString();
            torlanorItem.country = countryField.getText().toString();
            torlanorItem.postalCode = postalCodeField.getText().toString();

            // Disabled to block a second submit. Only onError enables it again, because success
            // finishes the activity.
            submitButton.setEnabled(false);

            totalBytesToSend = 0;
            totalBytesSent = 0;
            ContentResolver cr = getContentResolver();

            // Sums the sizes of the images flagged for upload to give bytesSent its total. A
            // stream that fails to open adds nothing and is logged.
            for (ItemImage img: torlanorItem.itemImages) {
                try {
                    if (img.shouldUpload()) {
                        InputStream is = cr.openInputStream(Uri.parse(img.getURIForFileSize()));
                        totalBytesToSend += is.available();
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            ((App) getApplication()).signalRefresh();
            // Get Location and Persist Item
            Observable<TorlanorItem> itemObservable =
                ApiDatabase.getLocation(this)
                    .flatMap(new Func1<Location, Observable<TorlanorItem>>() {
                        // The current location fills latitude, longitude and accuracy before the
                        // item is created or updated on the server.
                        @Override
                        public Observable call(Location location) {
                            torlanorItem.latitude = location.getLatitude();
                            torlanorItem.longitude = location.getLongitude();
                            torlanorItem.accuracy = location.getAccuracy();
                            return apiDatabase.createOrUpdateItem(torlanorItem);
                        }
                    });

            // Add ItemImages for Upload
            Observable<ItemImage> flatMapObservable =
                itemObservable
                    .flatMap(new Func1<TorlanorItem, Observable<ItemImage>>() {
                        @Override
                        public Observable<ItemImage> call(TorlanorItem torlanorItem) {
                            // The item returned by the server replaces the field but takes over
                            // the local image list, which holds the local URIs and _destroy flags
                            // that the next steps need.
                            torlanorItem.itemImages = EditTorlanorGarageSaleActivity.this.torlanorItem.itemImages;
                            EditTorlanorGarageSaleActivity.this.torlanorItem = torlanorItem;

                            // Sort deleted items last so they can be deleted from server
                            Collections.sort(EditTorlanorGarageSaleActivity.this.torlanorItem.itemImages, new Comparator<ItemImage>() {
                                @Override
                                public int compare(ItemImage lhs, ItemImage rhs) {
                                    // false counts as 0 and true as 1, so destroyed images sort
                                    // after all others. Collections.sort is stable, so the rest
                                    // keep their order.
                                    return (lhs._destroy ? 1 : 0) - (rhs._destroy ? 1 : 0);
                                }
                            });

                            // Emits each image in turn, and the filter below drops those that need
                            // no request.
                            return Observable.from(EditTorlanorGarageSaleActivity.this.torlanorItem.itemImages);
                        }
                    });

            Observable<ItemImage> itemImageObservable =
                flatMapObservable
                    // Filter out ItemImages that are neither new nor changed nor deleted
                    .filter(new Func1<ItemImage, Boolean>() {
                        // Under this filter a new image that was also marked destroyed is dropped,
                        // and so is a persisted image that is neither destroyed nor newly made
                        // default. A new undestroyed image and a persisted destroyed one pass.
                        @Override
                        public Boolean call(ItemImage itemImage) {

                            // A persisted image that has just become default is sent as an update.
                            // The lookup assumes originalTorlanorItem holds an equal image.
                            if (itemImage.isDefault && itemImage.isPersisted()) {
                                int i = originalTorlanorItem.itemImages.indexOf(itemImage);
                                if (!originalTorlanorItem.itemImages.get(i).isDefault) {
                                    return true;
                                }
                            }

                            // Keep new images that are not deleted and persisted images that are deleted
                            return (!itemImage.isPersisted() || itemImage._destroy) &&
                                    (itemImage.isPersisted() || !itemImage._destroy);
                        }
                    })
                    .flatMap(new Func1<ItemImage, Observable<ItemImage>>() {
                        @Override
                        public Observable<ItemImage> call(ItemImage itemImage) {
                            // These branches run in the same order as the filter, so a persisted
                            // image that is both newly default and destroyed gets an update rather
                            // than a delete.
                            if (itemImage.isDefault && itemImage.isPersisted()) {
                                Timber.i("Updating default state image %s,", itemImage.getId());
                                return apiDatabase.updateItemImage(torlanorItem, itemImage);
                            } else if (itemImage._destroy) {
                                Timber.i("Deleting image %s,", itemImage.getId());
                                return apiDatabase.deleteItemImage(torlanorItem, itemImage);
                            } else {
                                Timber.i("Uploading image %s", itemImage.localUri);
                                // Only this call is given the activity as upload listener, so only
                                // new uploads advance bytesSent.
                                return apiDatabase.createItemImage(picasso, getBaseContext(), torlanorItem, itemImage, EditTorlanorGarageSaleActivity.this);
                            }
                        }
                    });

            // Not cancelable, so the screen stays put while the chain runs. onCompleted and
            // onError both dismiss it.
            dialog = LightProgressBarDialog.create(this, R.string.submitting_item);
            dialog.setCancelable(false);
            dialog.show();
            subscribe(itemImageObservable, new Observer<ItemImage>() {

                @Override
                public void onCompleted() {
                    dialog.dismiss();
                    // A new item continues to PromotionsActivity with the saved item, and the
                    // screen finishes in both branches.
                    if (isNew) {
                        Intent intent = PromotionsActivity.createIntent(EditTorlanorGarageSaleActivity.this, torlanorItem);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("EXTRA_RETURN_TO_SHARE", false);
                        startActivityForResult(intent, RequestCodes.PROMOTION);
                    } else {
                        setResult(RESULT_OK);
                    }
                    finish();
                }

                @Override
                public void onError(Throwable e) {
                    Timber.e(e, "Error uploading");
                    Toast.makeText(EditTorlanorGarageSaleActivity.this, "Error uploading: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    // Re-enables submit for a retry. If the item save had already succeeded,
                    // torlanorItem now holds the item the server returned.
                    submitButton.setEnabled(true);
                    dialog.dismiss();
                }

                @Override
                public void onNext(ItemImage itemImage) {
                    Timber.i("Completed one image upload " + itemImage.getId());
                }
            });
        }
    }

    private Date adjustDate(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        long dstOffset = TimeZone.getDefault().getOffset(date.getTime()) / 1000 / 60;
        cal.set(Calendar.MINUTE, (int) dstOffset);
        return cal.getTime();
    }

    /**
     * Progress is a percentage of the total summed up front, so 2500 bytes sent of 10000 shows 25.
     */
    @Override
    public void bytesSent(long bytes) {
        totalBytesSent += bytes;
        dialog.setProgress((int) ((float)(totalBytesSent * 100L) / totalBytesToSend));
    }

    /**
     * Writes the bitmap as a PNG to the given path. A write failure is only logged.
     */
    private void saveBitmap(Bitmap bmp, String path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the _data path column from the first row. MediaStore uses the same column name for
     * images and video, so this works for both URIs. Null when the provider gives no path.
     */
    private String getPathFromUri(Uri uri) {
        String[] proj = {MediaStore.Video.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        if (cursor == null) return null;
        int column_index = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
        String path = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
        cursor.close();

        return path;
    }

    /**
     * True when the MIME type starts with image, as in image/jpeg. A null type gives false.
     */
    private boolean isImageFile(Uri uri) {
        ContentResolver cR = getContentResolver();
        String type = cR.getType(uri);

        return type != null && type.indexOf("image") == 0;
    }

    /**
     * True when the MIME type starts with video, as in video/mp4. A null type gives false.
     */
    private boolean isVideoFile(Uri uri) {
        ContentResolver cR = getContentResolver();
        String type = cR.getType(uri);

        return type != null && type.indexOf("video") == 0;
    }

    private void showMediaError() {
        Toast.makeText(this, "Unrecognised Content Type", Toast.LENGTH_LONG).show();
    }
}
