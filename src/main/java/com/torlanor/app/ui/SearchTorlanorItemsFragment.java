/*
 * Search result list that narrows item fetches by query, category, maximum price and maximum
 * distance, all taken from the launching intent. fetch waits for the device location from
 * ApiDatabase, then asks the database for the requested page with those filters, and the top price
 * and distance values mean no limit. refresh re-reads every filter from the intent before
 * reloading, so values changed in a filter screen take effect. Both refresh and onActivityCreated
 * retitle the activity from the query and category.
 */
package com.torlanor.app.ui;

import android.app.SearchManager;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.f2prateek.dart.InjectExtra;
import com.f2prateek.dart.Optional;
import com.torlanor.app.Intents;
import com.torlanor.app.R;
import com.torlanor.app.data.ApiDatabase;
import com.torlanor.app.data.PostalCodePreference;
import com.torlanor.app.data.api.model.Category;
import com.torlanor.app.data.api.model.TorlanorItem;
import com.torlanor.app.data.prefs.StringPreference;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

public class SearchTorlanorItemsFragment extends TorlanorItemsFragment {

    @Optional @InjectExtra("com.torlanor.app.extra.CATEGORY") Category category;
    @Optional @InjectExtra("EXTRA_PRICE") String maxPrice;
    @Optional @InjectExtra("EXTRA_DISTANCE") String maxDistance;
    @PostalCodePreference @Inject StringPreference postalCode;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyFragment(R.layout.fragment_empty_torlanor_items);

        refreshTitle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected Observable<List<TorlanorItem>> fetch(final int page) {
        return ApiDatabase.getLocation(getActivity()).flatMap(new Func1<Location, Observable<List<TorlanorItem>>>() {
            @Override
            public Observable<List<TorlanorItem>> call(Location location) {
                // A category with no id is sent as null, the same as no category, so the search is
                // not limited to one category.
                return database.items(page, location,
                        (category == null || category.getId() == null)? null : category.getId(), query,
                        convertPrice(maxPrice), convertDistance(maxDistance));
            }
        });
    }

    // the maximum price is treated as no price limit
    private String convertPrice(String p) {
        // Example: "2000" becomes null and "1500" passes through unchanged; the test compares
        // exact strings, so "2000.0" would still be sent as a limit.
        return (p == null || p.equals("2000"))? null : p;
    }

    // the maximum distance is treated as no distance limit
    private String convertDistance(String d) {
        return (d == null || d.equals("200"))? null : d;
    }
    @Override
    public void refresh() {
        // Without an attached activity the intent extras cannot be read and the title cannot be
        // set, so nothing is refreshed.
        if (getActivity() == null) {
            return;
        }
        // update local variables in case the user came back from filter activity
        query = getStringExtra(SearchManager.QUERY);
        maxDistance = getStringExtra(Intents.EXTRA_DISTANCE);
        maxPrice = getStringExtra(Intents.EXTRA_PRICE);
        category = (Category) getSerializableExtra(Intents.EXTRA_CATEGORY);

        refreshTitle();

        super.refresh();
    }

    private void refreshTitle() {
        // A category titled "Categories" is handled like no category, so the title shows only the
        // query.
        if (category == null || "Categories".equals(category.title)) {
            getActivity().setTitle(query);
        }
        else {
            // set title to include both the query and category constraints
            getActivity().setTitle(query + " - " + category.title);
        }

    }
}
