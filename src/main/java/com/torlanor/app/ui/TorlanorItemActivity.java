package com.torlanor.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;

import com.squareup.otto.Subscribe;
import com.torlanor.app.Events;
import com.torlanor.app.Intents;
import com.torlanor.app.R;
import com.torlanor.app.data.MyUserIdPreference;
import com.torlanor.app.data.api.model.TorlanorItem;
import com.torlanor.app.data.prefs.StringPreference;
import com.torlanor.app.ui.model.PopupMenuItemData;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Hosts TorlanorItemFragment, the detail screen of a plain item.
 */
public class TorlanorItemActivity extends DialogFragmentActivity implements PopupMenuFragment.PopupMenuListener {

    private static final int SHARE_ID = 0;

    @Inject @MyUserIdPreference StringPreference myUserId;

    private TorlanorItemFragment itemFragment;
    private PopupMenuFragment sharePopup;

    /**
     * CAN_EDIT defaults to false, since the fragment requires it; callers may put true after this.
     */
    public static Intent createIntent(Context context, TorlanorItem torlanorItem) {
        Intent intent = new Intent(context, TorlanorItemActivity.class);
        intent.putExtra("com.torlanor.app.extra.TORLANOR_ITEM", torlanorItem);
        intent.putExtra("com.torlanor.app.extra.CAN_EDIT", false);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.activity_show_item);
        inflateLayout(R.layout.activity_with_fragment);

        // The fragment reads the item and CAN_EDIT from its arguments under the intent's keys.
        // After recreation the fragment manager has restored it already.
        FragmentManager fm = getSupportFragmentManager();
        if (savedInstanceState == null) {
            itemFragment = new TorlanorItemFragment();
            itemFragment.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(R.id.item_fragment_container, itemFragment).commit();
        } else {
            itemFragment = (TorlanorItemFragment) fm.findFragmentById(R.id.item_fragment_container);
        }

        ActionBar actionBar = getSupportActionBar();
        View customNav = getLayoutInflater().inflate(R.layout.action_bar_logo_only, null);

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customNav);

        // Sent after posting or paying for a listing: offer to share it.
        if (savedInstanceState == null && getIntent().getBooleanExtra(Intents.EXTRA_SHOW_SHARE_POPUP, false)) {
            sharePopup = new PopupMenuFragment();
            sharePopup.setListener(this);
            fm.beginTransaction().add(R.id.fragment_container, sharePopup).commit();
        }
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
        getSupportFragmentManager().beginTransaction().remove(sharePopup).commit();
        if (id == SHARE_ID) {
            itemFragment.shareClicked();
        }
    }

    public void back(View v) {
        onBackPressed();
    }

    /**
     * Walks back through the related items visited on this screen before closing it.
     */
    @Override
    public void onBackPressed() {
        if (itemFragment == null || !itemFragment.popVisitedItems()) {
            super.onBackPressed();
        }
    }

    /**
     * The fragment starts its edit and promotion screens through this activity, so their results
     * arrive here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (itemFragment != null) {
            itemFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only the owner of the shown item, opened with CAN_EDIT, gets edit and delete; the fragment
     * handles both entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (canEditItem()) {
            getMenuInflater().inflate(R.menu.torlanor_item, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Subscribe
    public void onTorlanorItemLoaded(Events.OnTorlanorItemLoaded event) {
        supportInvalidateOptionsMenu();
    }

    private boolean canEditItem() {
        TorlanorItem item = itemFragment != null ? itemFragment.torlanorItem : null;
        return getIntent().getBooleanExtra("com.torlanor.app.extra.CAN_EDIT", false)
                && item != null && item.user != null
                && item.user.getId() != null && item.user.getId().equals(myUserId.get());
    }
}
