/*
 * Lets the user create or edit an item or service entry, then sends it and its images to the
 * server. onCreate chooses new or existing mode from the injected extras or the saved state and
 * keeps originalTorlanorItem as a snapshot for submit. Picked media and chosen categories come
 * back through onActivityResult and are added to torlanorItem, whose image and category lists
 * drive the image strip and the two category slots. submit validates the form, then chains a
 * location lookup, the item create-or-update and one request per changed image, feeding upload
 * bytes from bytesSent into a progress dialog that the result observer closes.
 */
package com.torlanor.app.ui;

import android.Manifest;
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.torlanor.app.data.api.model.Category;
import com.torlanor.app.data.api.model.ItemImage;
import com.torlanor.app.data.api.model.TorlanorItem;
import com.torlanor.app.ui.model.PopupMenuItemData;
import com.torlanor.app.ui.views.EditItemImageView;
import com.torlanor.app.ui.widget.AnimatedCheckBox;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;

import timber.log.Timber;

/**
 * The two interfaces let createItemImage report upload bytes back to bytesSent and let
 * PopupMenuFragment call setupPopup and popupClicked.
 */
public class EditTorlanorItemActivity extends DialogFragmentActivity implements
        UploadProgressListener, PopupMenuFragment.PopupMenuListener {

    /**
     * Request code for the storage permission asked in selectPhotoPermission;
     * onRequestPermissionsResult matches it to open the photo picker.
     */
    private static final int WRITE_EXTERNAL_STORAGE_PHOTO = 1212;

    @Inject
    ApiDatabase apiDatabase;

    @Inject
    Picasso picasso;

    @InjectView(R.id.title)
    EditText title;

    @InjectView(R.id.price)
    EditText price;

    @InjectView(R.id.description)
    EditText description;

    @InjectView(R.id.category0)
    TextView categoryText0;

    @InjectView(R.id.category1)
    TextView categoryText1;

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

    @InjectView(R.id.photos_image)
    ImageView photosImage;

    /**
     * Absent when creating a new entry, in which case onCreate builds an empty item; a saved
     * instance state replaces whatever the extra supplied.
     */
    @InjectExtra("com.torlanor.app.extra.TORLANOR_ITEM")
    @Optional
    TorlanorItem torlanorItem;

    /**
     * Required: selects service mode, which hides the price field and second category slot,
     * changes the category filter and the title hint, and skips price validation and parsing on
     * submit.
     */
    @InjectExtra("EXTRA_NEW_SERVICE_ITEM")
    boolean isService;

    /**
     * Request code for the category picker; its result is handled in onActivityResult.
     */
    private final int CATEGORY_SELECTED = 999;

    /**
     * Categories fetched in retrieveCategories and passed as a whole to ItemCategoriesActivity;
     * empty until the fetch emits.
     */
    private ArrayList<Category> categories = new ArrayList<>();

    /**
     * Slot, 0 or 1, that the next category picker result replaces or appends to.
     */
    private int selectedCategoryIndex;
    private PopupMenuFragment popupFragment;

    private final int PROMOTE_BUTTON_ID = 0;
    private MenuItem submitItem;
    private ProgressDialog dialog;
    /**
     * MediaStore entry created before a picker is launched and handed to it as the capture target;
     * onActivityResult checks whether it received bytes, and it survives recreation through the
     * saved state.
     */
    private Uri imageFileURI;
    /**
     * Snapshot of the item as loaded, compared against in submit to find persisted images whose
     * default flag changed.
     */
    TorlanorItem originalTorlanorItem;
    /**
     * True unless an existing item was loaded; decides between opening PromotionsActivity and
     * returning RESULT_OK after a successful submit.
     */
    private boolean isNew;
    /**
     * Byte totals for the upload progress dialog: the first is summed in submit, the second grows
     * in bytesSent.
     */
    private long totalBytesToSend;
    private long totalBytesSent;

    /**
     * Edit mode for an existing item; the service flag is derived from the item's type so the
     * screen matches it.
     */
    public static Intent createIntent(Context context, TorlanorItem torlanorItem) {
        Intent intent = createIntent(context, false);
        intent.putExtra("com.torlanor.app.extra.TORLANOR_ITEM", torlanorItem);
        intent.putExtra("EXTRA_NEW_SERVICE_ITEM", torlanorItem.hasType(TorlanorItem.ItemType.SERVICE));
        return intent;
    }

    /**
     * New-entry mode: only the service flag is set, so torlanorItem stays absent and onCreate
     * creates a blank item.
     */
    public static Intent createIntent(Context context, boolean isService) {
        Intent intent = new Intent(context, EditTorlanorItemActivity.class);
        intent.putExtra("EXTRA_NEW_SERVICE_ITEM", isService);
        return intent;
    }

    public static Intent createIntent(Context context) {
        return createIntent(context, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isNew = true;
        // After recreation the saved item, snapshot and capture URI replace the injected values,
        // keeping pending images and categories.
        if (savedInstanceState != null) {
            torlanorItem = (TorlanorItem)savedInstanceState.getSerializable("com.torlanor.app.extra.TORLANOR_ITEM");
            originalTorlanorItem = (TorlanorItem)savedInstanceState.getSerializable("com.torlanor.app.extra.TORLANOR_ITEM_2");
            imageFileURI = savedInstanceState.getParcelable("com.torlanor.app.extra.EXTRA_IMAGE_FILE_URI");
        }
        if (torlanorItem == null) {
            // For a new item the snapshot is the very same object, so it mirrors every later edit
            // rather than preserving a starting state.
            originalTorlanorItem = torlanorItem = new TorlanorItem();
            if (isService) {
                torlanorItem.type = "Service";
            }
            // Both lists start empty rather than null because the image strip, category slots and
            // submit checks call size and add on them directly.
            torlanorItem.itemImages = new ArrayList<ItemImage>();
            torlanorItem.categories = new ArrayList<Category>();
        } else if (savedInstanceState != null) {
            // Restored: the saved snapshot stays, and an item without a server id is still new.
            isNew = torlanorItem.getId() == null;
        } else {
            // An item passed in by extra without saved state is always treated as an existing one.
            isNew = false;
            // Deep copy, so edits to torlanorItem and its image list cannot change the snapshot.
            originalTorlanorItem = (TorlanorItem) torlanorItem.deepClone();
        }

        inflateLayout(R.layout.activity_edit_torlanor_item);
        inflateLayout(R.layout.activity_with_fragment);

        ActionBar actionBar = getSupportActionBar();
        // Custom action bar that shows only the logo layout; title, home and up affordances are
        // all turned off below.
        View actionBarView = getLayoutInflater().inflate(R.layout.action_bar_logo_only, null);

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(actionBarView);

        // Text fields are filled from the item only when it has a server id; an item without one
        // starts with calls allowed.
        if (torlanorItem.getId() != null) {
            title.setText(torlanorItem.title);
            description.setText(torlanorItem.description);
            price.setText(torlanorItem.priceConditionalDecimal());
            allowCalls.setChecked(torlanorItem.allowCalls);
        } else {
            allowCalls.setChecked(true);
        }

        if (isService) {
            price.setVisibility(View.GONE);
        }
        // Services get a single category slot, so categoryText1 is shown only for non-service
        // items.
        categoryText1.setVisibility(isService ? View.GONE : View.VISIBLE);

        title.setHint(isService ? "Service Provided" : "Item Name");

        // Categories load asynchronously; the image strip is built right away from the images
        // already on the item.
        retrieveCategories();
        updateItemImages();
    }

    /**
     * Called once from onCreate; each existing image gets its own view inserted through
     * addImageView.
     */
    private void updateItemImages() {
        showCorrectImageUIElements();
        for (ItemImage itemImage : torlanorItem.itemImages) {
            addImageView(itemImage);
        }
    }

    /**
     * Inflates one image view without attaching it, then inserts it just before the container's
     * last child so that child stays at the end; with an empty container the index is -1, which
     * appends.
     */
    private void addImageView(ItemImage itemImage) {
        EditItemImageView imageHolder = (EditItemImageView) getLayoutInflater().inflate(R.layout.edit_item_image_item, itemImagesContainer, false);
        int childCount = itemImagesContainer.getChildCount();
        itemImagesContainer.addView(imageHolder, childCount - 1);
        imageHolder.bindTo(itemImage, picasso, bus);
        // Re-run after each insert so the placeholder gives way to the strip once the first image
        // is added.
        showCorrectImageUIElements();
    }

    /**
     * Shows the image strip when the item has images and the placeholder when it has none; service
     * items also swap in a different photos illustration.
     */
    private void showCorrectImageUIElements() {
        if (isService) {
            photosImage.setImageDrawable(getResources().getDrawable(R.drawable.images_and_photos_service));
        }
        if (torlanorItem.itemImages.size() == 0) {
            imagesContainer.setVisibility(View.GONE);
            imagesPlaceholder.setVisibility(View.VISIBLE);
        } else {
            imagesContainer.setVisibility(View.VISIBLE);
            imagesPlaceholder.setVisibility(View.GONE);
        }
    }

    private void retrieveCategories() {
        // GarageSales is always excluded; items also exclude Services and Vehicles, while services
        // ask only for children of Services.
        ArrayList<String> excludeList = new ArrayList<String>();
        excludeList.add("GarageSales");
        String parentCategory = null;
        if (isService) {
            parentCategory = "Services";
        } else {
            excludeList.add("Services");
            excludeList.add("Vehicles");
        }
        subscribe(apiDatabase.categories(excludeList, parentCategory), new Observer<List<Category>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // updateCategory never runs on failure, so the slots keep their initial text and
                // the picker gets an empty list.
                Timber.e(e, "Failed loading categories");
            }

            @Override
            public void onNext(List<Category> categories) {
                // The fetched list feeds the picker, then resolveCategory receives it before
                // updateCategory redraws both slots from torlanorItem.categories.
                EditTorlanorItemActivity.this.categories.addAll(categories);
                torlanorItem.resolveCategory(categories);
                updateCategory();

            }
        });
    }

    /**
     * Both handlers record the slot before opening the picker, so onActivityResult knows which
     * category to replace.
     */
    @OnClick(R.id.category0)
    void selectCategory0() {
        selectedCategoryIndex = 0;
        startCategoryActivity();
    }

    @OnClick(R.id.category1)
    void selectCategory1() {
        selectedCategoryIndex = 1;
        startCategoryActivity();
    }

    private void startCategoryActivity() {
        Intent categoriesActivityIntent = new Intent(getApplicationContext(), ItemCategoriesActivity.class);
        // The ArrayList goes in as a Serializable extra, so the picker receives its own copy of
        // the list.
        categoriesActivityIntent.putExtra("categories", categories);
        startActivityForResult(categoriesActivityIntent, CATEGORY_SELECTED);
    }

    /**
     * Stores the three values that onCreate reads back when savedInstanceState is not null.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("com.torlanor.app.extra.TORLANOR_ITEM", torlanorItem);
        outState.putSerializable("com.torlanor.app.extra.TORLANOR_ITEM_2", originalTorlanorItem);
        outState.putParcelable("com.torlanor.app.extra.EXTRA_IMAGE_FILE_URI", imageFileURI);
    }

    /**
     * Resets both slots to hint text, then overwrites them with the titles of the first two
     * categories; any further entries are not shown. Example: categories [Tools] gives
     * categoryText0 'Tools' in text color while categoryText1 keeps its hint.
     */
    private void updateCategory() {
        Category category = torlanorItem.category;
        List<Category> categories = torlanorItem.categories;
        updateCategoryTextField(categoryText0, "Category", false);
        updateCategoryTextField(categoryText1, "Add to another category (optional)", false);
        for (int i = 0; i < categories.size(); ++i) {
            Category cat = categories.get(i);
            switch (i) {
                case 0:
                    updateCategoryTextField(categoryText0, cat.title, true);
                    break;
                case 1:
                    updateCategoryTextField(categoryText1, cat.title, true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The color marks whether the slot shows a chosen category or only a hint.
     */
    private void updateCategoryTextField(TextView categoryView, String text, boolean isCategory) {
        if (isCategory) {
            categoryView.setTextColor(getResources().getColor(R.color.text));
        } else {
            categoryView.setTextColor(getResources().getColor(R.color.hint_text_color));
        }
        categoryView.setText(text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // Up/home finishes with RESULT_CANCELED, discarding any edits.
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Null-safe; any character counts, so whitespace alone passes.
     */
    private boolean populated(EditText editText) {
        return editText != null && editText.length() > 0;
    }

    /**
     * Otto bus handler: when an image that has a server id changes, its entry in itemImages is
     * replaced with the event's object, located via ItemImage equality.
     */
    @Subscribe
    public void onItemImageUpdated(Events.OnItemImageUpdated event) {
        ItemImage itemImage = event.itemImage;
        if (itemImage.getId() != null) {
            int i = torlanorItem.itemImages.indexOf(itemImage);
            torlanorItem.itemImages.set(i, itemImage);
        }
    }

    /**
     * Media results are tried in order: bytes written to the pre-created capture URI, then a
     * multi-selection ClipData, then a single image, then a video with a file path; anything else
     * shows an error.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.SELECT_PICTURE) {
            if (resultCode == RESULT_OK) {
                if (fileExists(imageFileURI)) {
                    addItemImage(imageFileURI);
                } else if (data != null) {
                    // On API 16 and later a multi-select result arrives as ClipData with no single
                    // data URI; every clip item becomes its own image.
                    if (Build.VERSION.SDK_INT >= 16 && data.getData() == null) {
                        ClipData clipdata = data.getClipData();
                        if (clipdata != null) {
                            for (int i = 0; i < clipdata.getItemCount(); ++i) {
                                addItemImage(clipdata.getItemAt(i).getUri());
                            }
                        }

                    } else if (isImageFile(data.getData())) {
                        addItemImage(data.getData());
                    } else if (isVideoFile(data.getData()) && getPathFromUri(data.getData()) != null) {
                        // A new MediaStore entry receives the video's first frame; this local
                        // shadows the field, so the capture URI is left unchanged.
                        Uri imageFileURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                        addItemVideo(imageFileURI, data.getData());
                    } else {
                        showMediaError();
                    }
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == CATEGORY_SELECTED) {
            // Example: categories [A, B] with slot 1 and pick C becomes [A, C, B] after the add
            // and [A, C] after removing index 2; with [A] and slot 1 the pick is appended, giving
            // [A, C].
            Category categoryToAdd = (Category) data.getSerializableExtra("category");
            if (selectedCategoryIndex < torlanorItem.categories.size()) {
                torlanorItem.categories.add(selectedCategoryIndex, categoryToAdd);
                torlanorItem.categories.remove(selectedCategoryIndex + 1);
            } else {
                torlanorItem.categories.add(categoryToAdd);
            }
            torlanorItem.cycleCategoryIds();
            updateCategory();
        }
    }

    /**
     * Reports true when the stream for the URI has at least one byte available; an unopenable URI
     * throws IOException inside the try, which leaves size at 0 and returns false.
     */
    private boolean fileExists(Uri uri) {
        ContentResolver cr = getContentResolver();
        InputStream is = null;
        int size = 0;
        try {
            is = cr.openInputStream(uri);
            size = is.available();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size > 0;
    }

    /**
     * Turns a picked video into an image entry: the frame at time 0 is saved as PNG to the file
     * behind imageURI, and the entry keeps both the video URI and that thumbnail's URI.
     */
    private void addItemVideo(Uri imageURI, Uri videoURI) {
        MediaMetadataRetriever mediaRetriever = new MediaMetadataRetriever();
        String imagePath = getPathFromUri(imageURI);
        String videoPath = getPathFromUri(videoURI);
        mediaRetriever.setDataSource(videoPath);

        Bitmap firstFrame = mediaRetriever.getFrameAtTime(0);
        saveBitmap(firstFrame, imagePath);

        ItemImage itemImage = new ItemImage();


        // The first image added to an empty list becomes the default; later ones are not.
        itemImage.isDefault = (torlanorItem.itemImages.size() == 0);
        // Inserted at the front, so the newest pick comes first in itemImages.
        torlanorItem.itemImages.add(0, itemImage);

        itemImage.videoUri = videoURI.toString();
        itemImage.localUri = imageURI.toString();



        addImageView(itemImage);
    }

    private void addItemImage(Uri uri) {
        ItemImage itemImage = new ItemImage();
        itemImage.localUri = uri.toString();

        // Same default rule as addItemVideo, and new images also go to the front of the list.
        itemImage.isDefault = (torlanorItem.itemImages.size() == 0);
        torlanorItem.itemImages.add(0, itemImage);

        addImageView(itemImage);
    }

    /**
     * The capture URI is created before launching, so a camera app can write straight into it;
     * onActivityResult later tests it for bytes.
     */
    @OnClick(R.id.add_video_button)
    void selectVideoToUpload() {
        imageFileURI = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent chooserIntent = Intents.selectVideo(this, imageFileURI);
        startActivityForResult(chooserIntent, RequestCodes.SELECT_PICTURE);
    }

    /**
     * Reached only from the permission flow, once storage write access is granted.
     */
    void selectPhotoToUpload() {
        imageFileURI = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent chooserIntent = Intents.selectImage(this, imageFileURI, true);
        startActivityForResult(chooserIntent, RequestCodes.SELECT_PICTURE);
    }

    @OnClick(R.id.add_photo_button)
    void selectPhotoPermission() {
        // With permission already granted the picker opens immediately; otherwise the answer
        // arrives in onRequestPermissionsResult.
        int permissionCheck = ContextCompat.checkSelfPermission(this.getBaseContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_STORAGE_PHOTO
            );
        } else {
            selectPhotoToUpload();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_PHOTO: {
                // Only a grant opens the picker; a denial or an empty result array does nothing,
                // and other request codes fall through.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectPhotoToUpload();
                }
                return;
            }
        }
    }

    public void back(View view) {
        // Finishes without setting a result, so the caller receives the default RESULT_CANCELED.
        finish();
    }

    /**
     * Validation stops at the first failing check and shows only that message; e.g. a filled title
     * with an empty description shows the description prompt even if no photo was added.
     */
    public void submit(View view) {
        String message = null;
        if (!populated(title)) {
            message = "Please enter a title";
        } else if (!populated(description)) {
            message = "Please enter a description";
        } else if (!isService && !populated(price)) {
            message = "Please enter a price";
        } else if (torlanorItem.categories.size() == 0) {
            message = "Please select a category";
        } else if (torlanorItem.itemImages.size() == 0) {
            message = "Please add a product photo";
        }

        if (message != null) {
            LightAlertDialog.Builder.create(this)
                    .setMessage(message)
                    .setPositiveButton("Ok", null)
                    .create()
                    .show();
        } else {
            torlanorItem.title = title.getText().toString();
            if (!isService) {
                // Float.parseFloat throws NumberFormatException for text it cannot parse, such as
                // a comma decimal like 12,50.
                torlanorItem.price = Float.parseFloat(price.getText().toString());
            }
            torlanorItem.description = description.getText().toString();
            torlanorItem.allowCalls = allowCalls.isChecked();

            // Disabled for the whole upload; only onError turns it back on.
            submitButton.setEnabled(false);

            totalBytesToSend = 0;
            totalBytesSent = 0;

            ContentResolver cr = getContentResolver();
            // Sums the byte sizes of images that still need uploading, used as the denominator in
            // bytesSent; an image whose stream fails to open adds nothing.
            for(ItemImage img : torlanorItem.itemImages) {
                InputStream is = null;
                try {
                    if (img.shouldUpload()) {
                        is = cr.openInputStream(Uri.parse(img.getURIForFileSize()));
                        totalBytesToSend += is.available();
                        is.close();
                    }
                } catch(IOException ex) {
                    ex.printStackTrace();
                }
            }

            ((App)getApplication()).signalRefresh();
            // Nothing runs until the subscribe below: location, then create-or-update of the item,
            // then one emission per image, filtered, then one API call per remaining image.
            Observable<ItemImage> observable = ApiDatabase.getLocation(this)
                .flatMap(new Func1<Location, Observable<TorlanorItem>>() {
                    @Override
                    public Observable call(Location location) {
                        // The device location is written onto the item before it is sent.
                        torlanorItem.latitude = location.getLatitude();
                        torlanorItem.longitude = location.getLongitude();
                        torlanorItem.accuracy = location.getAccuracy();
                        return apiDatabase.createOrUpdateItem(torlanorItem);
                    }
                })
                .flatMap(new Func1<TorlanorItem, Observable<ItemImage>>() {
                    @Override
                    public Observable<ItemImage> call(TorlanorItem fetchedItem) {
                        // The server copy replaces torlanorItem but takes over the local image
                        // list, which holds the pending uploads, deletions and default flags.
                        fetchedItem.itemImages = torlanorItem.itemImages;
                        torlanorItem = fetchedItem;
                        // Moves images marked _destroy to the end; Collections.sort is stable, so
                        // the others keep their order. Example: [X destroyed, Y, Z] becomes [Y, Z,
                        // X].
                        Collections.sort(torlanorItem.itemImages, new Comparator<ItemImage>() {
                            @Override
                            public int compare(ItemImage lhs, ItemImage rhs) {
                                return (lhs._destroy ? 1 : 0) - (rhs._destroy ? 1 : 0);
                            }
                        });
                        return Observable.from(torlanorItem.itemImages);
                    }
                })
                .filter(new Func1<ItemImage, Boolean>() {
                    @Override
                    public Boolean call(ItemImage itemImage) {
                        // A persisted image that is default now but was not default in the
                        // snapshot passes so its new state can be sent; the snapshot entry is
                        // found through ItemImage equality.
                        if (itemImage.isDefault && itemImage.isPersisted()) {
                            int i = originalTorlanorItem.itemImages.indexOf(itemImage);
                            if (!originalTorlanorItem.itemImages.get(i).isDefault) {
                                return true;
                            }
                        }
                        // Persisted images marked for removal get deleted, new ones get uploaded
                        return (itemImage.isPersisted() && itemImage._destroy) || (!itemImage.isPersisted() && !itemImage._destroy);
                    }
                })
                .flatMap(new Func1<ItemImage, Observable<ItemImage>>() {
                    @Override
                    public Observable<ItemImage> call(ItemImage itemImage) {
                        Observable<ItemImage> observable;
                        // Tested before _destroy, so a persisted default image that passed the
                        // filter always takes the update call.
                        if (itemImage.isDefault && itemImage.isPersisted()) {
                            Timber.i("Updating default state image %s,", itemImage.getId());
                            observable = apiDatabase.updateItemImage(torlanorItem, itemImage);
                        } else if (itemImage._destroy) {
                            Timber.i("Deleting image %s,", itemImage.getId());
                            observable = apiDatabase.deleteItemImage(torlanorItem, itemImage);
                        } else {
                            Timber.i("Uploading image %s", itemImage.localUri);
                            // This activity is passed as the UploadProgressListener, so bytes from
                            // each upload reach bytesSent.
                            observable = apiDatabase.createItemImage(picasso, getBaseContext(), torlanorItem, itemImage, EditTorlanorItemActivity.this);
                        }
                        return observable;
                    }
                });

            // Non-cancelable, so the user waits for the observer to dismiss it; bytesSent updates
            // its progress.
            dialog = LightProgressBarDialog.create(this, R.string.submitting_item);
            dialog.setCancelable(false);
            dialog.show();

            subscribe(observable, new Observer<ItemImage>() {
                @Override
                public void onCompleted() {
                    dialog.dismiss();
                    // A newly created item goes on to PromotionsActivity with CLEAR_TOP and the
                    // return-to-share flag; an edited one returns RESULT_OK. Both paths finish
                    // this screen.
                    if (isNew) {
                        Intent intent = PromotionsActivity.createIntent(EditTorlanorItemActivity.this, torlanorItem);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("EXTRA_RETURN_TO_SHARE", true);
                        startActivityForResult(intent, RequestCodes.PROMOTION);
                    } else {
                        setResult(RESULT_OK);
                    }
                    finish();
                }

                @Override
                public void onError(Throwable e) {
                    Timber.e(e, "Error uploading");
                    Toast.makeText(EditTorlanorItemActivity.this, "Error uploading: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    // The submit button comes back for a retry; by then torlanorItem is the server
                    // copy if the item call had already succeeded.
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

    /**
     * Hides the soft keyboard, then adds the popup fragment and runs pending transactions at once
     * so the fragment is attached when this returns.
     */
    private void showPopup() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction =fragmentManager.beginTransaction();
        popupFragment = new PopupMenuFragment();
        popupFragment.setListener(this);
        fragmentTransaction.add(R.id.fragment_container, popupFragment);
        fragmentTransaction.commit();
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void setupPopup(PopupMenuFragment menuFragment) {
        // Offers two options: promote with id PROMOTE_BUTTON_ID (0) and close with id -1.
        menuFragment.setHeader(R.drawable.ic_action_share, R.string.promote_header, R.color.torlanor_green_text);
        menuFragment.setBody(getResources().getString(R.string.promote_body));

        ArrayList<PopupMenuItemData> options = new ArrayList<PopupMenuItemData>();
        options.add(new PopupMenuItemData(PROMOTE_BUTTON_ID, R.drawable.popup_share_icon, R.string.promote_post, R.color.black));
        options.add(new PopupMenuItemData(-1, R.drawable.popup_cancel_icon, R.string.share_close_button_text, R.color.menu_text_grey));
        menuFragment.setOptions(options);
    }

    @Override
    public void popupClicked(int id) {
        // No id has its own action; every click just removes the popup fragment.
        switch (id) {
            case PROMOTE_BUTTON_ID:
            default:
                break;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction =fragmentManager.beginTransaction();
        fragmentTransaction.remove(popupFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void bytesSent(long bytes)
    {
        totalBytesSent += bytes;
        // Progress percent, with the multiplication done in long before the float division.
        // Example: 2,500 of 10,000 bytes gives 250,000 / 10,000 = 25.
        dialog.setProgress((int)(((float)(totalBytesSent * 100)) / totalBytesToSend));
    }

    private void saveBitmap(Bitmap bmp, String path) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            // PNG is lossless, so the quality argument 100 has no effect; this file becomes the
            // thumbnail named by localUri.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the DATA column of the first row; null when the URI's provider gives no file path.
     */
    private String getPathFromUri(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        // Some providers return no cursor; the caller then gets null.
        if (cursor == null) return null;
        int column_index = cursor
                .getColumnIndex(MediaStore.Images.Media.DATA);
        // Guards both a projection the provider drops, giving column -1, and an empty cursor.
        String path = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
        cursor.close();
        return path;
    }

    /**
     * True when the MIME type starts with 'image', e.g. image/jpeg; a URI with no known type
     * yields false.
     */
    private boolean isImageFile(Uri uri) {
        ContentResolver cr = getContentResolver();
        String type = cr.getType(uri);
        return type != null && type.indexOf("image") == 0;
    }

    /**
     * Same prefix test for 'video', e.g. video/mp4.
     */
    private boolean isVideoFile(Uri uri) {
        ContentResolver cr = getContentResolver();
        String type = cr.getType(uri);
        return type != null && type.indexOf("video") == 0;
    }

    private void showMediaError() {
        Toast.makeText(this, "Unrecognised Content Type", Toast.LENGTH_LONG).show();
    }
}
