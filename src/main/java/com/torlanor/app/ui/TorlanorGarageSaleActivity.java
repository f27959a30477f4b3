/*
 * Shows one garage sale. The screen's fragment comes from createFragment, and popVisitedItems and
 * shownItem pass straight to that fragment's own popVisitedItems and torlanorItem. Each
 * OnTorlanorItemLoaded event that reaches this subscriber invalidates the options menu, so the
 * menu is rebuilt for the loaded item.
 */
package com.torlanor.app.ui;

import android.content.Context;
import android.content.Intent;

import com.squareup.otto.Subscribe;
import com.torlanor.app.Events;
import com.torlanor.app.data.api.model.TorlanorItem;

/**
 * Hosts TorlanorGarageSaleFragment, the detail screen of a garage sale.
 */
public class TorlanorGarageSaleActivity extends ItemScreenActivity<TorlanorGarageSaleFragment> {

    public static Intent createIntent(Context context, TorlanorItem torlanorItem) {
        // Passing this class is what makes the shared helper open the garage sale screen rather
        // than another item screen.
        return createIntent(context, TorlanorGarageSaleActivity.class, torlanorItem);
    }

    @Override
    protected TorlanorGarageSaleFragment createFragment() {
        return new TorlanorGarageSaleFragment();
    }

    @Override
    protected boolean popVisitedItems() {
        return itemFragment.popVisitedItems();
    }

    @Override
    protected TorlanorItem shownItem() {
        return itemFragment.torlanorItem;
    }

    // Otto finds only the handlers a class declares itself.
    @Subscribe
    public void onTorlanorItemLoaded(Events.OnTorlanorItemLoaded event) {
        supportInvalidateOptionsMenu();
    }
}
