/*
 * Shows one listing. It takes a possibly partial item from the launch extras, fetches the full
 * item by id together with the device location, and fills the detail views, map, image strip and
 * related-items strip from it. onCreate and onViewCreated start the fetch. onNext stores the
 * result in torlanorItem, redraws through updateUI and refreshes both adapters. itemLoaded, true
 * once the item carries its user, gates most click handlers. Tapping a related item pushes the
 * current one onto visitedItems and loads the new one, and popVisitedItems walks back. Owner
 * actions and visitor actions go through dialogs or other activities, and their answers come back
 * through onDialogResult and onActivityResult.
 */
package com.torlanor.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.f2prateek.dart.InjectExtra;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.torlanor.app.App;
import com.torlanor.app.Events;
import com.torlanor.app.R;
import com.torlanor.app.RequestCodes;
import com.torlanor.app.authenticator.AuthenticatorActivity;
import com.torlanor.app.data.ApiDatabase;
import com.torlanor.app.data.MyUserIdPreference;
import com.torlanor.app.data.api.ApiService;
import com.torlanor.app.data.api.model.ApiResponse;
import com.torlanor.app.data.api.model.Conversation;
import com.torlanor.app.data.api.model.ItemImage;
import com.torlanor.app.data.api.model.Message;
import com.torlanor.app.data.api.model.Report;
import com.torlanor.app.data.api.model.TorlanorItem;
import com.torlanor.app.data.api.model.User;
import com.torlanor.app.data.prefs.StringPreference;
import com.torlanor.app.util.IntentUtils;
import com.torlanor.app.util.Strings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;

import timber.log.Timber;

public class TorlanorItemFragment
        extends DynamicFragment<TorlanorItem>
        implements CustomMapFragment.OnMapReadyListener,
        TorlanorAssetsViewAdapter.AssetListener,
        TorlanorRelatedItemsViewAdapter.RelatedItemListener {
    /**
     * Request code for the sold-or-delete choice dialog, matched in onDialogResult. The
     * send-message dialog uses RequestCodes.SEND_MESSAGE (4), so the two codes must stay different.
     */
    private static final int REQUEST_CONFIRM_DELETE = 1;
    /**
     * Bundle key under which onSaveInstanceState stores the child map fragment and
     * onActivityCreated reads it back.
     */
    public static final String EXTRA_MAP_FRAGMENT = "EXTRA_MAP_FRAGMENT";
    /**
     * Bundle key for tempSharedImage. It is kept across recreation so the share result can still
     * delete the image.
     */
    public static final String EXTRA_TEMP_SHARED_IMAGE = "EXTRA_TEMP_SHARED_IMAGE";

    @Inject Picasso picasso;
    @Inject OkHttpClient client;
    @Inject ApiDatabase apiDatabase;
    /**
     * Holds the signed-in user's id. isOwner compares the item owner's id against it.
     */
    @MyUserIdPreference @Inject StringPreference myUserId;
    @Inject ApiService apiService;
    @InjectView(R.id.button_bar) LinearLayout buttonBar;
    @InjectView(R.id.editbutton_bar) LinearLayout editButtonBar;
    @InjectView(R.id.torlanor_item_title) TextView title;
    @InjectView(R.id.views) TextView views;
    @InjectView(R.id.distance) TextView distance;
    @InjectView(R.id.description) TextView description;
    @InjectView(R.id.user_name) TextView userName;
    @InjectView(R.id.user_thumb) ImageView userThumb;
    @InjectView(R.id.price) TextView price;
    @InjectView(R.id.city_name) TextView cityName;
    @InjectView(R.id.send_message) View sendMessage;
    @InjectView(R.id.phone) View phone;
    @InjectView(R.id.map_container) FrameLayout mapContainer;
    @InjectView(R.id.large_image_view) ImageView largeImageView;
    @InjectView(R.id.related_text_view) TextView relatedTextView;
    @InjectView(R.id.asset_list) RecyclerView assetView;
    @InjectView(R.id.related_list) RecyclerView relatedView;
    @InjectView(R.id.report_item_container) View reportItemContainer;
    @InjectView(R.id.view_posted_by_block) View view_posted_by_block;

    @InjectView(R.id.scroll_view) ScrollView scrollView;
    @InjectView(R.id.large_play_button) ImageView largePlayButton;
    @InjectView(R.id.related_items_container) View relatedItemContainer;
    OkHttpDownloader downloader;
    /**
     * MediaStore image inserted for the current share. onActivityResult deletes it when the
     * ITEM_SHARE result arrives, and it is saved in the instance state.
     */
    private Uri tempSharedImage;
    /** Picasso holds its targets weakly, so the share target is kept here until it is called. */
    private Target shareTarget;
    private GestureDetectorCompat tapGestureDetector;

    /**
     * May arrive without its user, and a null user is what marks it as not yet fully loaded. It is
     * replaced by each fetched, related or popped item.
     */
    @InjectExtra("com.torlanor.app.extra.TORLANOR_ITEM") TorlanorItem torlanorItem;
    /**
     * Lets the owner see the edit bar, and also hides the related-items section when true.
     */
    @InjectExtra("com.torlanor.app.extra.CAN_EDIT") boolean canEdit;
    @InjectView(R.id.btnBuy) Button btnBuy;
    @InjectView(R.id.btnVisitStoreFront) Button btnVisitStoreFront;

    private SupportMapFragment mapFragment;
    private GoogleMap map;
    /**
     * True once torlanorItem has its user, which updateUI and isOwner dereference. The user, call,
     * report and message handlers do nothing while it is false.
     */
    private boolean itemLoaded;
    private TorlanorAssetsViewAdapter assetsAdapter;
    /**
     * Static, so one progress dialog is shared by all instances. fetch shows it only when none is
     * open, and onNext or onError dismiss it and set it back to null.
     */
    private static AlertDialog loadingItemDialog;
    /**
     * Items left by tapping related items, with the most recent on top. popVisitedItems restores
     * them, and onCompleted uses a non-empty stack to scroll to the top.
     */
    private Stack<TorlanorItem> visitedItems;
    private TorlanorRelatedItemsViewAdapter relatedItemsAdapter;
    /**
     * The image shown large. onImageClicked reads it to decide whether to open the video.
     */
    private ItemImage currentItemImage;

    /**
     * Read once in onCreate. When true, messaging, calling, reporting and buying without a link
     * open the login screen instead.
     */
    private boolean anonymous;


    @OnClick(R.id.user_container)
    void onClickUser() {
        // UserActivity is built from the item, so nothing happens before the full item has loaded.
        if (itemLoaded) {
            startActivity(UserActivity.createIntent(getActivity(), torlanorItem));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing preference counts as anonymous, since the default is true.
        anonymous = getActivity().getSharedPreferences("Anonymous", Context.MODE_PRIVATE).getBoolean("anonymous", true);
        visitedItems = new Stack<>();
        // An item passed without its user is partial, so the fetch starts here, before the view
        // exists, and onNext fills the views later. A complete item is drawn at once in
        // onViewCreated.
        if (torlanorItem.user == null) {
            itemLoaded = false;
            fetchAndSubscribe();
        } else {
            itemLoaded = true;
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Recovers the pending share image so its ITEM_SHARE cleanup still runs after
            // recreation.
            tempSharedImage = savedInstanceState.getParcelable(EXTRA_TEMP_SHARED_IMAGE);
            mapFragment = (SupportMapFragment) getChildFragmentManager().getFragment(savedInstanceState, EXTRA_MAP_FRAGMENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_torlanor_item, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_TEMP_SHARED_IMAGE, tempSharedImage);
        if (mapFragment != null) {
            getChildFragmentManager().putFragment(outState, EXTRA_MAP_FRAGMENT, mapFragment);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle inState) {
        super.onViewCreated(view, inState);

        // A fresh map fragment goes into map_container when the view is first created. After
        // recreation the restored one stays, and onActivityCreated points this field at it.
        // onMapReady reads the map from this field.
        if (inState == null) {
            mapFragment = CustomMapFragment.newInstance();
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.map_container, mapFragment)
                    .commit();
        }

        // A complete item is drawn right away and then refreshed from the server. A partial one
        // keeps the action bars and report link hidden until onNext runs updateUI.
        if (itemLoaded) {
            updateUI();
            fetchAndSubscribe();
        } else {
            buttonBar.setVisibility(View.GONE);
            editButtonBar.setVisibility(View.GONE);
            reportItemContainer.setVisibility(View.GONE);
        }

        // Both strips start from the lists on the item as it was passed in. onNext swaps in the
        // fetched lists.
        assetsAdapter = new TorlanorAssetsViewAdapter(this, torlanorItem.itemImages, picasso);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        assetView.setLayoutManager(layoutManager);
        assetView.addItemDecoration(new TorlanorItemOffsetDecoration(getActivity(), R.dimen.item_offset));
        assetView.setAdapter(assetsAdapter);

        relatedItemsAdapter = new TorlanorRelatedItemsViewAdapter(this, torlanorItem.relatedItems, picasso);
        LinearLayoutManager relatedLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        relatedView.setLayoutManager(relatedLayoutManager);
        relatedView.addItemDecoration(new TorlanorItemOffsetDecoration(getActivity(), R.dimen.item_offset));
        relatedView.setAdapter(relatedItemsAdapter);

        // Hides the play button, even after updateUI above has run. The next loadLargeImage, from
        // onNext or an asset tap, shows it again when the image has a video.
        largePlayButton.setVisibility(View.GONE);

        // Editable items hide the related-items section, though its adapter is still set up.
        if (canEdit) {
            relatedItemContainer.setVisibility(View.GONE);
        }

    }


    @OnClick(R.id.btnVisitStoreFront)
    void onClickVisitStoreFront() {
        startActivity(TorlanorStoreFrontActivity.createIntent(getActivity(), torlanorItem));
    }

    @OnClick(R.id.btnBuy)
    void onClickBuy() {
        buyItem();
    }

    private void buyItem() {
        // A non-empty buy-now link opens through IntentUtils.openUrl, even for anonymous users.
        // Without a link, buying falls back to messaging the seller with the hold text, which
        // needs a signed-in user.
        if (torlanorItem.getBuyNowLink() != null && !torlanorItem.getBuyNowLink().isEmpty()) {
            Intent in = IntentUtils.openUrl(getActivity(), torlanorItem.getBuyNowLink());
            startActivity(in);
        } else if (anonymous) {
            Intent intent = new Intent(getActivity(), AuthenticatorActivity.class);
            intent.putExtra("Login Text", "send this user a message");
            startActivity(intent);
        } else {
            SendMessageDialogFragment.show((DialogFragmentActivity) getActivity(),
                    RequestCodes.SEND_MESSAGE, getString(R.string.send_message_title), getString(R.string.hold_text_message), torlanorItem);
        }
    }


    @OnClick(R.id.edit_button)
    void onClickEdit() {

        // Started from the host activity, so the ITEM_EDIT result is delivered to the activity's
        // onActivityResult.
        getActivity().startActivityForResult(EditTorlanorItemActivity.createIntent(getActivity(), torlanorItem), RequestCodes.ITEM_EDIT);
    }

    @OnClick(R.id.delete_button)
    void onDeleteClick() {

        // Order matters: index 0 marks the item sold, and any other index deletes it (see
        // deleteTorlanorItem).
        ArrayList<String> choices = new ArrayList<>(Arrays.asList("Item Sold", "Other"));

        // The chosen answer comes back to onDialogResult under REQUEST_CONFIRM_DELETE.
        StringListDialogFragment.show((DialogFragmentActivity) getActivity(), REQUEST_CONFIRM_DELETE, getString(R.string.confirm_trady_item_delete_title),
                getString(R.string.confirm_trady_item_delete_message), choices, 0);
    }

    @OnClick(R.id.promote_button)
    void onPromoteClick() {
        getActivity().startActivityForResult(PromotionsActivity.createIntent(getActivity(), torlanorItem), RequestCodes.PROMOTION);
    }

    @OnClick(R.id.large_image_view)
    public void onImageClicked() {
        // Only an image with a video opens VideoActivity. Taps on plain images are ignored.
        if (currentItemImage != null && currentItemImage.hasVideo()) {
            Intent intent = new Intent(App.getContext(), VideoActivity.class);
            intent.putExtra("video", currentItemImage);

            startActivity(intent);
        }
    }

    @OnClick(R.id.share_button)
    public void shareClicked() {
        // The target runs once the default image has loaded. If loading fails nothing happens,
        // since onBitmapFailed is empty.
        shareTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                String shareSubject = "Torlanor: " + torlanorItem.title;
                String shareBody = "https://www.torlanor.com/listings/" + torlanorItem.getId() + " is for sale on Torlanor for " + torlanorItem.priceFormatted() + "!";

                // Saves the bitmap to the shared media store so other apps can read it.
                // insertImage returns null on failure, which leaves tempSharedImage null and the
                // shares without an image.
                String tempSharedImageString = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, torlanorItem.title, torlanorItem.description);
                tempSharedImage = tempSharedImageString == null ? null : Uri.parse(tempSharedImageString);

                PackageManager pm = getActivity().getPackageManager();
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                // This type only selects which apps are offered: those that accept a JPEG send.
                // Each app then gets its own text/plain intent.
                sendIntent.setType("image/jpeg");

                List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
                List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
                for (int i = 0; i < resInfo.size(); i++) {
                    // Wrap a text share for each target in a LabeledIntent carrying the target's label
                    ResolveInfo ri = resInfo.get(i);
                    String packageName = ri.activityInfo.packageName;
                    Intent intentToAdd = new Intent(Intent.ACTION_SEND);
                    intentToAdd.setType("text/plain");
                    intentToAdd.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                    intentToAdd.putExtra(Intent.EXTRA_TEXT, shareBody);
                    // Apps whose package name contains facebook get the text only, without the
                    // image stream.
                    if (!packageName.contains("facebook")) {
                        intentToAdd.putExtra(Intent.EXTRA_STREAM, tempSharedImage);
                    }
                    intentList.add(new LabeledIntent(intentToAdd, packageName, ri.loadLabel(pm), ri.icon));
                }

                // The first entry becomes the chooser's base intent and the rest go in
                // EXTRA_INITIAL_INTENTS, so each app shows once under its own label. With no
                // matching app there is nothing to offer.
                if (intentList.isEmpty()) return;
                Intent chooser = Intent.createChooser(intentList.remove(0), "Share Using");

                LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

                // Started from the fragment, so the chooser's ITEM_SHARE result returns to this
                // onActivityResult, which deletes the temporary image.
                startActivityForResult(chooser, RequestCodes.ITEM_SHARE);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        // Loads the default image URI into the held shareTarget. The share sheet opens only from
        // onBitmapLoaded.
        picasso.load(torlanorItem.getDefaultImageUri()).into(shareTarget);

    }

    private Intent getShareIntent(String type, String shareMIME, String subject, String text) {
        boolean found = false;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(shareMIME);

        List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(share, 0);

        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                if (info.activityInfo.packageName.toLowerCase().contains(type.toLowerCase()) ||
                        info.activityInfo.name.toLowerCase().contains(type.toLowerCase())) {
                    share.putExtra(Intent.EXTRA_SUBJECT, subject);
                    share.putExtra(Intent.EXTRA_TEXT, text);
                    share.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    found = true;
                    break;
                }
            }
            if (!found) {
                return null;
            }
            return share;
        }
        return null;
    }


    /**
     * Requires torlanorItem.user to be non-null, because the store-front checks and isOwner
     * dereference it.
     */
    private void updateUI() {
        updateMap();

            String priceString = torlanorItem.getPriceText();
            // Longer prices get smaller text: up to 5 characters is large, 6 to 8 is medium, and 9
            // or more is small. A 7-character price text gets the medium size.
            if (priceString.length() <= 5) {
                price.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.item_view_large_text));
            } else if (priceString.length() <= 8) {
                price.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.item_view_medium_text));
            } else {
                price.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.item_view_small_text));
            }

            // A view count of 42 shows as "42 views".
            views.setText(Long.toString(torlanorItem.itemViewsCount) + " views");
        price.setText(torlanorItem.getPriceText());
        distance.setText(torlanorItem.distanceFormatted());
        // An empty description hides the field, but its text is still set.
        description.setVisibility(Strings.isEmpty(torlanorItem.description) ? View.GONE : View.VISIBLE);
        description.setText(torlanorItem.description);
        title.setText(torlanorItem.title);


        // An item without images gets an empty one: no picture, no video.
        loadLargeImage(torlanorItem.getDefaultItemImage() != null ? torlanorItem.getDefaultItemImage() : new ItemImage());

        // Only the first result's locality is shown. An IOException puts the exception message in
        // cityName instead. An item without coordinates is not looked up.
        Geocoder gcd = new Geocoder(activityContext, Locale.getDefault());

        List<Address> addresses = null;
        if (torlanorItem.latitude != null && torlanorItem.longitude != null) try {
            addresses = gcd.getFromLocation(torlanorItem.latitude.doubleValue(),
                    torlanorItem.longitude.doubleValue(), 1);
            if (addresses.size() > 0) {
                cityName.setText(addresses.get(0).getLocality());
            }
        } catch (IOException e) {
            cityName.setText(e.getMessage());
        }




        User user = torlanorItem.user;
        // Store fronts show their store-front image and other users their profile image. Both fall
        // back to the user drawable while loading and on error.
        if (torlanorItem.user.isStoreFront()) {
            picasso.load(user.getStoreFrontUrl())
                    .fit().centerCrop()
                    .placeholder(R.drawable.user)
                    .error(R.drawable.user)
                    .into(userThumb);
        } else {
            picasso.load(user.imageUrl)
                    .fit().centerCrop()
                    .placeholder(R.drawable.user)
                    .error(R.drawable.user)
                    .into(userThumb);
        }

        // Buy button is only shown for store fronts
        btnBuy.setVisibility(user.isStoreFront() ? View.VISIBLE : View.GONE);
        // Without a buy-now link the button text switches to the hold label, matching buyItem's
        // fallback to a message. With a link the text is left as it is.
        if (torlanorItem.getBuyNowLink() == null || torlanorItem.getBuyNowLink().isEmpty()) {
            btnBuy.setText(R.string.hold_now);
        }


        // Visit store front button is only shown for store fronts
        btnVisitStoreFront.setVisibility(user.isStoreFront() ? View.VISIBLE : View.GONE);

        // A store-front name is shown in orange, and the posted-by block opens the store front.
        // Other users show their abbreviated full name.
        if (user.isStoreFront()) {
            userName.setTextColor(ContextCompat.getColor(getContext(), R.color.orange_new));
            userName.setText(torlanorItem.user.storeFrontName);

            view_posted_by_block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickVisitStoreFront();
                }
            });
        } else {
            userName.setText(user.getFullNameAbbreviated());
        }

        // The owner gets no contact buttons or report link, and sees the edit bar only when
        // canEdit is set. Everyone else gets the contact buttons and the report link.
        if (isOwner()) {
            buttonBar.setVisibility(View.GONE);

            if (canEdit) {
                editButtonBar.setVisibility(View.VISIBLE);
            } else {
                editButtonBar.setVisibility(View.GONE);
            }

            reportItemContainer.setVisibility(View.GONE);

        } else {
            buttonBar.setVisibility(View.VISIBLE);
            editButtonBar.setVisibility(View.GONE);
            reportItemContainer.setVisibility(View.VISIBLE);

            // The call button stays clickable when calls are off; it is only dimmed to 30%
            // opacity, and phone() then shows an explanation.
            phone.setAlpha((torlanorItem.allowCalls && torlanorItem.user.phoneNumber != null) ? 1 : 0.3f);
        }
    }

    /**
     * Loads the picture when the image has a URL, and always records the image as
     * currentItemImage. An image without a URL leaves the previous picture in place.
     */
    private void loadLargeImage(ItemImage image) {
        if (image.imageUrl != null) {
            picasso.load(image.imageUrl)
                    .fit().centerInside()
                    .placeholder(R.drawable.item)
                    .error(R.drawable.item)
                    .into(largeImageView);
        }

        currentItemImage = image;
        // The play button shows whenever the image has a video URL.
        if (currentItemImage.videoUrl != null) {
            largePlayButton.setVisibility(View.VISIBLE);
        } else {
            largePlayButton.setVisibility(View.GONE);
        }
    }

    /**
     * Needs a loaded item, since it dereferences torlanorItem.user. It compares the owner's id
     * with the stored user id using equals.
     */
    private boolean isOwner() {
        return torlanorItem.user.getId().equals(myUserId.get());
    }


    /**
     * Called from updateUI and from onMapReady. Because the map is null until ready, whichever of
     * the two runs later does the drawing. clear drops the previous item's circle.
     */
    private void updateMap() {
        if (map != null && torlanorItem.latitude != null && torlanorItem.longitude != null) {
            map.clear();
            LatLng latLng = new LatLng(torlanorItem.latitude, torlanorItem.longitude);
            // Zoom 13 centres the camera on the item. The circle radius is in metres, so the
            // shaded area extends 700 m around the item, with no outline because the stroke width
            // is 0.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13.0f));
            map.addCircle(new CircleOptions()
                    .center(latLng)
                    .radius(700.0)
                    .fillColor(getResources().getColor(R.color.orange_transparent))
                    .strokeWidth(0));
        }

    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The edit and delete menu items repeat the paths of the edit and delete buttons. Other
        // items go to the superclass, and its answer is returned.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.edit_torlanor_item:
                getActivity().startActivityForResult(EditTorlanorItemActivity.createIntent(getActivity(), torlanorItem), RequestCodes.ITEM_EDIT);
                break;
            case R.id.delete_torlanor_item:

                ArrayList<String> choices = new ArrayList<>(Arrays.asList("Item Sold", "Other"));

                StringListDialogFragment.show((DialogFragmentActivity) getActivity(), REQUEST_CONFIRM_DELETE, getString(R.string.confirm_trady_item_delete_title),
                        getString(R.string.confirm_trady_item_delete_message), choices, 0);
                break;
            default:
                handled = super.onOptionsItemSelected(item);

        }

        return handled;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // An edit result finishes the screen when the item was saved. A share result deletes the
        // temporary media-store image whatever the result code.
        Timber.d("REceived result!");
        if (requestCode == RequestCodes.ITEM_EDIT) {
            Timber.d("result was item edit!");
            if (resultCode == Activity.RESULT_OK) {
                Timber.d("result was ok1");
                getActivity().finish();
            }

        } else if (requestCode == RequestCodes.ITEM_SHARE && tempSharedImage != null) {
            // The where clause is empty and the arguments are null, so the URI alone names the row
            // to delete.
            getActivity().getContentResolver().delete(tempSharedImage, "", null);
        }
    }

    @OnClick(R.id.phone)
    void phone() {
        // Anonymous users are sent to login with a Login Text extra. Otherwise ACTION_DIAL opens
        // the dialer with the number filled in, without placing the call, but only when the item
        // allows calls and the owner has a number.
        if (itemLoaded) {
            if (anonymous) {
                Intent intent = new Intent(getActivity(), AuthenticatorActivity.class);
                intent.putExtra("Login Text", "call this user");
                startActivity(intent);
            } else if (torlanorItem.allowCalls && torlanorItem.user.phoneNumber != null) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + torlanorItem.user.phoneNumber));
                startActivity(intent);
            } else {
                LightAlertDialog.Builder.create(getActivity())
                        .setTitle("Call")
                        .setMessage("Contact by phone is not enabled on this item")
                        .setPositiveButton("Ok", null)
                        .create().show();
            }
        }
    }

    @OnClick(R.id.report_item_button)
    void reportItem() {
        if (itemLoaded) {
            if (anonymous) {
                Intent intent = new Intent(getActivity(), AuthenticatorActivity.class);
                intent.putExtra("Login Text", "report this item");
                startActivity(intent);
            } else {
                LightAlertDialog.Builder.create(getActivity())
                        .setTitle("Report item")
                        .setMessage("Are you sure you would like to report this item?")
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reports by item id with type Item. On success the host activity
                                // finishes with RESULT_OK; on error only a toast shows and the
                                // screen stays open.
                                Report report = new Report();
                                report.reportableId = torlanorItem.getId();
                                report.reportableType = "Item";

                                ((App) getActivity().getApplication()).signalRefresh();
                                subscribe(apiService.createReport(report), new Observer<ApiResponse>() {
                                    @Override
                                    public void onCompleted() {
                                        getActivity().setResult(Activity.RESULT_OK);
                                        getActivity().finish();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Toast.makeText(getActivity(), "Error reporting item", Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onNext(ApiResponse apiResponse) {

                                    }
                                });
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .create().show();
            }


        }
    }

    @OnClick(R.id.send_message)
    void onClickSendMessage() {
        if (itemLoaded) {
            // Uses the same login fallback as buyItem, but this dialog is shown without the hold
            // text.
            if (anonymous) {
                Intent intent = new Intent(getActivity(), AuthenticatorActivity.class);
                intent.putExtra("Login Text", "send this user a message");
                startActivity(intent);
            } else {
                SendMessageDialogFragment.show((DialogFragmentActivity) getActivity(),
                        RequestCodes.SEND_MESSAGE, getString(R.string.send_message_title), torlanorItem);
            }
        }
    }

    @Override
    public void onAssetClick(ItemImage itemImage) {
        // Shows the tapped image large. An image with a video also brings up the play button.
        loadLargeImage(itemImage);
    }

    @Override
    public void onRelatedItemClick(TorlanorItem item) {
        // The current item goes on the stack first so back navigation can return to it. itemLoaded
        // then follows whether the related item already carries its user.
        visitedItems.push(torlanorItem);
        torlanorItem = item;
        itemLoaded = item.user != null;
        fetchAndSubscribe();
    }


    @Override
    protected Observable<TorlanorItem> fetch() {
        // Shown only if no loading dialog is open, so repeated fetches share one dialog.
        if (loadingItemDialog == null) {
            loadingItemDialog = LightProgressDialog.create(getActivity(), R.string.retrieving_item);
            loadingItemDialog.setCancelable(false);
            loadingItemDialog.show();
        }
        // The item id is read when the location arrives, so it is the id of whatever torlanorItem
        // holds at that moment. It is passed with the location to apiDatabase.item.
        return ApiDatabase.getLocation(getActivity()).flatMap(new Func1<Location, Observable<TorlanorItem>>() {
            @Override
            public Observable<TorlanorItem> call(Location location) {
                return apiDatabase.item(torlanorItem.getId(), location);
            }
        });
    }

    @Override
    public void onError(Throwable throwable) {
        // Dismissing and clearing the static dialog lets the next fetch show a new one.
        if (loadingItemDialog != null) {
            loadingItemDialog.dismiss();
            loadingItemDialog = null;
        }
        super.onError(throwable);
    }

    @Override
    public void onNext(TorlanorItem loadedItem) {
        // After super.onNext, the loaded item replaces torlanorItem before the event is posted and
        // the views are redrawn. itemLoaded is set only after updateUI.
        super.onNext(loadedItem);
        torlanorItem = loadedItem;

        // Other components listening on the bus learn of the loaded item.
        bus.post(new Events.OnTorlanorItemLoaded(torlanorItem));

        updateUI();
        assetsAdapter.setItems(torlanorItem.itemImages);
        assetsAdapter.notifyDataSetChanged();
        relatedItemsAdapter.setItems(loadedItem.relatedItems);
        relatedItemsAdapter.notifyDataSetChanged();
        itemLoaded = true;

        relatedTextView.setText(torlanorItem.relatedTitle);

        if (loadingItemDialog != null) {
            loadingItemDialog.dismiss();
            loadingItemDialog = null;
        }
    }

    @Override
    public void onCompleted() {
        // Scrolls to the top only after moving to a related item. The first load, or popping back
        // until the stack is empty, keeps the scroll position.
        if (visitedItems.size() > 0) {
            scrollView.fullScroll(View.FOCUS_UP);
        }
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Bundle arguments) {
        // Only OK answers act, so cancelling either dialog does nothing.
        if (REQUEST_CONFIRM_DELETE == requestCode && Activity.RESULT_OK == resultCode) {
            deleteTorlanorItem(arguments);
        } else if (RequestCodes.SEND_MESSAGE == requestCode && Activity.RESULT_OK == resultCode) {
            sendMessage(SendMessageDialogFragment.getMessage(arguments));
        }
    }

    /**
     * Blocks the screen with a non-cancelable progress dialog until the update or delete finishes.
     * On success it signals a refresh and finishes the host activity with RESULT_OK; on error it
     * shows the message and stays open.
     */
    private void deleteTorlanorItem(Bundle arguments) {
        final AlertDialog dialog = LightProgressDialog.create(getActivity(), R.string.deleting_item);
        dialog.setCancelable(false);
        dialog.show();

        int selected = StringListDialogFragment.getSelected(arguments);

        Observable observable;

        // First choice ("Item Sold") marks the item as sold instead of deleting it
        if (selected == 0) {
            // The sold flag is set on the local item before the request, and it stays set if the
            // update fails.
            torlanorItem.isSold = true;
            observable = apiDatabase.updateItem(torlanorItem);
        } else {
            observable = apiDatabase.deleteItem(torlanorItem);
        }

        subscribe(observable, new Observer() {
            @Override
            public void onCompleted() {
                ((App) getActivity().getApplication()).signalRefresh();
                dialog.dismiss();
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(getActivity(), "Error deleting: " + e.getMessage(), Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

            @Override
            public void onNext(Object o) {

            }
        });
    }

    @Override
    public void onMapReady() {
        // The map is kept so updateUI can draw on it later. It is drawn now only when the full
        // item with its user is present; otherwise onNext draws it through updateUI.
        map = mapFragment.getMap();

        if (torlanorItem.user != null) {
            updateMap();
        }
    }

    /**
     * Signals a refresh before the request starts, then shows a blocking progress dialog until the
     * conversation call completes or fails. The returned Conversation is ignored.
     */
    private void sendMessage(Message message) {
        ((App) getActivity().getApplication()).signalRefresh();
        final AlertDialog dialog = LightProgressDialog.create(getActivity(), R.string.sending_message);
        dialog.setCancelable(false);
        dialog.show();
        subscribe(apiDatabase.startConversation(torlanorItem, message), new Observer<Conversation>() {
            @Override
            public void onCompleted() {
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(getActivity(), "Error sending message: " + e.getMessage(), Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

            @Override
            public void onNext(Conversation conversation) {

            }
        });
    }

    /**
     * Returns false when there is nothing to go back to, so the caller can handle back itself.
     * Otherwise the previous item is restored and fetched again.
     */
    public boolean popVisitedItems() {
        if (visitedItems.empty()) {
            return false;
        } else {
            torlanorItem = visitedItems.pop();
            fetchAndSubscribe();
            return true;
        }
    }
}
