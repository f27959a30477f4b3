package com.torlanor.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;

import com.torlanor.app.R;
import com.torlanor.app.data.MyUserIdPreference;
import com.torlanor.app.data.api.model.TorlanorItem;
import com.torlanor.app.data.prefs.StringPreference;

import javax.inject.Inject;

/**
 * Hosts the detail fragment of one listing: the item screen, the garage sale screen and the
 * vehicle screen differ only in their fragment.
 */
public abstract class ItemScreenActivity<F extends Fragment> extends DialogFragmentActivity {

    @Inject @MyUserIdPreference StringPreference myUserId;

    protected F itemFragment;

    /**
     * CAN_EDIT defaults to false, since the fragment requires it; callers may put true after this.
     */
    protected static Intent createIntent(Context context, Class<? extends ItemScreenActivity> screen, TorlanorItem torlanorItem) {
        Intent intent = new Intent(context, screen);
        intent.putExtra("com.torlanor.app.extra.TORLANOR_ITEM", torlanorItem);
        intent.putExtra("com.torlanor.app.extra.CAN_EDIT", false);
        return intent;
    }

    protected abstract F createFragment();

    /**
     * Goes back to the previously visited related item; false when there is none.
     */
    protected abstract boolean popVisitedItems();

    protected abstract TorlanorItem shownItem();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout(R.layout.activity_show_item);
        inflateLayout(R.layout.activity_with_fragment);

        // The fragment reads the item and CAN_EDIT from its arguments under the intent's keys.
        // After recreation the fragment manager has restored it already.
        FragmentManager fm = getSupportFragmentManager();
        if (savedInstanceState == null) {
            itemFragment = createFragment();
            itemFragment.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(R.id.item_fragment_container, itemFragment).commit();
        } else {
            itemFragment = (F) fm.findFragmentById(R.id.item_fragment_container);
        }

        ActionBar actionBar = getSupportActionBar();
        View customNav = getLayoutInflater().inflate(R.layout.action_bar_logo_only, null);

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customNav);
    }

    public void back(View v) {
        onBackPressed();
    }

    /**
     * Walks back through the related items visited on this screen before closing it.
     */
    @Override
    public void onBackPressed() {
        if (itemFragment == null || !popVisitedItems()) {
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

    private boolean canEditItem() {
        TorlanorItem item = itemFragment != null ? shownItem() : null;
        return getIntent().getBooleanExtra("com.torlanor.app.extra.CAN_EDIT", false)
                && item != null && item.user != null
                && item.user.getId() != null && item.user.getId().equals(myUserId.get());
    }
}
