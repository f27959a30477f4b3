package com.torlanor.app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.torlanor.app.Intents;
import com.torlanor.app.R;
import com.torlanor.app.data.ApiDatabase;
import com.torlanor.app.data.api.model.TorlanorItem;
import com.torlanor.app.data.api.model.User;
import com.torlanor.app.data.rx.EndlessObserver;

import java.util.ArrayList;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

/**
 * Shows the items of the user fetched as "me" for the current location. The list view is shown
 * when there are items, the empty view when there are none.
 */
public class MyItemsActivity extends BaseActivity implements AdapterView.OnItemClickListener
{

    @Inject Picasso picasso;
    @Inject ApiDatabase apiDatabase;

    @InjectView(R.id.items_list) ListView itemList;
    @InjectView(R.id.no_items_container) View noItemsContainer;

    private AlertDialog dialog;
    
    private User user;
    private TorlanorItemListAdapter listAdapter;
    private ArrayList<TorlanorItem> items;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final ActionBar actionBar = getSupportActionBar();
        LayoutInflater inflater = getLayoutInflater();
        View customView = inflater.inflate(R.layout.action_bar_logo_only, null);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customView);

        // itemList and noItemsContainer are used right after this, so the layout holding them has
        // to be in place first.
        inflateLayout(R.layout.activity_my_items);

        // Create the adapter and set it to the listview.
        items = new ArrayList<>();
        // The adapter gets the same list that getItems later clears and refills, so the list must
        // be changed in place and never replaced.
        listAdapter = new TorlanorItemListAdapter(this, picasso,
                items, true);

        // Remove the dividers, set the adapter
        // and handle item clicks in this activity.
        itemList.setDividerHeight(0);
        itemList.setAdapter(listAdapter);
        itemList.setOnItemClickListener(this);

        // Create the progress dialog to be shown later.
        dialog = LightProgressDialog.create(this, R.string.fetching_items);
    }

    /**
     * Items are fetched again each time the screen becomes visible. Both views stay hidden until
     * the response decides which one to show.
     */
    @Override
    public void onStart() {
        super.onStart();
        Timber.d("We start this thing");
        noItemsContainer.setVisibility(View.GONE);
        itemList.setVisibility(View.GONE);

        getItems();
    }

    private void getItems() {
        // The dialog can't be cancelled by the user. It is closed in updateList after data
        // arrives, or in onError.
        dialog.setCancelable(false);
        dialog.show();

        // The location is fetched first. Each location it emits starts a request for the "me" user
        // at that location.
        subscribe(apiDatabase.getLocation(this).flatMap(new Func1<Location, Observable<User>>() {
            @Override
            public Observable<User> call(Location location) {
                return apiDatabase.user("me", location);
            }
        }), new EndlessObserver<User>() {
            @Override
            public void onNext(User returnedUser) {
                user = returnedUser;

                // Add the users items to the list.
                items.clear();
                items.addAll(user.items);
                updateList();
            }

            @Override
            public void onError(Throwable e) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Once we have hold of our permissions, we can fetch the items again.
     * @param requestCode The request code to differentiate the permissions.
     * @param permissions The permissions array.
     * @param grantResults The grant results from the request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        // If we got the return value for all the permissions we want.
        if (requestCode == 1 && grantResults.length == 2) {
            // If the first permission was granted, fetch the items.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getItems();
            }
        }

        // The base class still gets every result, including the ones handled above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Picks the list or the empty view from the item count, gives the items to the adapter and
     * closes the progress dialog.
     */
    private void updateList() {
        // Show the list if there are any items, otherwise the empty view.
        if (items.size() > 0) {
            itemList.setVisibility(View.VISIBLE);
            noItemsContainer.setVisibility(View.GONE);
        }
        else {
            itemList.setVisibility(View.GONE);
            noItemsContainer.setVisibility(View.VISIBLE);
        }

        listAdapter.setItems(items);
        dialog.dismiss();
    }

    /**
     * Creates an intent to open this activity.
     * @param context The context.
     * @param user The user.
     * @return A new intent.
     */
    public static Intent createIntent(Context context,
                                      User user)
    {
        // User has to be something an Intent extra can hold for this putExtra call to compile.
        Intent intent = new Intent(context, MyItemsActivity.class);
        intent.putExtra(Intents.EXTRA_USER, user);
        return intent;
    }

    /**
     * Goes back to the previous activity.
     * @param view The view that was clicked.
     */
    public void back(View view) {
        finish();
    }

    public void postItem(View view) {
        startActivity(EditTorlanorItemActivity.createIntent(this));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        TorlanorItem torlanorItem = (TorlanorItem)adapterView.getItemAtPosition(position);

        Intent intent;
        // Garage sale is checked before automotive, so an item with both types opens the garage
        // sale screen.
        if(torlanorItem.hasType(TorlanorItem.ItemType.GARAGE_SALE))
            intent =  TorlanorGarageSaleActivity.createIntent(this, torlanorItem);
        else
        if(torlanorItem.hasType(TorlanorItem.ItemType.AUTOMOTIVE))
            intent =  TorlanorAutomotiveActivity.createIntent(this, torlanorItem);
        else
            intent = TorlanorItemActivity.createIntent(this, torlanorItem);

        // Every item opened from this list is flagged as editable, whichever screen it opens.
        intent.putExtra(Intents.EXTRA_CAN_EDIT, true);
        startActivity(intent);
    }
}
