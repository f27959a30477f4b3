/*
 * Shows promoted items fetched from apiDatabase.itemUpsells() in a list, or an empty-state
 * container when there are none. onCreate sets a logo-only action bar, inflates the layout and
 * builds the list adapter over the itemUpsells list. Each onStart hides both views, shows a
 * progress dialog the user cannot cancel, and subscribes to the fetch. onNext refills the list,
 * onCompleted picks the visible view and dismisses the dialog, and onError only logs and dismisses
 * it. The dialog field links onStart to those callbacks.
 */
package com.torlanor.app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ListView;

import butterknife.InjectView;

import com.squareup.picasso.Picasso;
import com.torlanor.app.Intents;
import com.torlanor.app.R;
import com.torlanor.app.data.ApiDatabase;
import com.torlanor.app.data.api.model.TorlanorItemUpsell;
import com.torlanor.app.data.api.model.User;
import com.torlanor.app.data.rx.EndlessObserver;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Activity for viewing user's promoted items.
 */
public class MyPromotedItemsActivity extends BaseActivity {

  private AlertDialog dialog;

  @InjectView(R.id.items_list)
  ListView itemList;
  @InjectView(R.id.no_items_container)
  View noItemsContainer;

  @Inject
  ApiDatabase apiDatabase;
  @Inject
  Picasso picasso;

  /**
   * The adapter is built over this same list, so it is always refilled in place and never
   * reassigned.
   */
  private ArrayList<TorlanorItemUpsell> itemUpsells;
  private TorlanorItemUpsellListAdapter listAdapter;
  private User user;

  @Override
  protected void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );

    ActionBar actionBar = getSupportActionBar();
    View actionBarView = getLayoutInflater().inflate( R.layout.action_bar_logo_only, null );
    actionBar.setDisplayShowTitleEnabled( false );
    actionBar.setDisplayUseLogoEnabled( false );
    actionBar.setDisplayHomeAsUpEnabled( false );
    actionBar.setDisplayShowHomeEnabled( false );
    actionBar.setDisplayShowCustomEnabled( true );
    actionBar.setCustomView( actionBarView );

    inflateLayout( R.layout.activity_my_items );
    // Build lists
    itemUpsells = new ArrayList<TorlanorItemUpsell>();

    // Create the list adapter
    listAdapter = new TorlanorItemUpsellListAdapter( this, picasso, itemUpsells, true );

    itemList.setDividerHeight( 0 );
    itemList.setAdapter( listAdapter );
  }

  @Override
  public void onStart() {
    super.onStart();

    // Hide the lists
    noItemsContainer.setVisibility( View.GONE );
    // Both views stay hidden until the fetch finishes, so only the progress dialog is visible.
    itemList.setVisibility( View.GONE );

    // Start the progress dialog
    dialog = LightProgressDialog.create( this, R.string.fetching_items );
    // The back key cannot close the dialog; only onCompleted or onError dismisses it.
    dialog.setCancelable( false );
    dialog.show();

    // Called on every start, so coming back to this screen fetches the items again.
    getItems();
  }

  private void getItems() {
    subscribe(
      apiDatabase.itemUpsells(),
      new EndlessObserver<List<TorlanorItemUpsell>>() {
        @Override
        public void onNext( List<TorlanorItemUpsell> torlanorItemUpsells ) {
          // Clearing and refilling keeps the list the adapter holds; if the source emits more than
          // once, only the last list remains.
          itemUpsells.clear();
          itemUpsells.addAll( torlanorItemUpsells );
        }

        @Override
        public void onCompleted() {
          updateList();
        }

        @Override
        public void onError( Throwable throwable ) {
          // Both views were set to GONE in onStart and stay that way, so after an error neither
          // the list nor the empty state is shown.
          Timber.d( throwable.getMessage() );
          dialog.dismiss();
        }
      }
    );
  }

  private void updateList() {
    // For example, 0 items shows the empty-state container and 3 items shows the list.
    if ( itemUpsells.size() > 0 ) {
      itemList.setVisibility( View.VISIBLE );
      noItemsContainer.setVisibility( View.GONE );
    } else {
      itemList.setVisibility( View.GONE );
      noItemsContainer.setVisibility( View.VISIBLE );
    }
    // This passes the same list instance the adapter was constructed with.
    listAdapter.setItems( itemUpsells );
    dialog.dismiss();
  }

  public static Intent createIntent( Context context, User user ) {
    Intent intent = new Intent( context, MyPromotedItemsActivity.class );
    // Same extra key that MyTorlanorFragment uses for the user.
    intent.putExtra( Intents.EXTRA_USER, user );

    return intent;
  }

  @SuppressWarnings( "unused" )
  public void back( View view ) {
    finish();
  }

  @SuppressWarnings( "unused" )
  public void postItem( View view ) {
    startActivity( EditTorlanorItemActivity.createIntent( this ) );
  }

}
