/*
 * Registers ActivityModule's three @Provides methods with Dagger's runtime graph. Requests for the
 * @ForActivity Context, ScopedBus and GoogleCloudMessaging keys are then routed to that module.
 * getBindings adds one adapter per method under its string key, and each adapter's get() calls the
 * matching module method. The ScopedBus adapter must be attached by the Linker before get() is
 * called, so that its Bus dependency binding is resolved first. INJECTS lists the classes this
 * module may inject members into.
 */
package com.torlanor.app.ui;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.squareup.otto.Bus;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

/**
 * A manifest of {@code @Provides} methods for ActivityModule.
 */
public final class ActivityModule$$ModuleAdapter extends ModuleAdapter<ActivityModule> {
  /**
   * Each key is "members/" plus a fully qualified class name, and the entries mirror the injects
   * array declared on ActivityModule in the same order.
   */
  private static final String[] INJECTS = { "members/com.torlanor.app.authenticator.AnonymousActivity", "members/com.torlanor.app.authenticator.AuthenticatorActivity", "members/com.torlanor.app.ui.GeneralFragment", "members/com.torlanor.app.authenticator.LoginFragment", "members/com.torlanor.app.authenticator.SignupFragment", "members/com.torlanor.app.authenticator.AuthenticateFragment", "members/com.torlanor.app.authenticator.ForgotPasswordFragment", "members/com.torlanor.app.ui.TermsFragment", "members/com.torlanor.app.ui.TutorialFragment", "members/com.torlanor.app.authenticator.AnonymousFragment", "members/com.torlanor.app.ui.MainActivity", "members/com.torlanor.app.ui.TorlanorGarageSaleActivity", "members/com.torlanor.app.ui.TorlanorItemActivity", "members/com.torlanor.app.ui.VideoActivity", "members/com.torlanor.app.ui.EditTorlanorItemActivity", "members/com.torlanor.app.ui.EditTorlanorGarageSaleActivity", "members/com.torlanor.app.ui.BaseFragment", "members/com.torlanor.app.ui.TorlanorItemsFragment", "members/com.torlanor.app.ui.TorlanorGarageSaleFragment", "members/com.torlanor.app.ui.TorlanorItemFragment", "members/com.torlanor.app.ui.ItemImageFragment", "members/com.torlanor.app.ui.CategoryDialogFragment", "members/com.torlanor.app.authenticator.AccountAuthenticator", "members/com.torlanor.app.ui.ChatFragment", "members/com.torlanor.app.ui.UserFragment", "members/com.torlanor.app.ui.MyTorlanorFragment", "members/com.torlanor.app.ui.UserActivity", "members/com.torlanor.app.ui.SendMessageDialogFragment", "members/com.torlanor.app.ui.MyNotificationsActivity", "members/com.torlanor.app.ui.ConversationActivity", "members/com.torlanor.app.ui.ConversationFragment", "members/com.torlanor.app.ui.SettingsActivity", "members/com.torlanor.app.ui.SearchActivity", "members/com.torlanor.app.ui.SearchTorlanorItemsFragment", "members/com.torlanor.app.ui.PopupMenuFragment", "members/com.torlanor.app.ui.PromotionsFragment", "members/com.torlanor.app.ui.MyCategoriesActivity", "members/com.torlanor.app.ui.MyEmailSettingsActivity", "members/com.torlanor.app.ui.StringListDialogFragment", "members/com.torlanor.app.ui.ProfileLinksFragment", "members/com.torlanor.app.ui.AlertsFragment", "members/com.torlanor.app.ui.EditAlertActivity", "members/com.torlanor.app.ui.ItemCategoriesActivity", "members/com.torlanor.app.ui.MyItemsActivity", "members/com.torlanor.app.ui.ProfileHeaderFragment", "members/com.torlanor.app.ui.NewPurchaseActivity", "members/com.torlanor.app.ui.ReturnPurchaseActivity", "members/com.torlanor.app.ui.NewItemChooserActivity", "members/com.torlanor.app.ui.PromotionsActivity", "members/com.torlanor.app.ui.EditTorlanorAutomotiveActivity", "members/com.torlanor.app.ui.TorlanorAutomotiveActivity", "members/com.torlanor.app.ui.MyPromotedItemsActivity", "members/com.torlanor.app.ui.TorlanorAutomotiveFragment", "members/com.torlanor.app.ui.TorlanorStoreFrontActivity", "members/com.torlanor.app.ui.TorlanorStoreFrontFragment", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public ActivityModule$$ModuleAdapter() {
    // Passes overrides = false, complete = false and library = false. Incomplete matches the
    // module, whose Bus dependency is not bound by ActivityModule itself.
    super(ActivityModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, false);
  }

  @Override public void getBindings(BindingsGroup map, ActivityModule module) {
    // This key includes the @ForActivity qualifier, so only injection points annotated
    // @ForActivity receive the activity. A plain Context key is a separate binding.
    map.contributeProvidesBinding("@com.torlanor.app.ForActivity()/android.content.Context", new ProvideActivityContextProvidesAdapter(module));
    map.contributeProvidesBinding("com.torlanor.app.ui.ScopedBus", new ProvideScopedBusProvidesAdapter(module));
    map.contributeProvidesBinding("com.google.android.gms.gcm.GoogleCloudMessaging", new ProvideGoogleCloudMessagingProvidesAdapter(module));
  }

  public static final class ProvideActivityContextProvidesAdapter extends ProvidesBinding<Context> implements Provider<Context> {
    private final ActivityModule module;

    public ProvideActivityContextProvidesAdapter(ActivityModule module) {
      // The arguments are the binding key, singleton = true (from @Singleton), and the module
      // class and method name that describe where the binding comes from.
      super("@com.torlanor.app.ForActivity()/android.content.Context", true, "com.torlanor.app.ui.ActivityModule", "provideActivityContext");
      this.module = module;
      setLibrary(false);
    }

    @Override public Context get() {
      // Because the binding is marked singleton, the graph keeps the first result instead of
      // calling the module on every request.
      return module.provideActivityContext();
    }
  }

  public static final class ProvideScopedBusProvidesAdapter extends ProvidesBinding<ScopedBus> implements Provider<ScopedBus> {
    private final ActivityModule module;
    private Binding<Bus> bus;

    public ProvideScopedBusProvidesAdapter(ActivityModule module) {
      super("com.torlanor.app.ui.ScopedBus", true, "com.torlanor.app.ui.ActivityModule", "provideScopedBus");
      this.module = module;
      setLibrary(false);
    }

    @Override public void attach(Linker linker) {
      // This runs when the graph is linked. The cast is unchecked because the Linker looks
      // bindings up by string key. Bus is not provided by ActivityModule, so it is resolved from
      // elsewhere in the graph.
      bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", ActivityModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reports Bus as a get() dependency, so the linker links it before this binding is used.
      getBindings.add(bus);
    }

    @Override public ScopedBus get() {
      // bus is null until attach has run, so get() depends on linking having happened first.
      return module.provideScopedBus(bus.get());
    }
  }

  public static final class ProvideGoogleCloudMessagingProvidesAdapter extends ProvidesBinding<GoogleCloudMessaging> implements Provider<GoogleCloudMessaging> {
    private final ActivityModule module;

    public ProvideGoogleCloudMessagingProvidesAdapter(ActivityModule module) {
      super("com.google.android.gms.gcm.GoogleCloudMessaging", true, "com.torlanor.app.ui.ActivityModule", "provideGoogleCloudMessaging");
      this.module = module;
      setLibrary(false);
    }

    @Override public GoogleCloudMessaging get() {
      // Looks GoogleCloudMessaging up with the activity the module was built with.
      return module.provideGoogleCloudMessaging();
    }
  }
}
