/*
 * Keeps a history of recent search queries for suggestions. The constructor registers the
 * authority and query-only mode with the framework. The static helpers save or clear entries
 * through a SearchRecentSuggestions built with the same authority and mode.
 */
package com.torlanor.app.ui;

import android.content.Context;
import android.content.SearchRecentSuggestionsProvider;
import android.provider.SearchRecentSuggestions;

public class TorlanorItemsSearchSuggestionsProvider extends SearchRecentSuggestionsProvider {
    private final static String AUTHORITY = "com.torlanor.suggest.recent.torlanor_items";

    public static void save(Context context, String query) {
        // The null second argument stores no second display line, which query-only mode does not
        // keep.
        suggestions(context).saveRecentQuery(query, null);
    }

    public static void clear(Context context) {
        suggestions(context).clearHistory();
    }

    private static SearchRecentSuggestions suggestions(Context context) {
        return new SearchRecentSuggestions(context, AUTHORITY, DATABASE_MODE_QUERIES);
    }

    public TorlanorItemsSearchSuggestionsProvider() {
        setupSuggestions(AUTHORITY, DATABASE_MODE_QUERIES);
    }
}
