package com.torlanor.app.ui;

import android.app.SearchManager;
import android.os.Bundle;

import com.torlanor.app.R;

/**
 * Search results for a query, started with ACTION_SEARCH (by the search widget, a recent-query
 * suggestion or an alert). The intent's extras are the fragment's arguments: the query under
 * SearchManager.QUERY ("query"), and optionally the category ("com.torlanor.app.extra.CATEGORY"),
 * the maximum price (Intents.EXTRA_PRICE) and the maximum distance (Intents.EXTRA_DISTANCE). The
 * fragment reads the same extras again from this activity's intent when it refreshes.
 */
public class SearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.activity_search);

        String query = getIntent().getStringExtra(SearchManager.QUERY);
        // The fragment adds the category to the title once it is shown.
        setTitle(query);

        // On recreation the fragment manager restores the fragment, with its arguments.
        if (getSupportFragmentManager().findFragmentById(R.id.list_container) == null) {
            // Kept for the search widget's recent-query suggestions.
            TorlanorItemsSearchSuggestionsProvider.save(this, query);

            SearchTorlanorItemsFragment fragment = new SearchTorlanorItemsFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.list_container, fragment)
                    .commit();
        }
    }
}
