/*
 * Lists the items of one user, or of the id "me" when no user extra is given. On first creation
 * onActivityCreated starts the base class fetch. That pipeline gets the current location, loads
 * the user for it from ApiDatabase, stores that user and returns its items. A settings menu entry
 * appears once a user is known, and tapping an item opens the activity that matches its type.
 */
package com.torlanor.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.f2prateek.dart.InjectExtra;
import com.f2prateek.dart.Optional;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.squareup.picasso.Picasso;
import com.torlanor.app.RequestCodes;
import com.torlanor.app.data.ApiDatabase;
import com.torlanor.app.data.MyUserIdPreference;
import com.torlanor.app.data.api.ApiService;
import com.torlanor.app.data.api.model.TorlanorItem;
import com.torlanor.app.data.api.model.User;
import com.torlanor.app.data.prefs.StringPreference;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

/**
 * User item list fragment
 */
public class UserFragment extends ItemListFragment<TorlanorItem> {
    @Inject
    ApiService apiService;
    @Inject
    ApiDatabase apiDatabase;
    @Inject
    Picasso picasso;
    @Inject
    @MyUserIdPreference
    StringPreference myUserId;
    @InjectExtra("com.torlanor.app.extra.USER")
    @Optional
    User user;

    private MenuItem settingsMenuItem;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setEmptyFragment(com.torlanor.app.R.layout.fragment_empty_user);

        // After a restore no fetch is started here; only the saved user is read back.
        if (savedInstanceState != null) {
            // restore the user saved in onSaveInstanceState
            user = (User) savedInstanceState.getSerializable("com.torlanor.app.extra.USER");
        } else {
            fetchAndSubscribe();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The saved user is the loaded copy that fetch stored, so a recreated fragment keeps the
        // user it showed.
        outState.putSerializable("com.torlanor.app.extra.USER", user);
    }

    @Override
    protected Observable<List<TorlanorItem>> fetch() {
        return apiDatabase.getLocation(getActivity()).flatMap(new Func1<Location, Observable<User>>() {
            @Override
            public Observable<User> call(Location location) {
                // A null user means no extra was passed, so the id "me" is requested in its place.
                return apiDatabase.user(user == null ? "me" : user.getId(), location);
            }
        }).map(new Func1<User, List<TorlanorItem>>() {
            @Override
            public List<TorlanorItem> call(User user) {
                // Replacing the field makes later saves and the settings intent use the loaded
                // copy.
                UserFragment.this.user = user;

                return UserFragment.this.user.items;
            }
        });
    }

    @Override
    public void onCompleted() {
        super.onCompleted();

        // The menu may not exist yet, leaving this null. Otherwise a completed fetch reveals
        // settings.
        if (settingsMenuItem != null) {
            settingsMenuItem.setVisible(true);
        }
    }

    @Override
    protected void configureList(Activity activity, AbsListView listView) {
        super.configureList(activity, listView);

        ((ListView) listView).setDividerHeight(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected SingleTypeAdapter<TorlanorItem> createAdapter(List<TorlanorItem> items) {
        return new TorlanorItemListAdapter(activityContext, picasso, items, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(com.torlanor.app.R.menu.user, menu);

        settingsMenuItem = menu.findItem(com.torlanor.app.R.id.settings);
        settingsMenuItem.setIcon(getResources().getDrawable(com.torlanor.app.R.drawable.ic_cog));
        // Hidden until a user is known; onCompleted reveals it after a fetch.
        settingsMenuItem.setVisible(user != null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            case com.torlanor.app.R.id.settings:
                Intent intent = SettingsActivity.createIntent(getActivity(), user);
                // Started from the activity, so the result reaches the activity's onActivityResult
                // under USER_EDIT, not this fragment.
                getActivity().startActivityForResult(intent, RequestCodes.USER_EDIT);

                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onListItemClick(AbsListView list, View view, int position, long id) {
        TorlanorItem torlanorItem = (TorlanorItem) list.getItemAtPosition(position);

        Intent intent;
        // Garage sale is tested before automotive, so an item with both types opens the garage
        // sale screen. Any other item opens the generic item screen.
        if (torlanorItem.hasType(TorlanorItem.ItemType.GARAGE_SALE)) {
            intent = TorlanorGarageSaleActivity.createIntent(getActivity(), torlanorItem);
        } else if (torlanorItem.hasType(TorlanorItem.ItemType.AUTOMOTIVE)) {
            intent = TorlanorAutomotiveActivity.createIntent(getActivity(), torlanorItem);
        } else {
            intent = TorlanorItemActivity.createIntent(getActivity(), torlanorItem);
        }

        // Every item opened from here gets CAN_EDIT set to false, whatever its type.
        intent.putExtra("com.torlanor.app.extra.CAN_EDIT", false);

        startActivity(intent);
    }
}
