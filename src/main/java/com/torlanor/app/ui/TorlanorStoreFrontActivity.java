/*
 * Shows a single TorlanorItem in a dialog-style activity. createIntent packs the item as an extra,
 * which the extra injector later copies into torlanorItem. onCreate inflates the layouts and hands
 * the item to a TorlanorStoreFrontFragment through its arguments. It also replaces the action bar
 * with a logo-only custom view. apiService is supplied by the Dagger adapter rather than set here.
 */
package com.torlanor.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.f2prateek.dart.InjectExtra;
import com.torlanor.app.R;
import com.torlanor.app.data.api.ApiService;
import com.torlanor.app.data.api.model.TorlanorItem;

import javax.inject.Inject;

public class TorlanorStoreFrontActivity extends DialogFragmentActivity {
    /**
     * Read once in onCreate from the FROM_NOTIFICATION extra, and false when that extra is
     * missing.
     */
    private boolean fromNotification;

    private TorlanorStoreFrontFragment itemFragment;

    @Inject ApiService apiService;

    @InjectExtra("com.torlanor.app.extra.TORLANOR_ITEM") TorlanorItem torlanorItem;

    public static Intent createIntent(Context context, TorlanorItem torlanorItem) {
        Intent intent = new Intent(context, TorlanorStoreFrontActivity.class);
        // This is the key the extra injector requires, so an intent built without it fails at
        // injection.
        intent.putExtra("com.torlanor.app.extra.TORLANOR_ITEM", torlanorItem);
        return intent;
    }

    public void back(View v) {
        finishActivity();
    }

    /*
     * Finish this activity.
     * If it was opened from a notification, start the MainActivity instead.
     */
    public void finishActivity() {
        // In the notification branch MainActivity is started with NEW_TASK and CLEAR_TOP before
        // this activity finishes.
        if (fromNotification) {

            Intent activityIntent = new Intent(this, MainActivity.class);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(activityIntent);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromNotification = getIntent().getBooleanExtra("FROM_NOTIFICATION", false);
        inflateLayout(R.layout.activity_show_item);
        inflateLayout(R.layout.activity_with_fragment);

        // The item is passed as a serializable argument under the same key, so the system can
        // restore it with the fragment after recreation.
        Bundle b = new Bundle();
        b.putSerializable("com.torlanor.app.extra.TORLANOR_ITEM", torlanorItem);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        itemFragment = new TorlanorStoreFrontFragment();
        itemFragment.setArguments(b);
        // After recreation the fragment manager has restored the fragment already.
        if (savedInstanceState == null) {
            ft.add(R.id.item_fragment_container, itemFragment);
            ft.commit();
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
}
