/*
 * Dagger module scoped to one activity. It is built from a BaseActivity and supplies that activity
 * as a @ForActivity Context, a ScopedBus wrapping the shared Bus, and a GoogleCloudMessaging
 * instance. It is added on top of UiModule's graph through addsTo, and it is declared incomplete
 * because the Bus it consumes is bound outside it. The injects list names the activities,
 * fragments and other classes that may be member-injected from this graph. A new class that needs
 * these bindings has to be listed there too.
 */
package com.torlanor.app.ui;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.squareup.otto.Bus;
import com.torlanor.app.ForActivity;
import com.torlanor.app.authenticator.AccountAuthenticator;
import com.torlanor.app.authenticator.AnonymousActivity;
import com.torlanor.app.authenticator.AnonymousFragment;
import com.torlanor.app.authenticator.AuthenticateFragment;
import com.torlanor.app.authenticator.AuthenticatorActivity;
import com.torlanor.app.authenticator.ForgotPasswordFragment;
import com.torlanor.app.authenticator.LoginFragment;
import com.torlanor.app.authenticator.SignupFragment;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module(addsTo = UiModule.class, complete = false, injects = {
    AnonymousActivity.class,
    AuthenticatorActivity.class,
    GeneralFragment.class,
    LoginFragment.class,
    SignupFragment.class,
    AuthenticateFragment.class,
    ForgotPasswordFragment.class,
    TermsFragment.class,
    TutorialFragment.class,
    AnonymousFragment.class,
    MainActivity.class,
    TorlanorGarageSaleActivity.class,
    TorlanorItemActivity.class,
    VideoActivity.class,
    EditTorlanorItemActivity.class,
    EditTorlanorGarageSaleActivity.class,
    BaseFragment.class,
    TorlanorItemsFragment.class,
    TorlanorGarageSaleFragment.class,
    TorlanorItemFragment.class,
    ItemImageFragment.class,
    CategoryDialogFragment.class,
    AccountAuthenticator.class,
    ChatFragment.class,
    UserFragment.class,
    MyTorlanorFragment.class,
    UserActivity.class,
    SendMessageDialogFragment.class,
    MyNotificationsActivity.class,
    ConversationActivity.class,
    ConversationFragment.class,
    SettingsActivity.class,
    SearchActivity.class,
    SearchTorlanorItemsFragment.class,
    PopupMenuFragment.class,
    PromotionsFragment.class,
    MyCategoriesActivity.class,
    MyEmailSettingsActivity.class,
    StringListDialogFragment.class,
    ProfileLinksFragment.class,
    AlertsFragment.class,
    EditAlertActivity.class,
    ItemCategoriesActivity.class,
    MyItemsActivity.class,
    ProfileHeaderFragment.class,
    NewPurchaseActivity.class,
    ReturnPurchaseActivity.class,
    NewItemChooserActivity.class,
    PromotionsActivity.class,
    EditTorlanorAutomotiveActivity.class,
    TorlanorAutomotiveActivity.class,
    MyPromotedItemsActivity.class,
    TorlanorAutomotiveFragment.class,
    TorlanorStoreFrontActivity.class,
    TorlanorStoreFrontFragment.class
})
public class ActivityModule {
  // The single source for both the @ForActivity Context and the GoogleCloudMessaging lookup.
  private final BaseActivity activity;

  public ActivityModule(BaseActivity activity) {
    this.activity = activity;
  }

  @ForActivity
  @Provides @Singleton Context provideActivityContext() {
    return activity;
  }

  @Provides @Singleton ScopedBus provideScopedBus(Bus bus) {
    // Each activity graph gets its own ScopedBus, built around whichever Bus the graph injects.
    return new ScopedBus(bus);
  }

  @Provides @Singleton GoogleCloudMessaging provideGoogleCloudMessaging() {
    return GoogleCloudMessaging.getInstance(activity);
  }
}
