/*
 * Registers DataModule's provider methods with Dagger's object graph without reflection.
 * getBindings adds one binding per provided type, keyed by the type name with any qualifier
 * annotation in front; each binding's get calls the matching DataModule method with the values of
 * its dependencies. Bindings that need other types request them from the Linker in attach and
 * report them in getDependencies, so the graph can link and check them before get runs.
 * SharedPreferences feeds Endpoint and both StringPreferences; Endpoint, OkHttpClient, Gson and
 * AccountManager feed ApiService; ApiService feeds ApiDatabase; and OkHttpClient and Endpoint feed
 * Picasso.
 */
package com.torlanor.app.data;

import android.accounts.AccountManager;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;
import com.torlanor.app.data.api.ApiService;
import com.torlanor.app.data.prefs.StringPreference;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import retrofit.Endpoint;

/**
 * A manifest of {@code @Provides} methods for DataModule.
 */
public final class DataModule$$ModuleAdapter extends ModuleAdapter<DataModule> {
  /**
   * The module declares AccountAuthenticator's members as injectable, keyed as "members/" plus the
   * class name; its constructor relies on this when it injects itself from the application graph.
   */
  private static final String[] INJECTS = { "members/com.torlanor.app.authenticator.AccountAuthenticator", };
  private static final Class<?>[] STATIC_INJECTIONS = { };
  private static final Class<?>[] INCLUDES = { };

  public DataModule$$ModuleAdapter() {
    // overrides false, complete false and library true, as on the module annotation.
    super(DataModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, false, true);
  }

  /**
   * Keys must match the requests exactly. A qualified String such as the client id is keyed
   * "@...ClientId()/java.lang.String", so a request for a plain String would not find it.
   */
  @Override public void getBindings(BindingsGroup map, DataModule module) {
    map.contributeProvidesBinding("android.content.SharedPreferences", new ProvideSharedPreferencesProvidesAdapter(module));
    map.contributeProvidesBinding("retrofit.Endpoint", new ProvideEndpointProvidesAdapter(module));
    // The client id and client secret are both Strings; only the qualifier prefix tells the two
    // keys apart.
    map.contributeProvidesBinding("@com.torlanor.app.data.api.ClientId()/java.lang.String", new ProvideClientIdProvidesAdapter(module));
    map.contributeProvidesBinding("@com.torlanor.app.data.api.ClientSecret()/java.lang.String", new ProvideClientSecretProvidesAdapter(module));
    // The user id and postal code bindings both produce a StringPreference from SharedPreferences
    // and differ only in their qualifier keys.
    map.contributeProvidesBinding("@com.torlanor.app.data.MyUserIdPreference()/com.torlanor.app.data.prefs.StringPreference", new ProvideMyUserIdProvidesAdapter(module));
    map.contributeProvidesBinding("@com.torlanor.app.data.PostalCodePreference()/com.torlanor.app.data.prefs.StringPreference", new ProvidePostalCodeProvidesAdapter(module));
    map.contributeProvidesBinding("android.accounts.AccountManager", new ProvideAccountManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.squareup.okhttp.OkHttpClient", new ProvideOkHttpClientProvidesAdapter(module));
    map.contributeProvidesBinding("com.google.gson.Gson", new ProvideGsonProvidesAdapter(module));
    map.contributeProvidesBinding("com.torlanor.app.data.api.ApiService", new ProvideApiServiceProvidesAdapter(module));
    map.contributeProvidesBinding("com.torlanor.app.data.ApiDatabase", new ProvideApiDatabaseProvidesAdapter(module));
    map.contributeProvidesBinding("com.squareup.picasso.Picasso", new ProvidePicassoProvidesAdapter(module));
  }

  /**
   * Needs no other binding, so it has no attach or getDependencies and get calls the module
   * directly.
   */
  public static final class ProvideSharedPreferencesProvidesAdapter extends ProvidesBinding<SharedPreferences> implements Provider<SharedPreferences> {
    private final DataModule module;

    public ProvideSharedPreferencesProvidesAdapter(DataModule module) {
      // The arguments are the key, true for singleton so the graph builds one instance and reuses
      // it, and the module and method names used in error messages.
      super("android.content.SharedPreferences", true, "com.torlanor.app.data.DataModule", "provideSharedPreferences");
      this.module = module;
      // Marked as library, as is the module, so the graph does not report the binding when nothing
      // uses it.
      setLibrary(true);
    }

    @Override public SharedPreferences get() {
      return module.provideSharedPreferences();
    }
  }

  public static final class ProvideEndpointProvidesAdapter extends ProvidesBinding<Endpoint> implements Provider<Endpoint> {
    private final DataModule module;
    /**
     * Filled in attach; get must not run before the graph has linked this binding.
     */
    private Binding<SharedPreferences> preferences;

    public ProvideEndpointProvidesAdapter(DataModule module) {
      super("retrofit.Endpoint", true, "com.torlanor.app.data.DataModule", "provideEndpoint");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // The Linker may hand back a binding that is not linked yet; it is only read in get, after
      // linking has finished.
      preferences = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", DataModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reported so the graph knows that Endpoint depends on SharedPreferences when it validates
      // or orders linking.
      getBindings.add(preferences);
    }

    @Override public Endpoint get() {
      // preferences.get() returns the single shared SharedPreferences, so Endpoint reads the same
      // preferences as the user id and postal code bindings.
      return module.provideEndpoint(preferences.get());
    }
  }

  public static final class ProvideClientIdProvidesAdapter extends ProvidesBinding<String> implements Provider<String> {
    private final DataModule module;

    public ProvideClientIdProvidesAdapter(DataModule module) {
      super("@com.torlanor.app.data.api.ClientId()/java.lang.String", true, "com.torlanor.app.data.DataModule", "provideClientId");
      this.module = module;
      setLibrary(true);
    }

    @Override public String get() {
      return module.provideClientId();
    }
  }

  public static final class ProvideClientSecretProvidesAdapter extends ProvidesBinding<String> implements Provider<String> {
    private final DataModule module;

    public ProvideClientSecretProvidesAdapter(DataModule module) {
      super("@com.torlanor.app.data.api.ClientSecret()/java.lang.String", true, "com.torlanor.app.data.DataModule", "provideClientSecret");
      this.module = module;
      setLibrary(true);
    }

    @Override public String get() {
      return module.provideClientSecret();
    }
  }

  public static final class ProvideMyUserIdProvidesAdapter extends ProvidesBinding<StringPreference> implements Provider<StringPreference> {
    private final DataModule module;
    private Binding<SharedPreferences> preferences;

    public ProvideMyUserIdProvidesAdapter(DataModule module) {
      super("@com.torlanor.app.data.MyUserIdPreference()/com.torlanor.app.data.prefs.StringPreference", true, "com.torlanor.app.data.DataModule", "provideMyUserId");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      preferences = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", DataModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(preferences);
    }

    @Override public StringPreference get() {
      // Because the binding is a singleton, LoginBaseFragment and every other injection point
      // share one StringPreference for the user id.
      return module.provideMyUserId(preferences.get());
    }
  }

  public static final class ProvidePostalCodeProvidesAdapter extends ProvidesBinding<StringPreference> implements Provider<StringPreference> {
    private final DataModule module;
    private Binding<SharedPreferences> preferences;

    public ProvidePostalCodeProvidesAdapter(DataModule module) {
      super("@com.torlanor.app.data.PostalCodePreference()/com.torlanor.app.data.prefs.StringPreference", true, "com.torlanor.app.data.DataModule", "providePostalCode");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      preferences = (Binding<SharedPreferences>) linker.requestBinding("android.content.SharedPreferences", DataModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(preferences);
    }

    @Override public StringPreference get() {
      // Built from the same SharedPreferences instance as the user id preference.
      return module.providePostalCode(preferences.get());
    }
  }

  public static final class ProvideAccountManagerProvidesAdapter extends ProvidesBinding<AccountManager> implements Provider<AccountManager> {
    private final DataModule module;

    public ProvideAccountManagerProvidesAdapter(DataModule module) {
      super("android.accounts.AccountManager", true, "com.torlanor.app.data.DataModule", "provideAccountManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public AccountManager get() {
      // Needs no dependency; the one AccountManager is shared by LoginBaseFragment and ApiService.
      return module.provideAccountManager();
    }
  }

  public static final class ProvideOkHttpClientProvidesAdapter extends ProvidesBinding<OkHttpClient> implements Provider<OkHttpClient> {
    private final DataModule module;

    public ProvideOkHttpClientProvidesAdapter(DataModule module) {
      super("com.squareup.okhttp.OkHttpClient", true, "com.torlanor.app.data.DataModule", "provideOkHttpClient");
      this.module = module;
      setLibrary(true);
    }

    @Override public OkHttpClient get() {
      // A single client is built, and both ApiService and Picasso reuse it.
      return module.provideOkHttpClient();
    }
  }

  public static final class ProvideGsonProvidesAdapter extends ProvidesBinding<Gson> implements Provider<Gson> {
    private final DataModule module;

    public ProvideGsonProvidesAdapter(DataModule module) {
      super("com.google.gson.Gson", true, "com.torlanor.app.data.DataModule", "provideGson");
      this.module = module;
      setLibrary(true);
    }

    @Override public Gson get() {
      return module.provideGson();
    }
  }

  public static final class ProvideApiServiceProvidesAdapter extends ProvidesBinding<ApiService> implements Provider<ApiService> {
    private final DataModule module;
    private Binding<Endpoint> endpoint;
    private Binding<OkHttpClient> client;
    private Binding<Gson> gson;
    /**
     * One field per parameter of provideApiService; each is filled in attach.
     */
    private Binding<AccountManager> accountManager;

    public ProvideApiServiceProvidesAdapter(DataModule module) {
      super("com.torlanor.app.data.api.ApiService", true, "com.torlanor.app.data.DataModule", "provideApiService");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // The order of the requests does not matter, but the order of the arguments in get does,
      // because it must match provideApiService's parameters.
      endpoint = (Binding<Endpoint>) linker.requestBinding("retrofit.Endpoint", DataModule.class, getClass().getClassLoader());
      client = (Binding<OkHttpClient>) linker.requestBinding("com.squareup.okhttp.OkHttpClient", DataModule.class, getClass().getClassLoader());
      gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", DataModule.class, getClass().getClassLoader());
      accountManager = (Binding<AccountManager>) linker.requestBinding("android.accounts.AccountManager", DataModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // All four are reported, so a missing provider for any of them shows up when the graph is
      // validated instead of on the first get.
      getBindings.add(endpoint);
      getBindings.add(client);
      getBindings.add(gson);
      getBindings.add(accountManager);
    }

    @Override public ApiService get() {
      // Passes Endpoint, client, Gson and AccountManager in that order. As a singleton, the one
      // ApiService is shared by ApiDatabase, the login fragments and AccountAuthenticator.
      return module.provideApiService(endpoint.get(), client.get(), gson.get(), accountManager.get());
    }
  }

  public static final class ProvideApiDatabaseProvidesAdapter extends ProvidesBinding<ApiDatabase> implements Provider<ApiDatabase> {
    private final DataModule module;
    private Binding<ApiService> apiService;

    public ProvideApiDatabaseProvidesAdapter(DataModule module) {
      super("com.torlanor.app.data.ApiDatabase", true, "com.torlanor.app.data.DataModule", "provideApiDatabase");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      // ApiDatabase depends only on ApiService, which in turn pulls in the four bindings above.
      apiService = (Binding<ApiService>) linker.requestBinding("com.torlanor.app.data.api.ApiService", DataModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(apiService);
    }

    @Override public ApiDatabase get() {
      // ApiDatabase wraps the same ApiService instance that the fragments inject, so both go
      // through one client and one account manager.
      return module.provideApiDatabase(apiService.get());
    }
  }

  public static final class ProvidePicassoProvidesAdapter extends ProvidesBinding<Picasso> implements Provider<Picasso> {
    private final DataModule module;
    private Binding<OkHttpClient> client;
    private Binding<Endpoint> endpoint;

    public ProvidePicassoProvidesAdapter(DataModule module) {
      super("com.squareup.picasso.Picasso", true, "com.torlanor.app.data.DataModule", "providePicasso");
      this.module = module;
      setLibrary(true);
    }

    @SuppressWarnings("unchecked")
    @Override public void attach(Linker linker) {
      client = (Binding<OkHttpClient>) linker.requestBinding("com.squareup.okhttp.OkHttpClient", DataModule.class, getClass().getClassLoader());
      // Both dependencies are also used by ApiService, so Picasso gets the same client and
      // endpoint objects as the API calls.
      endpoint = (Binding<Endpoint>) linker.requestBinding("retrofit.Endpoint", DataModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(client);
      getBindings.add(endpoint);
    }

    @Override public Picasso get() {
      // The client comes first and the endpoint second, matching providePicasso's parameter order.
      return module.providePicasso(client.get(), endpoint.get());
    }
  }
}
