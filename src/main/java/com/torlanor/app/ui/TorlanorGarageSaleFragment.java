/*
 * Shows one garage-sale listing: its map position, dates, images, seller and related sales. A
 * viewer can contact, report or share it, and the owner can edit or delete it. An item that
 * arrives without its user is treated as partial. fetch reloads it by first getting the location
 * from ApiDatabase and then the item, and onNext swaps in the full item, refreshes the views and
 * adapters, and sets itemLoaded. The handlers that act on the seller check itemLoaded first, and
 * anonymous viewers are sent to AuthenticatorActivity instead. Picking a related item pushes the
 * current one onto visitedItems, and popVisitedItems restores it. The marker is drawn by updateUI
 * or onMapReady, whichever runs once both the map and a loaded item exist.
 */
package com.torlanor.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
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

public class TorlanorGarageSaleFragment extends DynamicFragment<TorlanorItem>
        implements CustomMapFragment.OnMapReadyListener,
                   TorlanorAssetsViewAdapter.AssetListener,
                   TorlanorRelatedItemsViewAdapter.RelatedItemListener
{
    /**
     * Image now shown in the large view. Only loadLargeImage sets it, and onImageClicked reads it
     * to decide whether to open a video.
     */
    private ItemImage currentItemImage;

    /**
     * Static, so one progress dialog is shared by every instance. fetch creates it only while it
     * is null, and onNext or onError dismiss it and set it back to null so the next fetch can show
     * a fresh one.
     */
    private static AlertDialog loadingItemDialog;

    /**
     * Bundle keys for the temporary share-image Uri and the child map fragment, used on save and
     * on recreation.
     */
    public static final String EXTRA_TEMP_SHARED_IMAGE = "EXTRA_TEMP_SHARED_IMAGE";
    public static final String EXTRA_MAP_FRAGMENT = "EXTRA_MAP_FRAGMENT";

    /**
     * Required: the extra injector throws if it is absent. The field is replaced when a related
     * item is picked, when a fetch delivers, and when the history is popped.
     */
    @InjectExtra("com.torlanor.app.extra.TORLANOR_ITEM") TorlanorItem torlanorItem;
    /**
     * For the owner this shows the edit bar, and in every case it hides the related-items section.
     */
    @InjectExtra("com.torlanor.app.extra.CAN_EDIT") boolean canEdit;

    @Inject Picasso picasso;
    @Inject OkHttpClient client;
    OkHttpDownloader downloader;
    @Inject ApiDatabase apiDatabase;

    @InjectView(R.id.user_name)      TextView userName;
    @InjectView(R.id.user_thumb)     ImageView userThumb;
    @InjectView(R.id.report_item_container)  View reportItemContainer;
    @InjectView(R.id.second_date_layout)     View secondDateContainer;

    @InjectView(R.id.distance)       TextView distance;
    @InjectView(R.id.first_date)     TextView firstDateField;
    @InjectView(R.id.second_date)    TextView secondDateField;
    @InjectView(R.id.first_times)    TextView firstTimesField;
    @InjectView(R.id.second_times)   TextView secondTimesField;
    @InjectView(R.id.torlanor_item_title)     TextView title;
    @InjectView(R.id.button_bar)      LinearLayout buttonBar;
    @InjectView(R.id.editbutton_bar)      LinearLayout editButtonBar;
    @InjectView(R.id.description)    TextView description;
    @InjectView(R.id.city_name)      TextView cityName;
    @InjectView(R.id.send_message)   View sendMessage;
    @InjectView(R.id.phone)          View phone;
    @InjectView(R.id.map_container) FrameLayout mapContainer;
    @InjectView(R.id.large_image_view) ImageView largeImageView;
    @InjectView(R.id.related_text_view) TextView relatedTextView;
    @InjectView(R.id.asset_list)     RecyclerView assetView;
    @InjectView(R.id.related_list)    RecyclerView relatedView;
    @InjectView(R.id.scroll_view)    ScrollView scrollView;
    @InjectView(R.id.large_play_button) ImageView largePlayButton;
    @InjectView(R.id.related_items_container) View relatedItemContainer;

    private TorlanorAssetsViewAdapter assetsAdapter;
    private TorlanorRelatedItemsViewAdapter relatedItemsAdapter;
    private GoogleMap map;
    private SupportMapFragment mapFragment;
    /**
     * Request code shared by both delete dialogs, the button one and the menu one; onDialogResult
     * matches on it.
     */
    private static final int REQUEST_CONFIRM_DELETE = 1;
    private GestureDetectorCompat tapGestureDetector;
    /**
     * True once the current item carries its user, either on arrival or after onNext. The click
     * handlers that act on the seller do nothing while it is false.
     */
    private boolean itemLoaded;
    /**
     * MediaStore Uri of the image inserted for sharing. It is saved in the instance state so
     * onActivityResult can delete it after the share returns, even after recreation.
     */
    private Uri tempSharedImage;
    /** Picasso holds its targets weakly, so the share target is kept here until it is called. */
    private Target shareTarget;
    /**
     * Compared with the item owner's id in isOwner.
     */
    @Inject @MyUserIdPreference StringPreference myUserId;
    @Inject ApiService apiService;
    /**
     * Items viewed before the current one, most recent on top.
     */
    private Stack<TorlanorItem> visitedItems;
    /**
     * Read once in onCreate; when the flag is not stored it defaults to true, so the viewer is
     * treated as anonymous.
     */
    private boolean anonymous;

    /**
     * Only the large image changes; the item and the thumbnail list stay as they are.
     */
    @Override
    public void onAssetClick(ItemImage itemImage) {
        loadLargeImage(itemImage);
    }

    @Override
    public void onRelatedItemClick(TorlanorItem torlanorItem) {
        // The parameter shadows the field, so this.torlanorItem is needed to push the old item
        // before it is overwritten.
        visitedItems.push(this.torlanorItem);
        this.torlanorItem = torlanorItem;
        // After the assignment both names refer to the new item. It counts as loaded only if it
        // already has a user, and the views keep showing the old item until the fetch delivers.
        itemLoaded = torlanorItem.user != null;
        fetchAndSubscribe();
    }

    @OnClick(R.id.user_container)
    void onClickUser() {
        if(itemLoaded) {
            // UserActivity receives the whole item, not just the user, and this is only reached
            // once the item is loaded.
            startActivity(UserActivity.createIntent(getActivity(), torlanorItem));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set up the stack used for keeping this items history when
        // we click on a related item
        anonymous= getActivity().getSharedPreferences("Anonymous", 0).getBoolean("anonymous", true);
        visitedItems = new Stack<TorlanorItem>();

        // If we aren't fully loaded, we pass the basic display information for now
        // we will fetch the full details and update
        if(torlanorItem.user == null) {
            itemLoaded = false;
            fetchAndSubscribe();
        } else {
            itemLoaded = true;
        }
        // The edit and delete menu items are handled in onOptionsItemSelected.
        setHasOptionsMenu(true);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // After recreation onViewCreated keeps the map fragment restored from saved state, and
        // this points the field at it.
        if (savedInstanceState != null) {
            tempSharedImage = savedInstanceState.getParcelable(EXTRA_TEMP_SHARED_IMAGE);
            mapFragment =
                    (SupportMapFragment) getChildFragmentManager().getFragment(savedInstanceState, EXTRA_MAP_FRAGMENT);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching to the fragment framework; container only supplies layout
        // parameters.
        View view = inflater.inflate(R.layout.fragment_torlanor_garage_sale, container, false);
        View promoteButton = view.findViewById(R.id.promote_button);
        // The promote button is hidden on every inflation.
        promoteButton.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null Uri is stored as well, so the restore in onActivityCreated simply gets null back.
        outState.putParcelable(EXTRA_TEMP_SHARED_IMAGE, tempSharedImage);
        if(mapFragment != null) {
            getChildFragmentManager().putFragment(outState, EXTRA_MAP_FRAGMENT, mapFragment);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle inState) {
        super.onViewCreated(view, inState);

        // A new map fragment is made when the view is first created. Using replace keeps at most
        // one map fragment in the container. After recreation the restored one stays.
        if (inState == null) {
            mapFragment = CustomMapFragment.newInstance();

            getChildFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commit();
        }

        if(itemLoaded) {
            // We already have a fully loaded item, update the display immediately before making
            // a network request for more information
            updateUI();
            fetchAndSubscribe();
        } else {
            // The three action areas stay hidden until updateUI, run from onNext, decides which of
            // them to show.
            buttonBar.setVisibility(View.GONE);
            editButtonBar.setVisibility(View.GONE);
            reportItemContainer.setVisibility(View.GONE);
        }

        // Both adapters start with the lists of the item as it is now; onNext later hands them the
        // lists of the fetched item.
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
        // The play button stays hidden until an image with a video is shown
        largePlayButton.setVisibility(View.GONE);
        if(canEdit) {
            // We hide the related items
            relatedItemContainer.setVisibility(View.GONE);
        }
    }



    @OnClick(R.id.large_image_view)
    public void onImageClicked() {
        if((currentItemImage != null) && currentItemImage.hasVideo()) {
            // The whole ItemImage is put in the Intent as the video extra, so ItemImage must be
            // Parcelable or Serializable.
            Intent intent = new Intent(App.getContext(), VideoActivity.class);
            intent.putExtra("video", currentItemImage);
            startActivity(intent);
        }
    }

    @OnClick(R.id.edit_button)
    void onClickEdit() {
        // The request is started from the activity, so its result goes to the activity's
        // onActivityResult rather than straight to this fragment.
        getActivity().startActivityForResult(EditTorlanorGarageSaleActivity.createIntent(getActivity(), torlanorItem), RequestCodes.ITEM_EDIT);
    }

    @OnClick(R.id.delete_button)
    void onDeleteClick() {
        ArrayList<String> choices = new ArrayList<String>(Arrays.asList("Item Sold", "Other"));
        // The host must be a DialogFragmentActivity or the cast throws. The choice comes back
        // through onDialogResult with REQUEST_CONFIRM_DELETE, and index 0 is preselected.
        StringListDialogFragment.show(
                (DialogFragmentActivity) getActivity(),
                REQUEST_CONFIRM_DELETE,
                getString(R.string.confirm_trady_item_delete_title),
                getString(R.string.confirm_trady_item_delete_message),
                choices,
                0);
    }

    @OnClick(R.id.promote_button)
    void onPromoteClick() {
        // We send to the promotion activity so we can allow them to promote the item
        getActivity().startActivityForResult(PromotionsActivity.createIntent(getActivity(), torlanorItem), RequestCodes.PROMOTION);
    }

    @OnClick(R.id.share_button)
    public void shareClicked() {
        // The share builds its chooser only after the image load finishes. With a failed load,
        // onBitmapFailed is empty and no chooser appears.
        shareTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                String shareSubject = "Marketly: " + torlanorItem.title;
                String shareBody = "https://www.marketly.example/listings/" + torlanorItem.getId() + " is for sale on Marketly for " + torlanorItem.priceFormatted() + "!";
                // A null bitmap, which is the case with no default image, skips the MediaStore
                // insert. insertImage returns a content Uri string, or null if the insert fails.
                String tempSharedImageString = bitmap == null ? null : MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, torlanorItem.title, torlanorItem.description);
                tempSharedImage= tempSharedImageString == null ? null : Uri.parse(tempSharedImageString);
                final PackageManager pm =  getActivity().getPackageManager();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                // Apps are found by asking which activities accept image/jpeg, yet each intent
                // offered to them is text/plain, carrying the image as a stream.
                final List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
                final List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
                for(int i = 0;i < resInfo.size();i++) {
                    // Extract the label, append it, and repackage it in a LabeledIntent
                    ResolveInfo ri = resInfo.get(i);
                    String packageName = ri.activityInfo.packageName;
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    // Apps whose package name contains this substring get the text without the
                    // image stream.
                    if(!packageName.contains("facebook")) {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, tempSharedImage);
                    }
                    // The label and icon of each app are kept, so the chooser shows every entry
                    // under its own name.
                    intentList.add(new LabeledIntent(shareIntent, packageName, ri.loadLabel(pm), ri.icon));
                }

                // convert intentList to array; with no matching app there is nothing to offer
                if (intentList.isEmpty()) return;
                // The first intent becomes the chooser's base target and the rest go in as initial
                // intents; with three matching apps, one is the base and two are extras.
                Intent chooser = Intent.createChooser(intentList.remove(0), "Share Using");
                LabeledIntent[] extraIntents = intentList.toArray( new LabeledIntent[intentList.size()]);
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
                // Started from the fragment, so the result reaches this fragment's
                // onActivityResult with ITEM_SHARE, which deletes the temporary image.
                startActivityForResult(chooser, RequestCodes.ITEM_SHARE);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        // We prepare the image that will be used to share; a listing without images shares its text alone
        Uri defaultImage = torlanorItem.getDefaultImageUri();
        if (defaultImage == null) shareTarget.onBitmapLoaded(null, null);
        else picasso.load(defaultImage).into(shareTarget);
    }

    /**
     * Returns an ACTION_SEND intent of type shareMIME pinned to the first activity whose package
     * or class name contains type, ignoring case. It returns null when no activity handles the
     * MIME type or none matches; only the match carries the subject and text.
     */
    private Intent getShareIntent(String type, String shareMIME, String subject, String text) {
        boolean found = false;
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType(shareMIME);

        // gets the list of intents that can be loaded.
        List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(share, 0);

        if (!resInfo.isEmpty()){
            for (ResolveInfo info : resInfo) {
                if (info.activityInfo.packageName.toLowerCase().contains(type.toLowerCase()) ||
                        info.activityInfo.name.toLowerCase().contains(type.toLowerCase()) ) {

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
     * Requires torlanorItem.user to be non-null. The map marker is drawn here only if the map is
     * already ready; otherwise onMapReady draws it.
     */
    private void updateUI() {
        // Map is still initializing, we'll draw the marker when its ready
        updateMap();

        distance.setText(torlanorItem.distanceFormatted());
        // An empty description hides its view instead of leaving a blank row.
        description.setVisibility((Strings.isEmpty(torlanorItem.description) ? View.GONE : View.VISIBLE));
        description.setText(torlanorItem.description);
        title.setText(torlanorItem.completeAddress);
        firstDateField.setText(torlanorItem.firstStartDate);
        secondDateField.setText(torlanorItem.secondStartDate);
        firstTimesField.setText(torlanorItem.firstTimes);
        secondTimesField.setText(torlanorItem.secondTimes);
        // An item without images gets an empty one: no picture, no video.
        loadLargeImage(torlanorItem.getDefaultItemImage() != null ? torlanorItem.getDefaultItemImage() : new ItemImage());

        Geocoder gcd = new Geocoder(activityContext, Locale.getDefault());
        List<Address> addresses;
        // An item without coordinates is not looked up.
        if (torlanorItem.latitude != null && torlanorItem.longitude != null) try {
            // At most one address is requested. When none is found, cityName keeps its previous
            // text.
            addresses = gcd.getFromLocation(torlanorItem.latitude, torlanorItem.longitude, 1);
            if (addresses.size() > 0)
                cityName.setText(addresses.get(0).getLocality());
        } catch (IOException e) {
            // On a lookup failure the exception message is shown in the city field in place of a
            // city name.
            cityName.setText(e.getMessage());
        }

        User user = torlanorItem.user;
        // The same user drawable serves as both placeholder and error image, so a null or broken
        // URL still shows a picture.
        picasso.load(user.imageUrl).fit().centerCrop().placeholder(R.drawable.user).error(R.drawable.user).into(userThumb);
        userName.setText(user.getFullNameAbbreviated());
        // Determine how we can select edit/delete
        if(isOwner()) {
            buttonBar.setVisibility(View.GONE);
            if(canEdit) {
                editButtonBar.setVisibility(View.VISIBLE);
            } else {
                editButtonBar.setVisibility(View.GONE);
            }
            reportItemContainer.setVisibility(View.GONE);

        } else {
            buttonBar.setVisibility(View.VISIBLE);
            editButtonBar.setVisibility(View.GONE);
            reportItemContainer.setVisibility(View.VISIBLE);
            float alpha = 0.3f;
            // We trun on the phone only if calls are allowed and there is a phone number
            // otherwise, we turn down the opacity
            if(torlanorItem.allowCalls && (torlanorItem.user.phoneNumber != null)) {
                alpha = 1.0f;
            }
            phone.setAlpha(alpha);
        }
    }

    /**
     * With a null imageUrl the previous picture stays in the view, yet currentItemImage and the
     * play button still follow the new image.
     */
    private void loadLargeImage(ItemImage image) {
        if(image.imageUrl != null) {
            picasso.load(image.imageUrl).fit().centerInside().placeholder(R.drawable.item).error(R.drawable.item).into(largeImageView);
        }

        currentItemImage = image;
        if(currentItemImage.videoUrl != null) {
            largePlayButton.setVisibility(View.VISIBLE);
        } else {
            largePlayButton.setVisibility(View.GONE);
        }
    }

    private boolean isOwner() {
        // The owner's id must be non-null, otherwise equals throws a NullPointerException.
        return torlanorItem.user.getId().equals(myUserId.get());
    }

    private void updateMap() {
        if((map != null) && (torlanorItem.latitude != null) && (torlanorItem.longitude != null)) {
            // The map is cleared first so that only one marker remains after an item changes; the
            // camera jumps to zoom 13 with no animation.
            map.clear();
            final LatLng newPos = new LatLng(torlanorItem.latitude, torlanorItem.longitude);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(newPos, 13));
            map.addMarker(new MarkerOptions()
                    .position(newPos)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.storefront_map_icon)));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu item ids not handled here go to the superclass, and its answer is returned.
        boolean handled = true;

        switch(item.getItemId()) {
            case R.id.edit_torlanor_item:
                getActivity().startActivityForResult(EditTorlanorGarageSaleActivity.createIntent(getActivity(), torlanorItem), RequestCodes.ITEM_EDIT);
                break;
            case R.id.delete_torlanor_item:
                // The menu path offers a single Ok choice but uses the same request code, so it
                // ends in the same delete as the button.
                ArrayList<String> choices = new ArrayList<String>(Arrays.asList("Ok"));
                StringListDialogFragment.show(
                        (DialogFragmentActivity) getActivity(),
                        REQUEST_CONFIRM_DELETE,
                        getString(R.string.confirm_trady_item_delete_title),
                        getString(R.string.confirm_trady_item_delete_message),
                        choices,
                        0);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("REceived result!");
        if(requestCode == RequestCodes.ITEM_EDIT) {
            Timber.d("result was item edit!");
            // A successful edit closes the screen rather than refreshing it in place.
            if(resultCode == Activity.RESULT_OK) {
                Timber.d("result was ok1");
                getActivity().finish();
            }
        } else if (requestCode == RequestCodes.ITEM_SHARE) {
            // The temporary share image is deleted whatever resultCode the chooser returned.
            if (tempSharedImage != null) {
                getActivity().getContentResolver().delete(tempSharedImage, "", null);
            }
        }
    }

    @OnClick(R.id.phone)
    void phone() {
        if(itemLoaded) {
            // Anonymous viewers are sent to log in with a prompt naming the action, and the call
            // is not made.
            if(anonymous) {
                Intent intent = new Intent(getActivity(), AuthenticatorActivity.class);
                intent.putExtra("Login Text", "call this user");
                startActivity(intent);
            } else {
                // This is the same test updateUI uses to set the button's alpha, so a dimmed
                // button leads to the not-enabled dialog.
                if (torlanorItem.allowCalls && (torlanorItem.user.phoneNumber != null)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + torlanorItem.user.phoneNumber));
                    startActivity(intent);
                } else {
                    LightAlertDialog.Builder.create(getActivity()).setTitle("Call").setMessage("Contact by phone is not enabled on this item").setPositiveButton("Ok", null).create().show();
                }
            }
        }
    }

    @OnClick(R.id.report_item_button)
    void reportItem() {
        if(itemLoaded) {
            if(anonymous) {
                Intent intent = new Intent(getActivity(), AuthenticatorActivity.class);
                intent.putExtra("Login Text", "report this item");
                startActivity(intent);
            } else {
                LightAlertDialog.Builder.create(getActivity()).setTitle("Report item").setMessage("Are you sure you would like to report this item?").setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Report report = new Report();
                        report.reportableId = torlanorItem.getId();
                        report.reportableType = "Item";
                        ((App) getActivity().getApplication()).signalRefresh();
                        subscribe(apiService.createReport(report), new Observer<ApiResponse>() {
                            @Override
                            public void onCompleted() {
                                // On success the host gets RESULT_OK and the screen closes. On
                                // error only a toast appears and the screen stays open.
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
                }).setNegativeButton("Cancel", null).create().show();
            }
        }
    }

    @OnClick(R.id.send_message)
    void onClickSendMessage() {
        if(itemLoaded) {
            if(anonymous) {
                Intent intent = new Intent(getActivity(), AuthenticatorActivity.class);
                intent.putExtra("Login Text", "send this user a message");
                startActivity(intent);
            } else {
                // The host must be a DialogFragmentActivity. The message comes back through
                // onDialogResult with SEND_MESSAGE and is then passed to sendMessage.
                SendMessageDialogFragment.show(
                        (DialogFragmentActivity) getActivity(),
                        RequestCodes.SEND_MESSAGE,
                        getString(R.string.send_message_title),
                        torlanorItem);
            }
        }
    }

    @Override
    protected Observable<TorlanorItem> fetch()
    {
        // A fetch that starts while the shared dialog is still showing reuses it rather than
        // stacking a second one.
        if(loadingItemDialog == null) {
            loadingItemDialog = LightProgressDialog.create(getActivity(), R.string.retrieving_item);
            loadingItemDialog.setCancelable(false);
            loadingItemDialog.show();
        }

        return ApiDatabase
                .getLocation(getActivity())
                .flatMap(new Func1<Location, Observable<TorlanorItem>>() {
                    @Override
                    public Observable<TorlanorItem> call(Location location) {
                        // torlanorItem is read when the location arrives, not when fetch is
                        // called, so the item id used is whichever item is current at that moment.
                        return apiDatabase.item(torlanorItem.getId(), location);
                    }
                });
    }

    @Override
    public void onError(Throwable throwable) {
        // Setting the field back to null lets the next fetch show a fresh dialog.
        if(loadingItemDialog != null) {
            loadingItemDialog.dismiss();
            loadingItemDialog = null;
        }
        super.onError(throwable);
    }

    @Override
    public void onNext(TorlanorItem item) {
        // The superclass sees the item first. Then the field is swapped, the event is posted and
        // the views are refreshed, and itemLoaded is set last.
        super.onNext(item);

        this.torlanorItem = item;

        // This notifies everyone else that we've loaded a new item
        bus.post(new Events.OnTorlanorItemLoaded(torlanorItem));

        // Update UI with all of the information
        updateUI();

        // The adapters take the new lists and redraw both rows completely.
        assetsAdapter.setItems(torlanorItem.itemImages);
        assetsAdapter.notifyDataSetChanged();
        relatedItemsAdapter.setItems(item.relatedItems);
        relatedItemsAdapter.notifyDataSetChanged();
        itemLoaded = true;

        // If the sale has no second date, we hide the second date box
        if(torlanorItem.hasSecondDate == false) {
            secondDateContainer.setVisibility(View.GONE);
        } else {
            secondDateContainer.setVisibility(View.VISIBLE);
        }

        relatedTextView.setText("Other Garage Sales");

        if(loadingItemDialog != null) {
            loadingItemDialog.dismiss();
            loadingItemDialog = null;
        }
    }

    @Override
    public void onCompleted() {
        // An empty history means the first item is on screen, and the scroll position is then left
        // alone.
        if(visitedItems.size() > 0) {
            // If we are viewing a related item and we are fetch completed, no more
            // items are streaming in, we will scroll back to the top
            scrollView.fullScroll(ScrollView.FOCUS_UP);
        }
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Bundle arguments) {
        // Any choice in either delete dialog leads to the delete, and only RESULT_OK is acted on.
        if (REQUEST_CONFIRM_DELETE == requestCode && Activity.RESULT_OK == resultCode) {
            deleteTorlanorItem(arguments);
        } else if (RequestCodes.SEND_MESSAGE == requestCode && Activity.RESULT_OK == resultCode) {
            sendMessage(SendMessageDialogFragment.getMessage(arguments));
        }
    }

    private void deleteTorlanorItem(Bundle arguments) {
        // The non-cancelable progress dialog stays up until the delete completes or fails.
        final AlertDialog dialog = LightProgressDialog.create(getActivity(), R.string.deleting_item);
        dialog.setCancelable(false);
        dialog.show();

        StringListDialogFragment.getSelected(arguments);
        Observable observable = apiDatabase.deleteItem(torlanorItem);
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
            public void onNext(Object result) {
                // Ignore result
            }
        });
    }

    @Override
    public void onMapReady() {
        // mapFragment is set in onViewCreated or restored in onActivityCreated before the map can
        // report ready.
        map = mapFragment.getMap();
        // The marker is drawn only if the item is already loaded; otherwise updateUI draws it
        // after onNext.
        if(torlanorItem.user != null) {
            updateMap();
        }
    }

    private void sendMessage(Message message) {
        ((App) getActivity().getApplication()).signalRefresh();
        final AlertDialog dialog = LightProgressDialog.create(getActivity(), R.string.sending_message);
        dialog.setCancelable(false);
        dialog.show();

        subscribe(apiDatabase.startConversation(torlanorItem, message), new Observer<Conversation>() {
            @Override
            public void onCompleted() {
                // Either outcome dismisses the dialog, and the screen stays open.
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(getActivity(), "Error sending message: " + e.getMessage(), Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }

            @Override
            public void onNext(Conversation conversation) {
                // Ignore result
            }
        });
    }

    /**
     * Returns false and leaves the item unchanged when the history is empty. Otherwise the
     * previous item is restored and refetched, and onCompleted then scrolls to the top only if
     * history remains.
     */
    public boolean popVisitedItems() {
        boolean popped = false;
        if(!visitedItems.empty()) {
            this.torlanorItem = visitedItems.pop();
            fetchAndSubscribe();
            popped = true;
        }

        return popped;
    }
}
