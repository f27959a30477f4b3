/*
 * Shows one plain item and hands popVisitedItems and shownItem to its TorlanorItemFragment; each
 * item-loaded event invalidates the options menu so it is rebuilt. A start whose intent carries
 * the share-popup extra also adds a PopupMenuFragment over the fragment container. That popup then
 * calls back into setupPopup for its header, body and two options, and into popupClicked when one
 * of them is tapped. Any tap removes the popup, and only the share option reaches the item
 * fragment's shareClicked.
 */
package com.torlanor.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.squareup.otto.Subscribe;
import com.torlanor.app.Events;
import com.torlanor.app.Intents;
import com.torlanor.app.R;
import com.torlanor.app.data.api.model.TorlanorItem;
import com.torlanor.app.ui.model.PopupMenuItemData;

import java.util.ArrayList;

/**
 * Hosts TorlanorItemFragment, the detail screen of a plain item.
 */
public class TorlanorItemActivity extends ItemScreenActivity<TorlanorItemFragment> implements PopupMenuFragment.PopupMenuListener {

    /**
     * Id of the share option; the close option uses -1, so any id other than this one only
     * dismisses the popup.
     */
    private static final int SHARE_ID = 0;

    private PopupMenuFragment sharePopup;

    public static Intent createIntent(Context context, TorlanorItem torlanorItem) {
        return createIntent(context, TorlanorItemActivity.class, torlanorItem);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sent after posting or paying for a listing: offer to share it.
        if (savedInstanceState == null && getIntent().getBooleanExtra(Intents.EXTRA_SHOW_SHARE_POPUP, false)) {
            // Only a fresh start adds the popup: after a restore, savedInstanceState is non-null,
            // this block is skipped and sharePopup stays null.
            sharePopup = new PopupMenuFragment();
            sharePopup.setListener(this);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, sharePopup).commit();
        }
    }

    @Override
    protected TorlanorItemFragment createFragment() {
        return new TorlanorItemFragment();
    }

    @Override
    protected boolean popVisitedItems() {
        return itemFragment.popVisitedItems();
    }

    @Override
    protected TorlanorItem shownItem() {
        return itemFragment.torlanorItem;
    }

    @Override
    public void setupPopup(PopupMenuFragment popup) {
        popup.setHeader(R.drawable.ic_action_share, R.string.share_header, R.color.torlanor_green_text);
        popup.setBody(getString(R.string.share_body));
        ArrayList<PopupMenuItemData> options = new ArrayList<>();
        options.add(new PopupMenuItemData(SHARE_ID, R.drawable.popup_share_icon, R.string.share, R.color.black));
        options.add(new PopupMenuItemData(-1, R.drawable.popup_cancel_icon, R.string.share_close_button_text, R.color.menu_text_grey));
        popup.setOptions(options);
    }

    @Override
    public void popupClicked(int id) {
        // The popup is removed before the id is looked at, so both the share and the close option
        // dismiss it.
        getSupportFragmentManager().beginTransaction().remove(sharePopup).commit();
        if (id == SHARE_ID) {
            itemFragment.shareClicked();
        }
    }

    // Otto finds only the handlers a class declares itself.
    @Subscribe
    public void onTorlanorItemLoaded(Events.OnTorlanorItemLoaded event) {
        supportInvalidateOptionsMenu();
    }
}
