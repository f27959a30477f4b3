/*
 * Builds the vehicle listing form, loads makes and models from ApiDatabase, collects picked photos
 * and video frames, and sends the listing and its images to the server. onCreate decides between a
 * new item and an edited one, fills the fields and spinners, then starts the make/model request,
 * whose onNext preselects the saved make, model, year and transmission when editing. Picker
 * results arrive in onActivityResult and become ItemImage entries. submit validates the form, then
 * chains location lookup, item create/update and one request per changed image, with bytesSent
 * driving the progress bar. onSaveInstanceState and onCreate pass the item, its snapshot and the
 * pending capture Uri across recreation.
 */
package com.torlanor.app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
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
import com.torlanor.app.data.api.model.VehicleMake;
import com.torlanor.app.data.api.model.VehicleModel;
import com.torlanor.app.ui.views.EditItemImageView;
import com.torlanor.app.ui.widget.AnimatedCheckBox;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;

import timber.log.Timber;

/**
 * Screen for creating or editing a vehicle listing. Text fields are copied into torlanorItem only on
 * submit, but picked images go into torlanorItem.itemImages right away. originalTorlanorItem keeps the
 * state at open so submit can work out which images changed.
 */
public class EditTorlanorAutomotiveActivity extends DialogFragmentActivity implements UploadProgressListener, AdapterView.OnItemSelectedListener {
    //Request Codes
    private static final int WRITE_EXTERNAL_STORAGE_PHOTO = 2828;

    /**
     * Loads image thumbnails in each EditItemImageView and is passed to createItemImage for
     * uploads.
     */
    @Inject
    Picasso picasso;

    /**
     * Supplies the make/model list and the item and image create, update and delete calls used in
     * submit.
     */
    @Inject
    ApiDatabase apiDatabase;

    /**
     * Optional, so a launch without the extra leaves this null, and onCreate then creates a new
     * item.
     */
    @Optional
    @InjectExtra("com.torlanor.app.extra.TORLANOR_ITEM")
    TorlanorItem torlanorItem;

    /**
     * Snapshot of the item when the screen opened: a deep clone when editing, and the same object
     * as torlanorItem for a new item.
     */
    TorlanorItem originalTorlanorItem;

    @InjectView(R.id.trim)
    EditText trim;

    @InjectView(R.id.mileage)
    EditText mileage;

    @InjectView(R.id.body_type)
    EditText bodyType;

    @InjectView(R.id.fuel_type)
    EditText fuelType;

    @InjectView(R.id.num_doors)
    EditText numDoors;

    @InjectView(R.id.num_seats)
    EditText numSeats;

    @InjectView(R.id.price)
    EditText price;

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

    @InjectView(R.id.colour)
    EditText colour;

    /**
     * Only the spinners' selected items are read on submit; the paired text views are placeholders
     * that SpinnerSwapClickListener or onNext hide.
     */
    @InjectView(R.id.vehicle_make)
    Spinner makeSpinner;

    @InjectView(R.id.vehicle_make_spinner_view)
    View makeSpinnerView;

    @InjectView(R.id.vehicle_make_text_field)
    TextView makeTextField;

    @InjectView(R.id.vehicle_make_text_view)
    View makeTextView;

    @InjectView(R.id.vehicle_model)
    Spinner modelSpinner;

    @InjectView(R.id.vehicle_model_spinner_view)
    View modelSpinnerView;

    @InjectView(R.id.vehicle_model_text_field)
    TextView modelTextField;

    @InjectView(R.id.vehicle_model_text_view)
    View modelTextView;

    @InjectView(R.id.vehicle_year)
    Spinner yearSpinner;

    @InjectView(R.id.vehicle_year_spinner_view)
    View yearSpinnerView;

    @InjectView(R.id.vehicle_year_text_field)
    TextView yearTextField;

    @InjectView(R.id.vehicle_year_text_view)
    View yearTextView;

    @InjectView(R.id.transmission)
    Spinner transmissionSpinner;

    @InjectView(R.id.transmission_spinner_view)
    View transmissionSpinnerView;

    @InjectView(R.id.transmission_text_field)
    TextView transmissionTextField;

    @InjectView(R.id.transmission_text_view)
    View transmissionTextView;

    /**
     * Stays true unless onCreate finds an existing item; it decides whether onNext preselects
     * saved values and whether finishing a submit opens PromotionsActivity or returns RESULT_OK.
     */
    private boolean isNew = true;

    /**
     * Holds the makes in the same order as makeSpinner's adapter, so onItemSelected can look a
     * make up by spinner position.
     */
    private ArrayList<VehicleMake> vehicleData = new ArrayList<VehicleMake>();

    /**
     * Shown non-cancelable while makes and models load; hidden in onNext or onError.
     */
    private AlertDialog retrievingDialog;

    /**
     * Progress bar for submit; bytesSent sets its percentage and the submit observer dismisses it.
     */
    private ProgressDialog dialog;

    /**
     * Model to preselect when the make selection fills the model list. Set only when editing.
     */
    private VehicleModel selectedModel;

    /**
     * Bytes reported through bytesSent in the current submit; reset to 0 before each upload chain.
     */
    private long totalBytesSent;
    /**
     * Total size of the images that need uploading, summed in submit before the chain starts.
     */
    private long totalBytesToSend;

    /**
     * MediaStore row created before the picker opens, as the place a camera capture is written;
     * saved in the instance state so the result can still be found after the activity is
     * recreated.
     */
    private Uri imageFileURI;

    private MenuItem submitItem;

    /**
     * Stores the item under the same extra key that the torlanorItem field is injected from.
     */
    public static Intent createIntent(final Context context, final TorlanorItem torlanorItem) {
        final Intent intent = createIntent(context);
        intent.putExtra("com.torlanor.app.extra.TORLANOR_ITEM", torlanorItem);

        return intent;
    }

    public static Intent createIntent(final Context context) {
        return new Intent(context, EditTorlanorAutomotiveActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation, the saved item and snapshot replace the field values, so edits and
        // picked images made before the restart are kept.
        if(savedInstanceState != null) {
            torlanorItem = (TorlanorItem) savedInstanceState.getSerializable("com.torlanor.app.extra.TORLANOR_ITEM");
            originalTorlanorItem = (TorlanorItem) savedInstanceState.getSerializable("com.torlanor.app.extra.TORLANOR_ITEM_2");
            imageFileURI = savedInstanceState.getParcelable("com.torlanor.app.extra.EXTRA_IMAGE_FILE_URI");
        }

        // A new item is its own snapshot, so originalTorlanorItem and torlanorItem are the same
        // object, and the type set below applies to both.
        if(torlanorItem == null) {
            originalTorlanorItem = torlanorItem = new TorlanorItem();
            originalTorlanorItem.type = "Vehicle";
            torlanorItem.itemImages = new ArrayList<ItemImage>();
        }
        else if (savedInstanceState != null) {
            // Restored: the saved snapshot stays, and an item without a server id is still new.
            isNew = torlanorItem.getId() == null;
        }
        else {
            isNew = false;
            // Deep clone so edits to torlanorItem and its images do not reach the snapshot compared
            // against in submit.
            originalTorlanorItem = (TorlanorItem) torlanorItem.deepClone();
        }

        // The view fields are read only after this call inflates the layout.
        inflateLayout(R.layout.activity_edit_torlanor_automotive);

        // The action bar shows only the custom logo view; title, logo, home and up are all turned
        // off.
        ActionBar actionBar = getSupportActionBar();
        View customNav = getLayoutInflater().inflate(R.layout.action_bar_logo_only, null);

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customNav);

        // Only an item that already has a server id fills the text fields; a new one starts with
        // calls allowed.
        if(torlanorItem.getId() != null) {
            description.setText(torlanorItem.description);
            price.setText(torlanorItem.priceConditionalDecimal());
            allowCalls.setChecked(torlanorItem.allowCalls);

            trim.setText(torlanorItem.vehicleTrim);
            mileage.setText(torlanorItem.vehicleKilometres);
            bodyType.setText(torlanorItem.vehicleBodyType);
            colour.setText(torlanorItem.vehicleColour);
            fuelType.setText(torlanorItem.vehicleFuelType);
            numDoors.setText(torlanorItem.vehicleDoors);
            numSeats.setText(torlanorItem.vehicleSeats);
        }
        else {
            allowCalls.setChecked(true);
        }

        // The adapters must exist first, because the populate methods cast getAdapter() to
        // ArrayAdapter.
        createSpinnerAdapters();
        populateYearSpinner();
        populateTransmissionSpinner();

        // The listener is set before the make list loads, so the first selection made in onNext or
        // by the spinner fills the model list.
        makeSpinner.setOnItemSelectedListener(this);

        // The request runs asynchronously; the spinners are selected only when onNext fires.
        retrieveVehicleInfo();
        updateItemImages();

        // Creating each listener hides that spinner's container and shows its text view at once;
        // model gets no listener and is set by hand below.
        yearTextField.setOnClickListener(new SpinnerSwapClickListener(yearSpinnerView, yearTextView, yearSpinner));
        makeTextField.setOnClickListener(new SpinnerSwapClickListener(makeSpinnerView, makeTextView, makeSpinner));
        transmissionTextField.setOnClickListener(new SpinnerSwapClickListener(transmissionSpinnerView, transmissionTextView, transmissionSpinner));

        // The model spinner stays hidden until onItemSelected fills it for a make.
        modelTextView.setVisibility(View.VISIBLE);
        modelSpinnerView.setVisibility(View.GONE);
    }

    private void createSpinnerAdapters() {
        makeSpinner.setAdapter(getDefaultAdapter());
        modelSpinner.setAdapter(getDefaultAdapter());
        yearSpinner.setAdapter(getDefaultAdapter());
        transmissionSpinner.setAdapter(getDefaultAdapter());
    }

    /**
     * A raw ArrayAdapter holds Strings for year and transmission and VehicleMake or VehicleModel
     * objects for make and model; each row shows the object's toString().
     */
    private ArrayAdapter getDefaultAdapter() {
        final ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        return adapter;
    }

    private void populateYearSpinner() {
        ArrayAdapter adapter = (ArrayAdapter) yearSpinner.getAdapter();

        Calendar now = Calendar.getInstance();
        // Years run newest first, from next year down to 1950. For example, a clock in 2024 gives
        // "2025" down to "1950", 76 entries. They are strings so
        // getPosition(torlanorItem.vehicleYear) can match them.
        int latestYear = now.get(Calendar.YEAR) + 1;

        for(int i = latestYear; i >= 1950; i--) {
            adapter.add(i + "");
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Order matters: "Automatic" is position 0 and "Manual" position 1, matching
     * setSelection(vehicleAutomatic ? 0 : 1) in onNext and the equals("Automatic") check in
     * submit.
     */
    private void populateTransmissionSpinner() {
        ArrayAdapter adapter = (ArrayAdapter) transmissionSpinner.getAdapter();

        adapter.add("Automatic");
        adapter.add("Manual");

        adapter.notifyDataSetChanged();
    }

    /**
     * Called once from onCreate and adds one view per image, in list order.
     */
    private void updateItemImages() {
        showCorrectImageUIElements();

        for(ItemImage itemImage : torlanorItem.itemImages) {
            addImageView(itemImage);
        }
    }

    /**
     * Inserts the new view just before the container's last child, which stays at the end. For
     * example, with 3 children the index is 2; with an empty container it is -1, and addView then
     * appends.
     */
    private void addImageView(final ItemImage itemImage) {
        EditItemImageView editItemView = (EditItemImageView) getLayoutInflater().inflate(R.layout.edit_item_image_item, itemImagesContainer, false);
        // The view is placed at the end of the images, even though addItemImage and addItemVideo
        // put the new entry at the front of itemImages.
        int index = itemImagesContainer.getChildCount() - 1;

        itemImagesContainer.addView(editItemView, index);

        editItemView.bindTo(itemImage, picasso, bus);

        showCorrectImageUIElements();
    }

    /**
     * The placeholder and the images container are never shown together; which one appears depends
     * only on whether itemImages is empty.
     */
    private void showCorrectImageUIElements() {
        if(torlanorItem.itemImages.size() == 0) {
            imagesContainer.setVisibility(View.GONE);
            imagesPlaceholder.setVisibility(View.VISIBLE);
        }
        else {
            imagesContainer.setVisibility(View.VISIBLE);
            imagesPlaceholder.setVisibility(View.GONE);
        }
    }

    /**
     * Loads makes and models behind a non-cancelable dialog, which is hidden at the end of onNext.
     * onError logs and hides it.
     */
    private void retrieveVehicleInfo() {
        // onCompleted does nothing, so the dialog is hidden in onNext after the spinners are set,
        // or in onError.
        retrievingDialog = LightProgressDialog.create(this, R.string.retrieving_automotive);
        retrievingDialog.setCancelable(false);
        retrievingDialog.show();

        subscribe(apiDatabase.getVehicleMakesAndModels(), new Observer<List<VehicleMake>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Timber.d(e.getMessage());
                retrievingDialog.hide();
            }

            @Override
            public void onNext(List<VehicleMake> vehicles) {
                // vehicleData is filled before the make adapter, so adapter positions equal
                // vehicleData indices.
                populateVehicleData(vehicles);
                populateVehicleMakeList();

                if(!isNew) {
                    ArrayAdapter makeAdapter = (ArrayAdapter) makeSpinner.getAdapter();
                    ArrayAdapter yearAdapter = (ArrayAdapter) yearSpinner.getAdapter();

                    // Years are Strings, so getPosition matches the saved vehicleYear string; a
                    // year outside the list gives -1.
                    yearSpinner.setSelection(yearAdapter.getPosition(torlanorItem.vehicleYear));
                    transmissionSpinner.setSelection(torlanorItem.vehicleAutomatic ?  0 : 1);

                    // Makes are matched by title. If titles repeat, the last matching make wins,
                    // and within it the last model whose title matches.
                    VehicleMake matchedMake = null;
                    // selectedModel is set before the make selection below, so the model list that
                    // the selection fills can preselect it.
                    selectedModel = null;

                    for(int i = 0; i < vehicleData.size(); i++) {
                        VehicleMake make = vehicleData.get(i);
                        if(make.title.equals(torlanorItem.vehicleMake)) {
                            matchedMake = make;

                            for(VehicleModel model : make.models) {
                                if(model.title.equals(torlanorItem.vehicleModel)) {
                                    selectedModel = model;
                                }
                            }
                        }
                    }

                    // getPosition finds matchedMake because it is one of the VehicleMake objects
                    // that populateVehicleMakeList added to the adapter.
                    makeSpinner.setSelection(makeAdapter.getPosition(matchedMake));

                    // When editing, all four spinners are shown at once instead of waiting for a
                    // tap on the text fields.
                    makeTextView.setVisibility(View.GONE);
                    makeSpinnerView.setVisibility(View.VISIBLE);

                    modelTextView.setVisibility(View.GONE);
                    modelSpinnerView.setVisibility(View.VISIBLE);

                    yearTextView.setVisibility(View.GONE);
                    yearSpinnerView.setVisibility(View.VISIBLE);

                    transmissionTextView.setVisibility(View.GONE);
                    transmissionSpinnerView.setVisibility(View.VISIBLE);
                }

                retrievingDialog.hide();
            }
        });
    }

    /**
     * Appends to vehicleData without clearing it first.
     */
    private void populateVehicleData(final List<VehicleMake> resultsList) {
        for(VehicleMake i : resultsList) {
            vehicleData.add(i);
        }
    }

    /**
     * Clears the adapter and adds every make, so its positions line up with vehicleData indices
     * for onItemSelected.
     */
    private void populateVehicleMakeList() {
        ArrayAdapter adapter = (ArrayAdapter) makeSpinner.getAdapter();
        adapter.clear();

        for(VehicleMake i : vehicleData) {
            adapter.add(i);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Runs on each make selection and replaces the model list with that make's models. For
     * example, if selectedModel is at position 3 the spinner selects 3, and if it is null or
     * missing, getPosition gives -1 and position 0 is selected.
     */
    private void populateVehicleModelList(final List<VehicleModel> models) {
        ArrayAdapter adapter = (ArrayAdapter) modelSpinner.getAdapter();
        adapter.clear();

        for(VehicleModel i : models) {
            adapter.add(i);
        }

        // The saved model when it is one of this make's models, else the first.
        modelSpinner.setSelection(Math.max(adapter.getPosition(selectedModel), 0));
        adapter.notifyDataSetChanged();
    }

    /**
     * Saves the working item, the snapshot and the capture Uri under the keys onCreate reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("com.torlanor.app.extra.TORLANOR_ITEM", torlanorItem);
        outState.putSerializable("com.torlanor.app.extra.TORLANOR_ITEM_2", originalTorlanorItem);
        outState.putParcelable("com.torlanor.app.extra.EXTRA_IMAGE_FILE_URI", imageFileURI);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = true;

        switch(item.getItemId()) {
            case android.R.id.home:
                // Leaving from home reports a cancelled result.
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * A null field or empty text counts as blank; text of only spaces has length above 0 and
     * passes.
     */
    private boolean populated(EditText editTextField) {
        return editTextField != null && editTextField.length() > 0;
    }

    /**
     * Keeps the entry in torlanorItem.itemImages in step with changes made in an image view. Images
     * without an id have not been uploaded and are skipped.
     */
    @Subscribe
    public void onItemImageUpdated(Events.OnItemImageUpdated event) {
        ItemImage itemImage = event.itemImage;

        if(itemImage.getId() == null) // it hasn't been uploaded yet, so don't do anything
            return;

        // it is already in the list of item images, so update it here as well
        int index = torlanorItem.itemImages.indexOf(itemImage);
        // Finds the entry by ItemImage equality and replaces it with the event's object.
        torlanorItem.itemImages.set(index, itemImage);
    }

    /**
     * A capture into imageFileURI is checked first. Otherwise the returned data is used: a
     * multi-pick ClipData when getData() is null on API 16 and up, a single image, or a video
     * whose file path resolves, which gets a new MediaStore row for its first frame; any other
     * type shows an error toast.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.SELECT_PICTURE && resultCode == RESULT_OK) {
            if(fileExists(imageFileURI)) {
                addItemImage(imageFileURI);
            } else if(data != null) {
                // Intent.getClipData() needs API 16 (JELLY_BEAN), and multiple picks come back
                // there with a null getData().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && data.getData() == null) {
                    ClipData clipdata = data.getClipData();
                    if (clipdata != null) {
                        for (int i = 0; i < clipdata.getItemCount(); i++) {
                            addItemImage(clipdata.getItemAt(i).getUri());
                        }
                    }
                } else if(isImageFile(data.getData())) {
                    addItemImage(data.getData());
                } else if(isVideoFile(data.getData()) && getPathFromUri(data.getData()) != null) {
                    Uri imageURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                    addItemVideo(imageURI, data.getData());
                } else {
                    showMediaError();
                }
            }
        }
    }

    /**
     * Opens the Uri and reports whether any bytes are readable. For example, a row that insert()
     * created before the picker and that the camera never wrote reports 0 available, so the result
     * is false; an IOException also gives false.
     */
    private boolean fileExists(Uri uri) {
        ContentResolver cr = getContentResolver();
        InputStream    is;
        int            available = 0;

        try {
            is = cr.openInputStream(uri);

            available = is.available();

            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return available > 0;
    }

    /**
     * Decodes the video frame at time 0, writes it as a PNG to the new MediaStore row's path, and
     * adds an ItemImage whose localUri is that frame and whose videoUri is the video.
     */
    private void addItemVideo(final Uri imageURI, final Uri videoURI) {

        MediaMetadataRetriever mediaRetriever = new MediaMetadataRetriever();

        String imagePath = getPathFromUri(imageURI);
        String videoPath = getPathFromUri(videoURI);

        mediaRetriever.setDataSource(videoPath);
        Bitmap bmp = mediaRetriever.getFrameAtTime(0);

        saveBitmap(bmp, imagePath);

        ItemImage itemImage = new ItemImage();
        // Checked before the insert, so only the first image on an empty list becomes the default.
        itemImage.isDefault = torlanorItem.itemImages.size() == 0;

        // New entries go to the front of itemImages.
        torlanorItem.itemImages.add(0, itemImage);
        itemImage.videoUri = videoURI.toString();
        itemImage.localUri = imageURI.toString();

        addImageView(itemImage);
    }

    private void addItemImage(final Uri uri) {
        ItemImage itemImage = new ItemImage();
        itemImage.localUri = uri.toString();
        // The same rule as for videos: the first image added to an empty list becomes the default.
        itemImage.isDefault = torlanorItem.itemImages.size() == 0;

        torlanorItem.itemImages.add(0, itemImage);

        addImageView(itemImage);
    }

    /**
     * The row is created before launching, so a capture has a target and onActivityResult can
     * check it with fileExists.
     */
    @OnClick(R.id.add_video_button) void selectVideoToUpload() {
        imageFileURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());

        Intent chooserIntent = Intents.selectVideo(this, imageFileURI);

        startActivityForResult(chooserIntent, RequestCodes.SELECT_PICTURE);
    }

    /**
     * Reached only once the write-storage permission is granted, either directly or through
     * onRequestPermissionsResult.
     */
    void selectPhotoToUpload() {
        imageFileURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());

        Intent chooserIntent = Intents.selectImage(this, imageFileURI, true);

        startActivityForResult(chooserIntent, RequestCodes.SELECT_PICTURE);

    }

    /**
     * If the permission is missing, it is requested and the picker opens only from
     * onRequestPermissionsResult; the video button runs no such check.
     */
    @OnClick(R.id.add_photo_button) void selectPhotoPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this.getBaseContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(permissionCheck != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, WRITE_EXTERNAL_STORAGE_PHOTO);
        else
            selectPhotoToUpload();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch(requestCode) {
            case WRITE_EXTERNAL_STORAGE_PHOTO:
                // A denied or empty result does nothing further.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    selectPhotoToUpload();

                break;
        }
    }

    /**
     * Finishes without setting a result.
     */
    public void back(View view) {
        finish();
    }

    /**
     * Checks run in a fixed order and only the first failure is shown. Nothing is copied into
     * torlanorItem unless every check passes.
     */
    public void submit(View view) {
        String error = null;

        if(!populated(description))
            error = "Description can't be blank.";
        else if(!populated(price))
            error = "Price can't be blank.";
        else if(!populated(trim))
            error = "Trim can't be blank.";
        else if(!populated(mileage))
            error = "Mileage can't be blank.";
        else if(!populated(bodyType))
            error = "Body Type can't be blank.";
        else if(!populated(colour))
            error = "Colour can't be blank.";
        else if(!populated(fuelType))
            error = "Fuel Type can't be blank.";
        else if(!populated(numDoors))
            error = "Number of doors can't be blank.";
        else if(!populated(numSeats))
            error = "Number of seats can't be blank.";
        else if(torlanorItem.itemImages.size() == 0)
            error = "Please add at least one photo.";
        else if(makeSpinner.getSelectedItem() == null)
            error = "Please select a make.";
        else if(modelSpinner.getSelectedItem() == null)
            error = "Please select a model.";
        else if(yearSpinner.getSelectedItem() == null)
            error = "Please select a year.";
        else if(transmissionSpinner.getSelectedItem() == null)
            error = "Please select a transmission type.";

        if(error != null) {
            LightAlertDialog.Builder.create(this).
                    setMessage(error).
                    setPositiveButton("Ok", null).
                    create().
                    show();
        }
        else {
            // Copies every field only after all the checks pass; the price text is parsed as a
            // float.
            torlanorItem.price = Float.parseFloat(price.getText().toString());
            torlanorItem.description = description.getText().toString();
            torlanorItem.vehicleYear = (String) yearSpinner.getSelectedItem();
            // Make and model are sent by id, while onNext matches them by title when loading.
            torlanorItem.vehicleMakeId = ((VehicleMake) makeSpinner.getSelectedItem()).getId();
            torlanorItem.vehicleModelId = ((VehicleModel) modelSpinner.getSelectedItem()).getId();
            torlanorItem.vehicleTrim = trim.getText().toString();
            torlanorItem.vehicleKilometres = mileage.getText().toString();
            torlanorItem.vehicleBodyType = bodyType.getText().toString();
            // Any transmission other than "Automatic", namely "Manual", is stored as false.
            torlanorItem.vehicleAutomatic = transmissionSpinner.getSelectedItem().equals("Automatic");
            torlanorItem.vehicleColour = colour.getText().toString();
            torlanorItem.vehicleFuelType = fuelType.getText().toString();
            torlanorItem.vehicleDoors = numDoors.getText().toString();
            torlanorItem.vehicleSeats = numSeats.getText().toString();
            torlanorItem.allowCalls = allowCalls.isChecked();

            // Disabled to block a second submit while the chain runs; only onError enables it
            // again.
            submitButton.setEnabled(false);

            // Sums the readable bytes of each image that shouldUpload reports as needing upload;
            // an IOException on one image leaves its size out of the total.
            totalBytesToSend = 0;
            totalBytesSent = 0;
            ContentResolver cr = getContentResolver();
            InputStream is;

            for(ItemImage img : torlanorItem.itemImages) {
                try {
                    if(img.shouldUpload()) {
                        is = cr.openInputStream(Uri.parse(img.getURIForFileSize()));
                        totalBytesToSend += is.available();

                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            ((App) getApplication()).signalRefresh();

            // Gets a location, creates or updates the item with it, swaps in the returned item
            // while keeping the local image list, then emits each image that needs a request and
            // runs that request.
            Observable<ItemImage> createItem = ApiDatabase.getLocation(this).
                    flatMap(new Func1<Location, Observable<TorlanorItem>>() {
                        @Override
                        public Observable call(final Location location) {
                            // The location is stored on the item before createOrUpdateItem sends
                            // it.
                            torlanorItem.latitude = location.getLatitude();
                            torlanorItem.longitude = location.getLongitude();
                            torlanorItem.accuracy = location.getAccuracy();

                            return apiDatabase.createOrUpdateItem(torlanorItem);
                        }
                    }).
                    flatMap(new Func1<TorlanorItem, Observable<ItemImage>>() {
                        @Override
                        public Observable<ItemImage> call(TorlanorItem createdItem) {
                            // The returned item takes the local image list, because that list
                            // holds the local Uris, default flags and _destroy marks that the
                            // later steps read.
                            createdItem.itemImages = torlanorItem.itemImages;
                            torlanorItem = createdItem;

                            // sort the item images so that the deleted ones are last
                            Collections.sort(torlanorItem.itemImages, new Comparator<ItemImage>() {
                                public int compare(ItemImage left, ItemImage right) {
                                    // Deleted images get key 1 and the rest 0; Collections.sort is
                                    // stable, so [del A, keep B, del C] becomes [B, A, C].
                                    return (left._destroy ? 1:0) - (right._destroy ? 1 : 0);
                                }
                            });

                            return Observable.from(torlanorItem.itemImages);
                        }
                    }).
                    filter(new Func1<ItemImage, Boolean>() {
                        // Keeps a persisted default image that was not the default in the
                        // snapshot, a persisted image marked _destroy, and a new image not marked
                        // _destroy; a new image marked _destroy and an unchanged persisted image
                        // are dropped.
                        @Override
                        public Boolean call(final ItemImage itemImage) {
                            // compare the image against the original item in order to figure out what has changed.
                            if(itemImage.isDefault && itemImage.isPersisted()) {
                                int index = originalTorlanorItem.itemImages.indexOf(itemImage);
                                ItemImage originalImage = originalTorlanorItem.itemImages.get(index);

                                // Either:
                                // 1. It has changed to the default image
                                // 2. It has been persisted and is now deleted
                                // 3. It is new and hasn't been deleted

                                if(!originalImage.isDefault) { // 1
                                    return true;
                                }
                            }

                            return (itemImage.isPersisted() && itemImage._destroy) || (!itemImage.isPersisted() && !itemImage._destroy);
                        }
                    }).
                    flatMap(new Func1<ItemImage, Observable<ItemImage>>() {
                        @Override
                        public Observable<ItemImage> call(ItemImage itemImage) {
                            // The checks run in this order, so a persisted default image is sent
                            // as an update even when _destroy is set; everything else not deleted
                            // is uploaded.
                            if(itemImage.isDefault && itemImage.isPersisted()) {
                                Timber.i("Updating default state image %s,", itemImage.getId());
                                return apiDatabase.updateItemImage(torlanorItem, itemImage);
                            }

                            if(itemImage._destroy) {
                                Timber.i("Deleting image %s,", itemImage.getId());
                                return apiDatabase.deleteItemImage(torlanorItem, itemImage);
                            }

                            Timber.i("Uploading image %s", itemImage.localUri);
                            // Passes this activity as the UploadProgressListener, so upload
                            // progress reaches bytesSent.
                            return apiDatabase.createItemImage(picasso, getBaseContext(), torlanorItem, itemImage, EditTorlanorAutomotiveActivity.this);
                        }
                    });

            // Non-cancelable, so the chain cannot be left running behind a dismissed dialog.
            dialog = LightProgressBarDialog.create(this, R.string.submitting_item);
            dialog.setCancelable(false);
            dialog.show();

            subscribe(createItem, new Observer<ItemImage>() {
                @Override
                public void onCompleted() {
                    dialog.dismiss();

                    // A new item goes on to PromotionsActivity with the created item; an edit
                    // returns RESULT_OK. This activity finishes in both cases.
                    if(isNew) {
                        Intent intent = PromotionsActivity.createIntent(EditTorlanorAutomotiveActivity.this, torlanorItem);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("EXTRA_RETURN_TO_SHARE", true);

                        EditTorlanorAutomotiveActivity.this.startActivityForResult(intent, RequestCodes.PROMOTION);
                    } else {
                        setResult(RESULT_OK);
                    }

                    EditTorlanorAutomotiveActivity.this.finish();
                }

                @Override
                public void onError(Throwable e) {
                    Timber.e(e, "Error uploading");
                    Toast.makeText(EditTorlanorAutomotiveActivity.this, "Error uploading: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    // Enables the button and dismisses the dialog so the user can submit again;
                    // the activity stays open.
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

    @Override
    public void bytesSent(long bytes) {
        totalBytesSent += bytes;
        // Multiplying by 100 before dividing gives a percentage. For example, 512 bytes sent of
        // 2048 gives 51200 / 2048 = 25.
        dialog.setProgress((int) (((float) (totalBytesSent * 100))/totalBytesToSend));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // pos indexes vehicleData directly, because the make adapter was filled from it in the
        // same order.
        populateVehicleModelList(vehicleData.get(pos).models);

        modelTextView.setVisibility(View.GONE);
        modelSpinnerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void saveBitmap(Bitmap bmp, String path) {
        try {
            FileOutputStream out = new FileOutputStream(path);

            // PNG is lossless, so the quality value 100 has no effect; an IOException is logged
            // and the method returns.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);

            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the file path from the DATA column of the first row; null when the provider gives none.
     */
    private String getPathFromUri(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) return null;
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

        // A missing DATA column or an empty cursor both give null.
        String path = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
        cursor.close();

        return path;
    }

    private boolean isImageFile(Uri uri) {
        ContentResolver cR = getContentResolver();
        String type = cR.getType(uri);

        // The MIME type must start with "image", so "image/jpeg" passes and a null type fails.
        return type != null && type.indexOf("image") == 0;
    }

    private boolean isVideoFile(Uri uri) {
        ContentResolver cR = getContentResolver();
        String type = cR.getType(uri);

        // Same prefix test as isImageFile, for "video" types such as "video/mp4".
        return type != null && type.indexOf("video") == 0;
    }

    private void showMediaError() {
        Toast.makeText(this, "Unrecognised Content Type", Toast.LENGTH_LONG).show();
    }

    /**
     * Swaps a text placeholder for its spinner. The constructor sets the starting state with the
     * spinner hidden, and a tap shows the spinner and opens its dropdown, so one tap both reveals
     * it and starts the choice.
     */
    private class SpinnerSwapClickListener implements View.OnClickListener {
        private View viewToShow;
        private View viewToHide;
        private Spinner spinnerToDisplay;

        public SpinnerSwapClickListener(final View show, final View hide, final Spinner spinner) {
            viewToShow = show;
            viewToHide = hide;
            spinnerToDisplay = spinner;

            viewToShow.setVisibility(View.GONE);
            viewToHide.setVisibility(View.VISIBLE);
        }

        @Override public void onClick(View view) {
            viewToShow.setVisibility(View.VISIBLE);
            viewToHide.setVisibility(View.GONE);

            // performClick opens the spinner's dropdown right after it becomes visible.
            spinnerToDisplay.performClick();
        }
    }
}
