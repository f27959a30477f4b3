/*
 * Shows one vehicle listing. It starts from the item passed in as an extra, fetches the full item
 * through the DynamicFragment fetch and subscribe cycle, and, once a loaded item is there, fills
 * the text, images, map, seller details and action buttons in updateUI. Tapping a related item
 * opens it in place: the previous item is pushed on visitedItems, and popVisitedItems goes back to
 * it. The owner, anonymous and editable states decide which buttons show and what each click does,
 * while delete, report, share and message run through dialogs and observables. itemLoaded and the
 * static loadingItemDialog are shared between the fetch callbacks and the click handlers.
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
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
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
import com.google.android.gms.maps.model.CircleOptions;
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

public class TorlanorAutomotiveFragment extends DynamicFragment<TorlanorItem>
    implements CustomMapFragment.OnMapReadyListener,
               TorlanorAssetsViewAdapter.AssetListener,
               TorlanorRelatedItemsViewAdapter.RelatedItemListener{

  // Dialogs
  private static final int REQUEST_CONFIRM_DELETE = 1;
  // Fragments
  public static final String EXTRA_MAP_FRAGMENT = "EXTRA_MAP_FRAGMENT";
  /**
   * This Bundle key saves tempSharedImage across recreation. EXTRA_MAP_FRAGMENT names the saved
   * map fragment in the same way.
   */
  public static final String EXTRA_TEMP_SHARED_IMAGE = "EXTRA_TEMP_SHARED_IMAGE";

  /**
   * The field is static, so every instance shares one progress dialog. fetch shows it only when
   * none is open, and onNext or onError dismisses it and sets the field back to null.
   */
  private static AlertDialog loadingItemDialog;

  @InjectView(R.id.user_name) TextView userName;
  @InjectView(R.id.user_thumb) ImageView userThumb;
  @InjectView(R.id.dealer_thumb) ImageView dealerThumb;
  @InjectView(R.id.report_item_container) View reportItemContainer;
  @InjectView(R.id.price) TextView price;
  @InjectView(R.id.views) TextView views;
  @InjectView(R.id.distance) TextView distance;
  @InjectView(R.id.torlanor_item_title) TextView title;
  @InjectView(R.id.button_bar) LinearLayout buttonBar;
  @InjectView(R.id.editbutton_bar) LinearLayout editButtonBar;
  @InjectView(R.id.description) TextView description;
  @InjectView(R.id.city_name) TextView cityName;
  @InjectView(R.id.send_message) View sendMessage;
  @InjectView(R.id.phone) View phone;
  @InjectView(R.id.map_container) FrameLayout mapContainer;
  @InjectView(R.id.large_image_view) ImageView largeImageView;
  @InjectView(R.id.related_text_view) TextView relatedTextView;
  @InjectView(R.id.asset_list) RecyclerView assetView;
  @InjectView(R.id.related_list) RecyclerView relatedView;
  @InjectView(R.id.scroll_view) ScrollView scrollView;
  @InjectView(R.id.large_play_button) ImageView largePlayButton;
  @InjectView(R.id.related_items_container) View relatedItemContainer;
  @InjectView(R.id.trim) TextView trim;
  @InjectView(R.id.mileage) TextView mileage;
  @InjectView(R.id.colour) TextView colour;
  @InjectView(R.id.transmission) TextView transmission;
  @InjectView(R.id.vehicle_model) TextView model;
  @InjectView(R.id.vehicle_make) TextView make;
  @InjectView(R.id.vehicle_year) TextView year;

  /**
   * Holds the items left behind by tapping related items, with the most recent on top.
   * popVisitedItems walks back through them, and onCompleted reads the size of the stack.
   */
  private Stack<TorlanorItem> visitedItems;
  private SupportMapFragment mapFragment;
  /**
   * Stays null until onMapReady sets it, and updateMap does nothing while it is null.
   */
  private GoogleMap map;
  private TorlanorAssetsViewAdapter assetsAdapter;
  /**
   * Holds the image shown in largeImageView, which onImageClicked reads to decide whether to open
   * the video screen.
   */
  private ItemImage currentItemImage;
  @Inject ApiDatabase apiDatabase;
  @Inject @MyUserIdPreference StringPreference myUserId;
  private boolean anonymous;
  @Inject ApiService apiService;
  /**
   * False while torlanorItem is still a stub with no user. The click handlers do nothing until it
   * turns true.
   */
  private boolean itemLoaded;
  private TorlanorRelatedItemsViewAdapter relatedItemsAdapter;

  @InjectExtra("com.torlanor.app.extra.TORLANOR_ITEM") TorlanorItem torlanorItem;
  /**
   * Decides whether the owner sees the edit bar and whether the related items row is hidden.
   */
  @InjectExtra("com.torlanor.app.extra.CAN_EDIT") boolean canEdit;
  /**
   * Holds the content URI of the image written to the media store for sharing. It is saved across
   * recreation, and onActivityResult deletes the image when the share returns.
   */
  private Uri tempSharedImage;
  /** Picasso holds its targets weakly, so the share target is kept here until it is called. */
  private Target shareTarget;
  private GestureDetectorCompat tapGestureDetector;
  @Inject Picasso picasso;
  @Inject OkHttpClient client;
  OkHttpDownloader downloader;

  @OnClick(R.id.user_container) void onClickUser() {
    if (itemLoaded) {
      startActivity(UserActivity.createIntent(getActivity(), torlanorItem));
    }
  }

  @Override public void onAssetClick(ItemImage image) {
    loadLargeImage(image);
  }

  /**
   * The current item is pushed so that popVisitedItems can return to it, and itemLoaded follows
   * whether the related item already carries its user. A fetch runs either way, and the views keep
   * showing the previous item until onNext calls updateUI.
   */
  @Override public void onRelatedItemClick(TorlanorItem item) {
    visitedItems.push(torlanorItem);
    torlanorItem = item;
    itemLoaded = item.user != null;
    fetchAndSubscribe();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // If the preference has no value, the default of true counts the user as anonymous.
    anonymous = getActivity().getSharedPreferences("Anonymous", Context.MODE_PRIVATE).getBoolean("anonymous", true);
    // The stack must exist before any fetch completes, because onCompleted reads its size.
    visitedItems = new Stack<>();
    // An item without a user has not been fully fetched yet. Fetch it before anything reads
    // torlanorItem.user.
    if (torlanorItem.user == null) {
      itemLoaded = false;
      fetchAndSubscribe();
    } else {
      itemLoaded = true;
    }
    setHasOptionsMenu(true);
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // This runs only on recreation. It restores the shared-image URI and the map fragment that the
    // child fragment manager kept.
    if (savedInstanceState != null) {
      tempSharedImage = savedInstanceState.getParcelable(EXTRA_TEMP_SHARED_IMAGE);
      mapFragment = (SupportMapFragment)getChildFragmentManager()
          .getFragment(savedInstanceState, EXTRA_MAP_FRAGMENT);
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // attachToRoot is false, so the container supplies only layout parameters and the fragment
    // machinery adds the view itself.
    return inflater.inflate(R.layout.fragment_torlanor_automotive, container, false);
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The URI is saved even when it is null, and onActivityCreated reads it back under the same
    // key.
    outState.putParcelable(EXTRA_TEMP_SHARED_IMAGE, tempSharedImage);
    if (mapFragment != null) {
      getChildFragmentManager().putFragment(outState, EXTRA_MAP_FRAGMENT, mapFragment);
    }
  }

  @Override public void onViewCreated(View view, Bundle inState) {
    super.onViewCreated(view, inState);
    // The listener methods show that CustomMapFragment calls onMapReady, which is the only place
    // the map field is set. After recreation the restored map fragment stays, and
    // onActivityCreated points mapFragment at it.
    if (inState == null) {
      // Only a fresh start creates the map fragment, and replace puts it into map_container.
      mapFragment = CustomMapFragment.newInstance();
      getChildFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commit();
    }

    // A loaded item is shown at once and then refreshed. An unloaded item hides every action bar
    // until onNext fills the UI.
    if (itemLoaded) {
      updateUI();
      fetchAndSubscribe();
    } else {
      buttonBar.setVisibility(View.GONE);
      editButtonBar.setVisibility(View.GONE);
      reportItemContainer.setVisibility(View.GONE);
    }

    // The adapters start with whatever images and related items the first item holds, and onNext
    // replaces these lists with the fetched ones.
    assetsAdapter = new TorlanorAssetsViewAdapter(this, torlanorItem.itemImages, picasso);
    LinearLayoutManager layoutManager =
        new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
    assetView.setLayoutManager(layoutManager);
    assetView.addItemDecoration(new TorlanorItemOffsetDecoration(getActivity(), R.dimen.item_offset));
    assetView.setAdapter(assetsAdapter);

    relatedItemsAdapter = new TorlanorRelatedItemsViewAdapter(this, torlanorItem.relatedItems, picasso);
    LinearLayoutManager relatedLayoutManager =
        new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
    relatedView.setLayoutManager(relatedLayoutManager);
    relatedView.addItemDecoration(new TorlanorItemOffsetDecoration(getActivity(), R.dimen.item_offset));
    relatedView.setAdapter(relatedItemsAdapter);

    largePlayButton.setVisibility(View.GONE);
    // In editable mode the related items row is hidden.
    if (canEdit) {
      relatedItemContainer.setVisibility(View.GONE);
    }
  }

  @OnClick(R.id.large_image_view) public void onImageClicked() {
    // Starts the video screen only when the shown image has a video.
    if (currentItemImage != null && currentItemImage.hasVideo()){
      // The whole ItemImage is passed under the key video, which means the type has to be
      // Parcelable or Serializable for putExtra to accept it.
      Intent intent = new Intent(App.getContext(), VideoActivity.class);
      intent.putExtra("video", currentItemImage);
      startActivity(intent);
    }
  }

  @OnClick(R.id.edit_button) void onClickEdit() {
    // The request is started from the activity, so the result goes to the activity's
    // onActivityResult and not straight to this fragment's.
    getActivity().startActivityForResult(EditTorlanorAutomotiveActivity.createIntent(getActivity(), torlanorItem), RequestCodes.ITEM_EDIT);
  }

  @OnClick(R.id.delete_button) void onDeleteClick() {
    // The choice order matters: index 0 ("Item Sold") marks the item sold, and any other index
    // deletes it (see deleteTorlanorItem).
    ArrayList<String> choices = new ArrayList<>(Arrays.asList("Item Sold", "Other"));
    // The dialog reports the choice back through onDialogResult with REQUEST_CONFIRM_DELETE.
    StringListDialogFragment.show((DialogFragmentActivity)getActivity(), REQUEST_CONFIRM_DELETE, getString(
        R.string.confirm_trady_item_delete_title), getString(R.string.confirm_trady_item_delete_message), choices, 0);
  }

  @OnClick(R.id.promote_button) void onPromoteClick() {
    getActivity().startActivityForResult(PromotionsActivity.createIntent(getActivity(), torlanorItem), RequestCodes.PROMOTION);
  }

  @OnClick(R.id.share_button)
  public void shareClicked() {
    // A new target is made on every click and replaces any earlier one in shareTarget.
    shareTarget = new Target() {
      @Override public void onBitmapLoaded(Bitmap image, Picasso.LoadedFrom from) {
        String shareSubject = "Torlanor: " + torlanorItem.title;
        String shareText = "https://www.marketplace.example/listings/" + torlanorItem.getId() + " is for sale on Torlanor for " + torlanorItem.priceFormatted() + "!";
        // insertImage stores the bitmap in the shared media store and returns its URI as a string,
        // or null when storing fails. A null leaves tempSharedImage null, so no stream is
        // attached.
        String tempSharedImageString = MediaStore.Images.Media
            .insertImage(getActivity().getContentResolver(), image, torlanorItem.title,
                         torlanorItem.description);
        tempSharedImage = tempSharedImageString == null ? null : Uri.parse(tempSharedImageString);
        PackageManager pm = getActivity().getPackageManager();
        // This image/jpeg intent is used only for the query. Each app found gets its own
        // text/plain intent that carries the subject, the text and, in most cases, the image.
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        for (int i = 0; i < resInfo.size(); i++) {
          ResolveInfo ri = resInfo.get(i);
          String packageName = ri.activityInfo.packageName;
          Intent intent = new Intent(android.content.Intent.ACTION_SEND);
          intent.setType("text/plain");
          intent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
          intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
          // Packages whose name contains this substring get the subject and text but no image
          // stream.
          if (!packageName.contains("facebook")) {
            intent.putExtra(Intent.EXTRA_STREAM, tempSharedImage);
          }
          // Each LabeledIntent keeps the app's label and icon, so the chooser lists it like a
          // normal target.
          intentList.add(
              new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
        }
        // The first labeled intent becomes the chooser's base intent. The rest are offered as
        // extra initial intents. With no matching app there is nothing to offer.
        if (intentList.isEmpty()) return;
        Intent openInChooser = Intent.createChooser(intentList.remove(0), "Share Using");
        LabeledIntent[] extraIntents =
            intentList.toArray(new LabeledIntent[intentList.size()]);
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        // The chooser is started from this fragment with ITEM_SHARE, so this fragment's
        // onActivityResult removes the temporary image afterwards.
        startActivityForResult(openInChooser, RequestCodes.ITEM_SHARE);
      }
      @Override public void onBitmapFailed(Drawable errorDrawable) {}
      @Override public void onPrepareLoad(Drawable placeHolderDrawable) {}
    };
    // The load runs asynchronously. onBitmapFailed is empty, so a failed load shares nothing and
    // shows no message.
    picasso.load(torlanorItem.getDefaultImageUri()).into(shareTarget);
  }

  /**
   * Returns an ACTION_SEND intent of the given MIME type, aimed at the first activity whose
   * package or class name contains type, ignoring case, with the subject and text filled in. It
   * returns null when no activity matches or none handles the MIME type. For example, type "mail"
   * matches a package name that contains "Mail".
   */
  private Intent getShareIntent(String type, String shareMIME, String subject, String text) {
    boolean found = false;
    Intent share = new Intent(android.content.Intent.ACTION_SEND);
    share.setType(shareMIME);
    List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(share, 0);
    if (!resInfo.isEmpty()) {
      for (ResolveInfo info : resInfo) {
        if (info.activityInfo.packageName.toLowerCase().contains(type.toLowerCase()) || info.activityInfo.name
            .toLowerCase().contains(type.toLowerCase())) {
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
   * Requires a loaded item, because torlanorItem.user is read without a null check. The map is
   * updated only if it is already ready.
   */
  private void updateUI() {
    updateMap();

    // The text size steps down as the price text gets longer: up to 5 characters is large, 6 to 8
    // is medium, and anything longer is small. For example, a price text of 7 characters gets the
    // medium size.
    String priceString = torlanorItem.getPriceText();
    if (priceString.length() <= 5) {
      price.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.item_view_large_text));
    } else if (priceString.length() <= 8) {
      price.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.item_view_medium_text));
    } else {
      price.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.item_view_small_text));
    }
    year.setText(torlanorItem.vehicleYear);
    make.setText(torlanorItem.vehicleMake);
    model.setText(torlanorItem.vehicleModel);
    trim.setText(torlanorItem.vehicleTrim);
    mileage.setText(torlanorItem.vehicleKilometres);
    transmission.setText(torlanorItem.vehicleAutomatic ? "Automatic" : "Manual");
    colour.setText(torlanorItem.vehicleColour);
    price.setText("$" + torlanorItem.priceConditionalDecimal());
    views.setText(Long.toString(torlanorItem.itemViewsCount) + " views");
    distance.setText(torlanorItem.distanceFormatted());
    description.setVisibility(Strings.isEmpty(torlanorItem.description) ? View.GONE : View.VISIBLE);
    description.setText(torlanorItem.description);
    title.setText(torlanorItem.title);

    // An item without images gets an empty one: no picture, no video.
    loadLargeImage(torlanorItem.getDefaultItemImage() != null ? torlanorItem.getDefaultItemImage() : new ItemImage());

    // A one-result reverse geocode fills the city field. On IOException the exception message is
    // shown there instead. An item without coordinates is not looked up.
    Geocoder gcd = new Geocoder(activityContext, Locale.getDefault());
    if (torlanorItem.latitude != null && torlanorItem.longitude != null) try {
      List<Address> addresses = gcd.getFromLocation(torlanorItem.latitude, torlanorItem.longitude, 1);
      // The geocoder may return null when no backend service is available
      if (addresses != null && addresses.size() > 0) {
        cityName.setText(addresses.get(0).getLocality());
      }
    } catch (IOException e) {
      cityName.setText(e.getMessage());
    }

    User user = torlanorItem.user;

    // A dealership shows its own thumbnail, loaded from dealershipUrl. Any other seller keeps
    // userThumb, loaded from their image URL and cropped to fill the view.
    if (user.isDealership) {
      userThumb.setVisibility(View.GONE);
      dealerThumb.setVisibility(View.VISIBLE);
      picasso.load(user.dealershipUrl)
          .placeholder(R.drawable.user)
          .error(R.drawable.user)
          .into(dealerThumb);
    } else {
      picasso.load(user.imageUrl)
          .fit()
          .centerCrop()
          .placeholder(R.drawable.user)
          .error(R.drawable.user)
          .into(userThumb);
    }

    userName.setText(user.getFullNameAbbreviated());

    // The owner sees no contact or report actions, and sees the edit bar only when editing is
    // allowed. Everyone else sees the contact bar and the report link.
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
      // The phone view drops to 30 percent opacity when calls are off or no number is set, but it
      // stays clickable.
      phone.setAlpha(torlanorItem.allowCalls && torlanorItem.user.phoneNumber != null ? 1.0f : 0.3f);
    }
  }

  /**
   * Loads the image into the large view and remembers it for onImageClicked. The play button shows
   * only when the image has a videoUrl.
   */
  private void loadLargeImage(ItemImage image) {
    picasso.load(image.imageUrl)
        .fit()
        .centerInside()
        .placeholder(R.drawable.item)
        .error(R.drawable.item)
        .into(largeImageView);
    currentItemImage = image;
    if (currentItemImage.videoUrl != null){
      largePlayButton.setVisibility(View.VISIBLE);
    } else {
      largePlayButton.setVisibility(View.GONE);
    }
  }

  /**
   * Requires torlanorItem.user. It compares the user id with the stored id of the signed-in user.
   */
  private boolean isOwner() {
    // equals is called on the id of the item's user, so a null id there throws. A null stored id
    // just returns false, which means not the owner.
    return torlanorItem.user.getId().equals(myUserId.get());
  }

  /**
   * Runs only with a ready map and both coordinates. It clears whatever was drawn before, so a
   * related item replaces the earlier mark, and it centres the camera at zoom 13.
   */
  private void updateMap() {
    if (map != null && torlanorItem.latitude != null && torlanorItem.longitude != null) {
      map.clear();
      LatLng latLng = new LatLng(torlanorItem.latitude, torlanorItem.longitude);
      map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
      // A dealership gets an exact marker titled with the address. Any other seller gets a
      // translucent circle with a radius of 700 metres around the point.
      if (torlanorItem.user.isDealership) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.garage_sale_map_icon));
        markerOptions.title(torlanorItem.address).position(latLng);
        map.addMarker(markerOptions);
      } else {
        CircleOptions circleOptions =
            new CircleOptions().center(latLng).radius(700).fillColor(getResources().getColor(R.color.orange_transparent)).strokeWidth(0f);
        map.addCircle(circleOptions);
      }
    }
  }

  @Override public void onResume() {
    super.onResume();
  }

  /**
   * Menu edit opens the automotive edit screen, as the edit button does. Both use request code 0.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {

    // handled stays true for the two ids dealt with here, and any other id is passed to the
    // superclass.
    boolean handled = true;

    switch (item.getItemId()) {
      case R.id.edit_torlanor_item: {
        getActivity().startActivityForResult(EditTorlanorAutomotiveActivity.createIntent(getActivity(), torlanorItem), RequestCodes.ITEM_EDIT);
        break;
      }
      case R.id.delete_torlanor_item: {
        // These are the same choices as in onDeleteClick, so index 0 still means the item is sold.
        ArrayList<String> choices = new ArrayList<>(Arrays.asList("Item Sold", "Other"));
        StringListDialogFragment.show((DialogFragmentActivity)getActivity(), REQUEST_CONFIRM_DELETE, getString(
            R.string.confirm_trady_item_delete_title), getString(R.string.confirm_trady_item_delete_message), choices, 0);
        break;
      }
      default: {
        handled = super.onOptionsItemSelected(item);
      }
    }
    return handled;
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Timber.d("REceived result!");
    // An OK result from editing closes the screen. A share result, whatever its result code,
    // deletes the temporary image.
    if (requestCode == RequestCodes.ITEM_EDIT) {
      Timber.d("result was item edit!");
      if (resultCode == Activity.RESULT_OK) {
        Timber.d("result was ok1");
        getActivity().finish();
      }
    } else if (requestCode == RequestCodes.ITEM_SHARE){
      if (tempSharedImage != null) {
        // Deletes the media store entry by its URI. The empty where clause adds no further filter.
        getActivity().getContentResolver().delete(tempSharedImage, "", null);
      }
    }
  }

  @OnClick(R.id.phone) void phone() {
    // A loaded item has three outcomes. Anonymous users get the sign-in screen. If calls are
    // allowed and a number exists, the dialer opens with the seller's number filled in, and
    // ACTION_DIAL needs no call permission because the user places the call. Otherwise a dialog
    // explains that calls are off.
    if (itemLoaded) {
      if (anonymous) {
        Intent intent = new Intent(getActivity(), AuthenticatorActivity.class);
        intent.putExtra("Login Text", "call this user");
        startActivity(intent);
      } else if (torlanorItem.allowCalls && torlanorItem.user.phoneNumber != null) {
        Intent intent =
            new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + torlanorItem.user.phoneNumber));
        startActivity(intent);
      } else {
        LightAlertDialog.Builder
            .create(getActivity())
            .setTitle("Call")
            .setMessage("Contact by phone is not enabled on this item")
            .setPositiveButton("Ok", null)
            .create()
            .show();
      }
    }
  }

  @OnClick(R.id.report_item_button) void reportItem() {
    if (itemLoaded) {
      if (anonymous) {
        Intent intent = new Intent(getActivity(), AuthenticatorActivity.class);
        intent.putExtra("Login Text", "report this item");
        startActivity(intent);
      } else {
        LightAlertDialog.Builder
            .create(getActivity())
            .setTitle("Report item")
            .setMessage("Are you sure you would like to report this item?")
            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                Report report = new Report();
                report.reportableId = torlanorItem.getId();
                report.reportableType = "Item";
                ((App)getActivity().getApplication()).signalRefresh();
                // On success the screen closes with RESULT_OK. On error only a toast is shown and
                // the screen stays open.
                subscribe(apiService.createReport(report), new Observer<ApiResponse>() {
                  @Override public void onCompleted() {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                  }

                  @Override public void onError(Throwable e) {
                    Toast.makeText(getActivity(), "Error reporting item", Toast.LENGTH_LONG)
                        .show();
                  }

                  @Override public void onNext(ApiResponse apiResponse) {}
                });
              }
            }).setNegativeButton("Cancel", null)
            .create()
            .show();
      }
    }
  }

  @OnClick(R.id.send_message) void onClickSendMessage() {
    if (itemLoaded) {
      if (anonymous) {
        Intent intent = new Intent(getActivity(), AuthenticatorActivity.class);
        intent.putExtra("Login Text", "send this user a message");
        startActivity(intent);
      } else {
        // The dialog reports back through onDialogResult with SEND_MESSAGE, which passes the
        // message on to sendMessage.
        SendMessageDialogFragment.show((DialogFragmentActivity)getActivity(),
                                       RequestCodes.SEND_MESSAGE, getString(R.string.send_message_title), torlanorItem);
      }
    }
  }

  /**
   * Gets the current location first and then asks apiDatabase for the item by id with that
   * location. The id is read from torlanorItem only when the location arrives, so a related item
   * set just before fetchAndSubscribe is the one fetched.
   */
  @Override protected Observable<TorlanorItem> fetch() {

    // The dialog is shown only when none is open, so overlapping fetches share one. It cannot be
    // cancelled by the user.
    if (loadingItemDialog ==  null) {
      loadingItemDialog = LightProgressDialog.create(getActivity(), R.string.retrieving_item);
      loadingItemDialog.setCancelable(false);
      loadingItemDialog.show();
    }

    return ApiDatabase.getLocation(getActivity())
        .flatMap(new Func1<Location, Observable<TorlanorItem>>() {
          @Override public Observable<TorlanorItem> call(Location location) {
            return apiDatabase.item(torlanorItem.getId(), location);
          }
        });
  }

  @Override public void onError(Throwable throwable) {
    // The dialog is dismissed before the superclass handles the error, so a failed fetch does not
    // leave it on screen.
    if (loadingItemDialog != null) {
      loadingItemDialog.dismiss();
      loadingItemDialog = null;
    }
    super.onError(throwable);
  }

  @Override public void onNext(TorlanorItem newItem) {
    super.onNext(newItem);
    // The order matters: torlanorItem is replaced before the event is posted and before updateUI,
    // since both read it. itemLoaded turns true only after the UI and adapters have been filled.
    torlanorItem = newItem;
    bus.post(new Events.OnTorlanorItemLoaded(torlanorItem));
    updateUI();
    assetsAdapter.setItems(torlanorItem.itemImages);
    assetsAdapter.notifyDataSetChanged();
    relatedItemsAdapter.setItems(newItem.relatedItems);
    relatedItemsAdapter.notifyDataSetChanged();
    itemLoaded = true;

    relatedTextView.setText(torlanorItem.relatedTitle);
    if (loadingItemDialog != null) {
      loadingItemDialog.dismiss();
      loadingItemDialog = null;
    }
  }

  @Override public void onCompleted() {
    // The view scrolls to the top only while visitedItems is non-empty. For example, after one
    // related item and one return the stack size is 0, so no scroll happens.
    if (visitedItems.size() > 0) {
      scrollView.fullScroll(ScrollView.FOCUS_UP);
    }
  }

  @Override public void onDialogResult(int requestCode, int resultCode, Bundle arguments) {
    // The delete-choice and message dialogs both report here. Any other code, or a result that is
    // not OK, is ignored.
    if (REQUEST_CONFIRM_DELETE == requestCode && Activity.RESULT_OK == resultCode) {
      deleteTorlanorItem(arguments);
    } else if (RequestCodes.SEND_MESSAGE == requestCode
        && Activity.RESULT_OK == resultCode) {
      sendMessage(SendMessageDialogFragment.getMessage(arguments));
    }
  }

  private void deleteTorlanorItem(Bundle arguments) {

    final AlertDialog dialog =
        LightProgressDialog.create(getActivity(), R.string.deleting_item);
    dialog.setCancelable(false);
    dialog.show();

    Observable observable;
    int selection = StringListDialogFragment.getSelected(arguments);
    if (selection == 0) {
      // isSold is set on the local item before the update is sent, and it stays set even if the
      // request fails.
      torlanorItem.isSold = true;
      observable = apiDatabase.updateItem(torlanorItem);
    } else {
      observable = apiDatabase.deleteItem(torlanorItem);
    }

    // Both paths end the same way on success: the refresh is signalled, the dialog closes and the
    // screen finishes with RESULT_OK. On error a toast is shown and the screen stays open.
    subscribe(observable, new Observer() {
      @Override public void onCompleted() {
        ((App)getActivity().getApplication()).signalRefresh();
        dialog.dismiss();
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
      }

      @Override public void onError(Throwable e) {
        Toast
            .makeText(getActivity(), "Error deleting: " + e.getMessage(), Toast.LENGTH_LONG)
            .show();
        dialog.dismiss();
      }

      @Override public void onNext(Object o) {}
    });
  }

  @Override public void onMapReady() {
    // Without a user the map waits, and the updateUI call in onNext draws it once the item has
    // loaded.
    map = mapFragment.getMap();
    if (torlanorItem.user != null) {
      updateMap();
    }
  }

  private void sendMessage(Message message) {
    ((App)getActivity().getApplication()).signalRefresh();
    final AlertDialog dialog =
        LightProgressDialog.create(getActivity(), R.string.sending_message);
    dialog.setCancelable(false);
    dialog.show();
    // The returned conversation is discarded, and completion only closes the progress dialog.
    subscribe(apiDatabase.startConversation(torlanorItem, message), new Observer<Conversation>() {
      @Override public void onCompleted() {
        dialog.dismiss();
      }

      @Override public void onError(Throwable e) {
        Toast
            .makeText(getActivity(), "Error sending message: " + e.getMessage(),
                      Toast.LENGTH_LONG).show();
        dialog.dismiss();
      }

      @Override public void onNext(Conversation conversation) {}
    });
  }

  /**
   * Returns false when the stack is empty. Otherwise it makes the previous item current again and
   * fetches it. itemLoaded is not changed here, and the views keep showing the current item until
   * onNext.
   */
  public boolean popVisitedItems() {
    if (visitedItems.empty()) {
      return false;
    }

    torlanorItem = visitedItems.pop();
    fetchAndSubscribe();
    return true;
  }
}
