/*
 * Lets the user choose which kind of listing to create and opens the matching editor. onCreate
 * sets a logo-only custom action bar, inflates the chooser layout and gives each of the four
 * buttons a ButtonListener with this activity as its ButtonAction. buttonClicked then compares the
 * clicked view with the bound buttons to choose EditTorlanorItemActivity,
 * EditTorlanorGarageSaleActivity or EditTorlanorAutomotiveActivity. The screen stays open after an
 * editor starts, and only back finishes it.
 */
package com.torlanor.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageButton;

import butterknife.InjectView;

import com.torlanor.app.R;
import com.torlanor.app.ui.widget.ButtonListener;

/**
 * Activity for selecting the kind of item to add.
 */
public class NewItemChooserActivity extends BaseActivity implements ButtonListener.ButtonAction {

  @InjectView( R.id.new_item )
  ImageButton newItemButton;
  @InjectView( R.id.new_garage_sale )
  ImageButton newGarageSaleButton;
  @InjectView( R.id.new_service )
  ImageButton newServiceButton;
  @InjectView( R.id.new_automotive )
  ImageButton newAutomotiveButton;

  @Override
  protected void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );

    ActionBar actionBar = getSupportActionBar();
    // Inflated without a parent, because the view is attached only as the action bar's custom
    // view.
    View actionBarView = getLayoutInflater().inflate( R.layout.action_bar_logo_only, null );
    actionBar.setDisplayShowTitleEnabled( false );
    actionBar.setDisplayUseLogoEnabled( false );
    actionBar.setDisplayHomeAsUpEnabled( false );
    actionBar.setDisplayShowHomeEnabled( false );
    // Custom display must be on, or the view set on the next line would not show; the title, logo
    // and home flags above are all turned off.
    actionBar.setDisplayShowCustomEnabled( true );
    actionBar.setCustomView( actionBarView );

    inflateLayout( R.layout.activity_new_item_chooser );

    // Touch listeners report clicks back through buttonClicked
    newItemButton.setOnTouchListener( new ButtonListener( this ) );
    newGarageSaleButton.setOnTouchListener( new ButtonListener( this ) );
    newServiceButton.setOnTouchListener( new ButtonListener( this ) );
    newAutomotiveButton.setOnTouchListener( new ButtonListener( this ) );

  }

  @SuppressWarnings( "unused" )
  public void back( View view ) {
    finish();
  }

  public static Intent createIntent( Context context ) {
    // Carries no extras, because the chooser needs no input.
    return new Intent( context, NewItemChooserActivity.class );
  }

  /**
   * Buttons are matched by identity. Item and service both open EditTorlanorItemActivity, told apart
   * by the boolean. Any view other than the first three opens the automotive editor.
   */
  @Override
  public void buttonClicked( View view ) {
    if ( view == newItemButton ) {
      startActivity( EditTorlanorItemActivity.createIntent( this, false ) );
    } else if ( view == newGarageSaleButton ) {
      startActivity( EditTorlanorGarageSaleActivity.createIntent( this ) );
    } else if ( view == newServiceButton ) {
      startActivity( EditTorlanorItemActivity.createIntent( this, true ) );
    } else {
      startActivity( EditTorlanorAutomotiveActivity.createIntent( this ) );
    }
  }
}
