/*
 * A profile dashboard tab. It shows the user in a header child fragment, hosts a links child
 * fragment, opens the settings, categories, items, promoted items, email settings and
 * notifications screens from buttons, and shows an unread-notification badge. When
 * pagerFocusCallback runs and no user is held, fetchAndSubscribe starts the load; fetch gets the
 * location and then requests user "me", and onNext stores the result and gives it to
 * headerFragment. Before the user is saved, paused or sent to settings or email settings,
 * headerFragment.setUserFields merges the header's state into it. On start, and after the
 * notifications screen returns, the unread count is fetched and posted on the bus as a SetBadge
 * event, which setBadge displays.
 */
package com.torlanor.app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.torlanor.app.Events;
import com.torlanor.app.Intents;
import com.torlanor.app.R;
import com.torlanor.app.RequestCodes;
import com.torlanor.app.data.ApiDatabase;
import com.torlanor.app.data.api.ApiService;
import com.torlanor.app.data.api.model.ApiResponse;
import com.torlanor.app.data.api.model.User;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;

import timber.log.Timber;

/**
 * What's happening with my Torlanor?
 */
public class MyTorlanorFragment extends DynamicFragment<User> {

  @InjectView(R.id.profile_settings_button)
  View settingsButton;
  @InjectView(R.id.categories_button)
  View categoriesButton;
  @InjectView(R.id.items_button)
  View itemsButton;
  @InjectView(R.id.promoted_items_button)
  View promotedItemsButton;
  @InjectView(R.id.notifications_button)
  View notificationsButton;
  @InjectView(R.id.email_settings_button)
  View emailButton;

  @InjectView(R.id.notifications_banner)
  View notificationsBanner;
  @InjectView(R.id.notification_badge_text)
  TextView notificationBadgeText;
  @InjectView(R.id.notification_badge)
  View notificationBadge;


  @Inject
  ApiDatabase apiDatabase;
  @Inject
  ApiService apiService;
  @Inject
  Picasso picasso;

  /**
   * Assigned in onViewCreated and used by most lifecycle, click and result methods.
   */
  private ProfileHeaderFragment headerFragment;
  private AlertDialog dialog;
  private MenuItem settingsMenuItem;
  /**
   * Stays null until a fetch, a restore or an edit screen's result sets it; while it is null,
   * pagerFocusCallback fetches instead of redisplaying.
   */
  private User user;

  @Override
  public void onActivityCreated( Bundle savedInstanceState ) {
    super.onActivityCreated( savedInstanceState );

    // headerFragment is already assigned here, because onViewCreated runs before
    // onActivityCreated.
    if ( savedInstanceState != null ) {
      this.user = (User) savedInstanceState.getSerializable( Intents.EXTRA_USER );
      if ( user != null ) {
        headerFragment.setUser( user );
      }
    }
  }

  @Override
  public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
    return inflater.inflate( R.layout.fragment_my_torlanor, container, false );
  }

  @Override
  public void onSaveInstanceState( Bundle outState ) {
    super.onSaveInstanceState( outState );

    if ( user != null ) {
      // Merges the header's fields before saving, so the restored user includes them.
      user = headerFragment.setUserFields( user );
      outState.putSerializable( Intents.EXTRA_USER, user );
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Anonymous users never trigger the unread-count request.
    if ( !isUserAnonymous() ) {
      checkForUnreadNotifications();
    }
  }

  @Override
  public void pagerFocusCallback() {
    // A held user is redisplayed with no network call; only a missing one triggers a fetch.
    if ( user == null ) {
      fetchAndSubscribe();
    } else {
      headerFragment.setUser( user );
    }
  }

  @Override
  public void onPause() {
    super.onPause();

    if ( user != null ) {
      // Keeps the held user in step with the header when the fragment leaves the foreground.
      user = headerFragment.setUserFields( user );
    }
  }

  @Override
  public void onViewCreated( View view, Bundle savedInstanceState ) {
    super.onViewCreated( view, savedInstanceState );

    settingsButton.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick( View v ) {
          Intent intent = SettingsActivity.createIntent( getActivity(), user );
          // putExtra with the same key replaces any value already stored under EXTRA_USER, so the
          // merged user is the one sent.
          User sendUser = headerFragment.setUserFields( user );
          intent.putExtra( Intents.EXTRA_USER, sendUser );
          // Started on the activity, not the fragment, so the result reaches onActivityResult here
          // only if the activity forwards it. USER_EDIT takes the read-back-user branch.
          getActivity().startActivityForResult( intent, RequestCodes.USER_EDIT );
        }
      }
    );

    categoriesButton.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick( View v ) {
          getActivity().startActivity( MyCategoriesActivity.createIntent( getActivity() ) );
        }
      }
    );

    itemsButton.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick( View v ) {
          // This passes the held user as it is, without merging the header's fields.
          getActivity().startActivity( MyItemsActivity.createIntent( getActivity(), user ) );
        }
      }
    );

    promotedItemsButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick( View v ) {
            getActivity().startActivity( MyPromotedItemsActivity.createIntent( getActivity(), user ) );
          }
        }
    );

    emailButton.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick( View v ) {
          Intent intent =
              MyEmailSettingsActivity.createIntent( getActivity(), user );
          User sendUser = headerFragment.setUserFields( user );
          intent.putExtra( Intents.EXTRA_USER, sendUser );
          // EMAIL_EDIT shares the read-back-user branch with USER_EDIT.
          getActivity().startActivityForResult( intent, RequestCodes.EMAIL_EDIT );
        }
      }
    );

    // The banner is always hidden
    notificationsBanner.setVisibility( View.GONE );

    notificationsButton.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick( View v ) {
          // CHECK_NOTIFICATIONS makes onActivityResult check the unread count again.
          getActivity().startActivityForResult( MyNotificationsActivity.createIntent( getActivity() ),
                                                RequestCodes.CHECK_NOTIFICATIONS );
        }
      }
    );

    FragmentManager fragmentManager = getChildFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    // Reuses a header that already exists after the view is recreated, so that no duplicate is
    // added and headerFragment points at the one on screen.
    if ( fragmentManager.findFragmentById( R.id.header_container ) == null ) {
      headerFragment = new ProfileHeaderFragment();
      fragmentTransaction.add( R.id.header_container, headerFragment );

    } else {
      headerFragment = (ProfileHeaderFragment) fragmentManager.findFragmentById( R.id.header_container );
    }

    if ( fragmentManager.findFragmentById( R.id.links_container ) == null ) {
      ProfileLinksFragment linksFragment = new ProfileLinksFragment();
      fragmentTransaction.add( R.id.links_container, linksFragment );
    }

    // Both adds go in one commit; when both children already exist, the transaction is empty.
    fragmentTransaction.commit();

  }

  @Override
  protected Observable<User> fetch() {
    // Create and show a progress dialog
    dialog = LightProgressDialog.create( getActivity(), R.string.fetching_profile );
    dialog.setCancelable( false );
    dialog.show();

    // The location is fetched first, and each emitted location is flat-mapped into a request for
    // user "me" at that location.
    return ApiDatabase
      .getLocation( getActivity() )
      .flatMap(
        new Func1<Location, Observable<User>>() {
          @Override
          public Observable<User> call( Location location ) {
            return apiDatabase.user( "me", location );
          }
        }
      );
  }

  @Override
  public void onError( Throwable throwable ) {
    super.onError( throwable );
    // Calls super first, then dismisses the dialog that fetch opened.
    dialog.dismiss();
  }

  @Override
  public void onNext( User user ) {
    // Keeping the user means later pager focus redisplays it instead of fetching again.
    this.user = user;
    headerFragment.setUser( user );
  }

  @Override
  public void onCompleted() {
    super.onCompleted();
    dialog.dismiss();
  }

  @Override
  public void onDialogResult( int requestCode, int resultCode, Bundle arguments ) {
    // Dialog results are all handled by the header fragment.
    headerFragment.onDialogResult( requestCode, resultCode, arguments );
  }

  @Override
  public void onActivityResult( int requestCode, int resultCode, Intent data ) {
    super.onActivityResult( requestCode, resultCode, data );

    // USER_EDIT and EMAIL_EDIT return a user in the result extras. Any other code is passed on to the header
    // fragment.
    if ( requestCode == RequestCodes.USER_EDIT
      || requestCode == RequestCodes.EMAIL_EDIT ) {
      // Retrieve the updated user
      if ( data != null ) {
        // Applied whenever data is present, whatever resultCode is; the returned user replaces the
        // held one and is redisplayed.
        user = (User) data.getExtras().getSerializable( Intents.EXTRA_USER );
        headerFragment.setUser( user );
      }
    } else if ( requestCode == RequestCodes.CHECK_NOTIFICATIONS ) {
      // We've opened notifications and likely cleared the badge, see if
      // we need to update it
      checkForUnreadNotifications();
    } else {
      // All other request codes, with their resultCode and data, go to the header fragment.
      headerFragment.onActivityResult( requestCode, resultCode, data );
    }
  }

  private void checkForUnreadNotifications() {
    subscribe(
        apiDatabase.unreadNotifications(),
        new Observer<ApiResponse>() {
          @Override
          public void onCompleted() {

          }

          @Override
          public void onError( Throwable throwable ) {
            Timber.d( "Error retrieving unread notifications: " + throwable.getMessage() );
          }

          @Override
          public void onNext( final ApiResponse response ) {
            // setBadge changes views, so the bus post is moved onto the UI thread.
            getActivity().runOnUiThread(
                new Runnable() {
                  @Override
                  public void run() {
                    bus.post( new Events.SetBadge( 4, response.unreadNotifications ) );
                  }
                }
            );
          }
        }
    );
  }

  @Subscribe
  public void setBadge( Events.SetBadge event ) {
    // For example, a count of 0 hides the badge, and 7 sets the text "7" and shows it.
    if ( event.number == 0 ) {
      notificationBadge.setVisibility( View.GONE );
    } else {
      notificationBadgeText.setText( "" + event.number );
      notificationBadge.setVisibility( View.VISIBLE );
    }
  }

}
