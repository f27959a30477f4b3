/*
 * Shows the store front behind a passed item, including its details, a map marker, opening hours
 * and contact buttons, and below them a list of that store's items fetched one page at a time.
 * DynamicFragment drives loading: fetch builds the request, and onNext or onError receives its
 * result. onCreate checks whether the item already carries its owner. If it does, onViewCreated
 * fills the UI and fetches the first page; if not, onCreate starts the fetch itself. Scrolling to
 * the bottom requests the next page, guarded by loading and counted by pages. For anonymous users,
 * the message, call and buy actions open the login screen instead.
 */
package com.torlanor.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.squareup.picasso.Picasso;
import com.torlanor.app.IBuy;
import com.torlanor.app.R;
import com.torlanor.app.RequestCodes;
import com.torlanor.app.authenticator.AuthenticatorActivity;
import com.torlanor.app.data.ApiDatabase;
import com.torlanor.app.data.api.ApiService;
import com.torlanor.app.data.api.model.Conversation;
import com.torlanor.app.data.api.model.StoreFront;
import com.torlanor.app.data.api.model.TorlanorItem;
import com.torlanor.app.ui.adapters.HoursAdapter;
import com.torlanor.app.data.rx.EndlessObserver;
import com.torlanor.app.ui.adapters.StoreFrontAdapter;
import com.torlanor.app.util.IntentUtils;
import com.torlanor.app.util.Strings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public class TorlanorStoreFrontFragment extends DynamicFragment<List<TorlanorItem>> implements CustomMapFragment.OnMapReadyListener {

    /**
     * Key under which the child map fragment is stored in the saved-state bundle and found again
     * on recreation.
     */
    public static final String EXTRA_MAP_FRAGMENT = "EXTRA_MAP_FRAGMENT";
    @Inject ApiService            apiService;
    @Inject ApiDatabase           apiDatabase;
    @Inject Picasso               picasso;
    /**
     * Created empty in onViewCreated; initItems appends each fetched page to it.
     */
    private StoreFrontAdapter     storeFrontAdapter;
    @InjectView(R.id.send_message)    View                 sendMessage;
    @InjectView(R.id.phone)           View                 phone;
    @InjectView(R.id.city_name)       TextView             cityName;
    @InjectView(R.id.storefront_thumb)       ImageView              storeFrontImage;
    @InjectView(R.id.storefront_description) TextView               storeDescription;
    @InjectView(R.id.storefront_distance)    TextView               storeDistance;
    @InjectView(R.id.storefront_title)       TextView               storeTitle;
    @InjectView(R.id.map_info_container)     View  mapInfoContainer;
    @InjectView(R.id.storeFrontHours)        RecyclerView           storeFrontHours;
    @InjectView(R.id.storeFrontLocation)     TextView               storeFrontLocation;
    @InjectView(R.id.storeFrontItems)        RecyclerView storeFrontItems;
    @InjectView(R.id.storeFrontFaceBook)     ImageView    storeFrontFaceBook;
    @InjectView(R.id.storeFrontTwitter)      ImageView    storeFrontTwitter;
    @InjectView(R.id.storeFrontWebPage)      ImageView    storeFrontWebPage;
    @InjectView(R.id.storeFrontMail)         ImageView    storeFrontMail;
    @InjectExtra("com.torlanor.app.extra.TORLANOR_ITEM") TorlanorItem torlanorItem;
    @InjectView(R.id.scroll_view)  NestedScrollView nestedScrollView;
    private GoogleMap             map;
    private SupportMapFragment    mapFragment;
    /**
     * True once the item has owner details, either as passed in or after the first page arrives;
     * phone and send-message clicks do nothing until then.
     */
    private boolean itemLoaded;
    /**
     * Non-null only while a fetch is showing its progress dialog; fetch reuses an existing one,
     * and onNext or onError dismisses it and clears the field.
     */
    private AlertDialog           loadingItemDialog;
    /**
     * Read once in onCreate from the Anonymous preferences; when nothing is stored the user counts
     * as anonymous.
     */
    private boolean anonymous;
    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;
    /**
     * True means the next bottom-scroll may request a page. The scroll listener clears it before
     * fetching, and initItems sets it again only for a non-empty page, so an empty page stops
     * further paging.
     */
    private boolean loading = true;
    /**
     * Page number sent with the next request; it starts at 1 and goes up by one per non-empty
     * page, so after a first page of 10 items the next request asks for page 2.
     */
    int pages = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        anonymous = getActivity().getSharedPreferences("Anonymous", Context.MODE_PRIVATE).getBoolean("anonymous", true);
        // An item without a user lacks owner details, so loading starts here; onViewCreated then
        // skips updateUI and the fetch, which would dereference user.
        if (torlanorItem.user == null) {
            itemLoaded = false;
            fetchAndSubscribe();
        } else {
            itemLoaded = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_torlanor_store_front, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only on recreation: this takes the map fragment that onSaveInstanceState stored, instead
        // of the fresh one onViewCreated creates on first launch.
        if (savedInstanceState != null) {
            mapFragment = (SupportMapFragment) getChildFragmentManager().getFragment(savedInstanceState, EXTRA_MAP_FRAGMENT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Skipped when no map fragment was ever set, since there would be nothing to store under
        // the key.
        if (mapFragment != null) {
            getChildFragmentManager().putFragment(outState, EXTRA_MAP_FRAGMENT, mapFragment);
        }
    }

    @Override
    public void onMapReady() {
        // The map becomes known only here. updateMap does nothing while map is null, so if
        // updateUI ran earlier, this call draws the marker it could not.
        map = mapFragment.getMap();
        if (torlanorItem.user != null) {
            updateMap();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the restored map fragment stays, and onActivityCreated points the field
        // at it.
        if (savedInstanceState == null) {
            // On first creation the map fragment is new and replaces whatever is in map_container;
            // on recreation the stored one is kept.
            mapFragment = CustomMapFragment.newInstance();
            getChildFragmentManager().beginTransaction().replace(R.id.map_container, mapFragment).commit();
        }
        // One layout manager serves both the items list and the scroll listener, which reads its
        // counts.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The scroll view's last child holds the content, and its height decides when the
                // bottom has been reached.
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    // Fires at the bottom while scrolling down. For example, with content 2000 px
                    // tall in an 800 px viewport, it fires once scrollY reaches 1200 and is
                    // greater than the previous scrollY.
                    if (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight()) &&
                            scrollY > oldScrollY) {
                        // Clearing loading first means further bottom scrolls are ignored until
                        // initItems re-arms it.
                        if (loading) {
                            loading = false;
                            fetchAndSubscribe();
                        }
                    }
                }
            }
        });
        // The adapter reports buy taps to buyItem and item taps to startTorlanor.
        storeFrontAdapter = new StoreFrontAdapter(new ArrayList<TorlanorItem>(), picasso, new IBuy() {
            @Override
            public void buyItem(TorlanorItem item) {
                TorlanorStoreFrontFragment.this.buyItem(item);
            }

            @Override
            public void clickItem(TorlanorItem item) {
                startTorlanor(item);
            }
        });
        storeFrontItems.setAdapter(storeFrontAdapter);
        storeFrontItems.setLayoutManager(layoutManager);
        // Only for an item that already has owner details; otherwise the fetch started in onCreate
        // brings the first page.
        if (itemLoaded){
            updateUI();
            fetchAndSubscribe();
        }
    }

    private void buyItem(TorlanorItem torlanorItem) {
        // A non-empty buy link opens that URL. Without one, anonymous users go to login, and
        // others get the message dialog with the hold text added.
        if (torlanorItem.getBuyNowLink() != null && !torlanorItem.getBuyNowLink().isEmpty()) {
            startActivity(IntentUtils.openUrl(getActivity(), torlanorItem.getBuyNowLink()));
        } else {
            if (anonymous) {
                Intent intent = new Intent(getActivity(), AuthenticatorActivity.class);
                intent.putExtra("Login Text", "send this user a message");
                startActivity(intent);
            } else {
                SendMessageDialogFragment.show((DialogFragmentActivity) getActivity(),
                        RequestCodes.SEND_MESSAGE,
                        getString(R.string.send_message_title), getString(R.string.hold_text_message), torlanorItem);
            }
        }
    }

    /**
     * Needs torlanorItem.user and storeFront to be non-null, which the itemLoaded check in
     * onViewCreated provides through onCreate's user test.
     */
    private void updateUI() {
        updateMap();
        StoreFront storeFront = torlanorItem.storeFront;
        picasso.load(torlanorItem.user.getStoreFrontUrl()).fit().centerCrop().into(storeFrontImage);
        storeDescription.setText(storeFront.getDescription());
        storeDistance.setText(torlanorItem.getDistanceText());
        storeTitle.setText(torlanorItem.user.storeFrontName);
        storeFrontLocation.setText(getAddress(storeFront));
        storeFrontHours.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        storeFrontHours.setAdapter(new HoursAdapter(torlanorItem.storeFront.store_front_hours));
        // A contact icon is disabled when Strings.isBlank reports its link as blank; otherwise its
        // enabled state is left as it is.
        if (Strings.isBlank(storeFront.getWebsite())) {
            storeFrontWebPage.setEnabled(false);
        }
        if (Strings.isBlank(storeFront.getFacebook())) {
            storeFrontFaceBook.setEnabled(false);
        }
        if (Strings.isBlank(storeFront.getTwitter())) {
            storeFrontTwitter.setEnabled(false);
        }
        // The phone view is only dimmed, not disabled, so a tap still reaches phone(), which
        // explains why calling isn't possible.
        phone.setAlpha(torlanorItem.allowCalls && torlanorItem.user.phoneNumber != null ? 1.0f : 0.3f);
        Geocoder gcd = new Geocoder(activityContext, Locale.getDefault());
        try {
            // Asks for at most one address at the store's coordinates; if the lookup fails, the
            // exception message is shown in the city field instead.
            List<Address> addresses = gcd.getFromLocation(torlanorItem.storeFront.latitude, torlanorItem.storeFront.longitude, 1);
            // With no matching address, the city text is left unchanged.
            if (addresses.size() > 0) {
                cityName.setText(addresses.get(0).getLocality());
            }
        } catch (IOException e) {
            cityName.setText(e.getMessage());
        }
    }

    private void initItems(List<TorlanorItem> items) {
        // An empty page changes nothing, so pages stays where it is and loading stays false, which
        // ends paging.
        if (items.size() > 0) {
            pages++;
            storeFrontAdapter.addItems(items);
            loading = true;
        }
    }

    private void startTorlanor(TorlanorItem torlanorItem) {
        Intent intent;
        // Garage sale is checked before automotive, so an item with both types opens the
        // garage-sale screen, and any other item opens the general item screen.
        if (torlanorItem.hasType(TorlanorItem.ItemType.GARAGE_SALE)) {
            intent = TorlanorGarageSaleActivity.createIntent(getActivity(), torlanorItem);
        } else if (torlanorItem.hasType(TorlanorItem.ItemType.AUTOMOTIVE)) {
            intent = TorlanorAutomotiveActivity.createIntent(getActivity(), torlanorItem);
        } else {
            intent = TorlanorItemActivity.createIntent(getActivity(), torlanorItem);
        }
        // Every item opened from this list is marked editable in the launched screen.
        intent.putExtra("com.torlanor.app.extra.CAN_EDIT", true);
        startActivity(intent);
    }

    public String getAddress(StoreFront storeFront) {
        // Parts are joined in a fixed order: the two address lines, then city, state, country and
        // zip code, separated by ", ".
        List<String> listAddressData = Arrays.asList(storeFront.getAddress_1(),
                storeFront.getAddress_2(),
                storeFront.getCity(),
                storeFront.getState(),
                storeFront.getCountry(),
                storeFront.getZipcode());
        return Strings.join(", ", listAddressData);
    }

    private void updateMap() {
        // A latitude or longitude of exactly zero counts as no location, so nothing is drawn.
        // Clearing first keeps repeated calls from stacking markers, and 13 is the camera zoom
        // level.
        if (map != null && torlanorItem.storeFront.latitude != 0d && torlanorItem.storeFront.longitude != 0d) {
            map.clear();
            LatLng latLng = new LatLng(torlanorItem.storeFront.latitude, torlanorItem.storeFront.longitude);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 13));
            map.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.storefront_map_icon)));
        }
    }

    @Override
    public void onNext(List<TorlanorItem> model) {
        // Marks the item as loaded, appends the page and advances pages, then dismisses the
        // progress dialog.
        super.onNext(model);
        itemLoaded = true;
        initItems(model);
        if (loadingItemDialog != null) {
            loadingItemDialog.dismiss();
            loadingItemDialog = null;
        }
    }

    @Override
    public void onError(Throwable exception) {
        // Failure only closes the progress dialog; pages is not advanced.
        super.onError(exception);
        if (loadingItemDialog != null) {
            loadingItemDialog.dismiss();
            loadingItemDialog = null;
        }
    }

    @Override protected Observable<List<TorlanorItem>> fetch() {
        // An already-showing dialog is reused, so overlapping fetches don't stack dialogs; it
        // can't be cancelled, which blocks the screen until onNext or onError.
        if (loadingItemDialog == null) {
            loadingItemDialog = LightProgressDialog.create(getActivity(), R.string.retrieving_item);
            loadingItemDialog.setCancelable(false);
            loadingItemDialog.show();
        }
        // The items request starts only after a location is emitted. It then uses just the
        // store-front id and page, so the location value itself is not sent.
        return ApiDatabase.getLocation(getActivity()).flatMap(new Func1<Location, Observable<List<TorlanorItem>>>() {
            @Override
            public Observable<List<TorlanorItem>> call(Location location) {
                // pages is read when the location arrives, not when fetch is called.
                return apiDatabase.getStoreFrontItems(torlanorItem.storeFront.getId(), pages);
            }
        });
    }

    @OnClick(R.id.map_info) void onClickMapInfo() {
        // Toggles between VISIBLE and GONE; a container that is INVISIBLE becomes VISIBLE.
        mapInfoContainer.setVisibility(mapInfoContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.storeFrontMail) void onClickContactMail() {
        // Builds a mail intent addressed to the owner's email via IntentUtils.
        startActivity(IntentUtils.sendMail(torlanorItem.user.email));
    }

    @OnClick(R.id.storeFrontWebPage) void onClickContactWebPage() {
        // The web page, Facebook and Twitter icons each open their stored link through
        // IntentUtils.openUrl.
        startActivity(IntentUtils.openUrl(getActivity(), torlanorItem.storeFront.getWebsite()));
    }

    @OnClick(R.id.storeFrontFaceBook) void onClickContactFaceBook() {
        startActivity(IntentUtils.openUrl(getActivity(), torlanorItem.storeFront.getFacebook()));
    }

    @OnClick(R.id.storeFrontTwitter) void onClickContactTwitter() {
        startActivity(IntentUtils.openUrl(getActivity(), torlanorItem.storeFront.getTwitter()));
    }

    @OnClick(R.id.phone) void phone() {
        // Ignored until owner details are known, since the checks below read torlanorItem.user.
        if (itemLoaded) {
            if (anonymous) {
                Intent intent = new Intent(getActivity(), AuthenticatorActivity.class);
                intent.putExtra("Login Text", "call this user");
                startActivity(intent);
            } else {
                if (torlanorItem.allowCalls && torlanorItem.user.phoneNumber != null) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + torlanorItem.user.phoneNumber));
                    startActivity(intent);
                } else {
                    // Reached when calls are not allowed or the owner has no number, the same
                    // condition that dims the phone view in updateUI.
                    LightAlertDialog.Builder.create(getActivity())
                            .setTitle("Call")
                            .setMessage("Contact by phone is not enabled on this item")
                            .setPositiveButton("Ok", null)
                            .create()
                            .show();
                }
            }
        }
    }

    /**
     * The message and hold dialogs (request code 4) come back here: the message goes to the poster
     * about the item the dialog was opened for.
     */
    @Override
    public void onDialogResult(int requestCode, int resultCode, Bundle arguments) {
        // The item comes from the dialog's result arguments, not from the torlanorItem field.
        // Success needs no UI, and a failure is reported as a toast with the error message.
        if (requestCode == RequestCodes.SEND_MESSAGE && resultCode == Activity.RESULT_OK) {
            TorlanorItem item = (TorlanorItem) arguments.getSerializable("com.torlanor.app.extra.TORLANOR_ITEM");
            subscribe(apiDatabase.startConversation(item, SendMessageDialogFragment.getMessage(arguments)), new EndlessObserver<Conversation>() {
                @Override
                public void onNext(Conversation conversation) {
                }

                @Override
                public void onError(Throwable e) {
                    Toast.makeText(getActivity(), "Error sending message: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @OnClick(R.id.send_message) void onClickSendMessage() {
        // Same gating as phone(), but this dialog is shown without the hold text that buyItem
        // passes.
        if (itemLoaded) {
            if (anonymous) {
                Intent intent = new Intent(getActivity(), AuthenticatorActivity.class);
                intent.putExtra("Login Text", "send this user a message");
                startActivity(intent);
            } else {
                SendMessageDialogFragment.show((DialogFragmentActivity) getActivity(),
                        RequestCodes.SEND_MESSAGE,
                        getString(R.string.send_message_title), torlanorItem);
            }
        }
    }
}
