/*
 * Dagger binding that builds TorlanorItemFragment and fills its injected fields. attach must run
 * first: it asks the linker for bindings of the five dependencies and for the members binding of
 * DynamicFragment. getDependencies reports all six as member-injection dependencies. injectMembers
 * copies a value from each binding into the fragment, then lets the superclass binding inject its
 * own fields.
 */
package com.torlanor.app.ui;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Picasso;
import com.torlanor.app.data.ApiDatabase;
import com.torlanor.app.data.api.ApiService;
import com.torlanor.app.data.prefs.StringPreference;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Binds the fields annotated with "@Inject" for the class:
 * TorlanorItemFragment
 */
public final class TorlanorItemFragment$$InjectAdapter extends Binding<TorlanorItemFragment>
    implements Provider<TorlanorItemFragment>, MembersInjector<TorlanorItemFragment> {
  /**
   * Each of these fields stays null until attach runs, so get and injectMembers depend on attach
   * having been called first.
   */
  private Binding<Picasso> picasso;
  private Binding<OkHttpClient> client;
  private Binding<ApiDatabase> apiDatabase;
  private Binding<StringPreference> myUserId;
  private Binding<ApiService> apiService;
  private Binding<DynamicFragment> supertype;

  public TorlanorItemFragment$$InjectAdapter() {
    // The arguments are the provide key, the members key, false for not a singleton, and the class
    // that requires it, so get builds a new fragment on every call.
    super("com.torlanor.app.ui.TorlanorItemFragment",
        "members/com.torlanor.app.ui.TorlanorItemFragment", false,
        TorlanorItemFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked") // There is no type safe way to request bindings by dynamic class
  @Override public void attach(Linker linker) {
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", TorlanorItemFragment.class, getClass().getClassLoader());
    client = (Binding<OkHttpClient>) linker.requestBinding("com.squareup.okhttp.OkHttpClient", TorlanorItemFragment.class, getClass().getClassLoader());
    apiDatabase = (Binding<ApiDatabase>) linker.requestBinding("com.torlanor.app.data.ApiDatabase", TorlanorItemFragment.class, getClass().getClassLoader());
    // The key carries the MyUserIdPreference qualifier, so this resolves the qualified
    // StringPreference and not a plain one.
    myUserId = (Binding<StringPreference>) linker.requestBinding("@com.torlanor.app.data.MyUserIdPreference()/com.torlanor.app.data.prefs.StringPreference", TorlanorItemFragment.class, getClass().getClassLoader());
    apiService = (Binding<ApiService>) linker.requestBinding("com.torlanor.app.data.api.ApiService", TorlanorItemFragment.class, getClass().getClassLoader());
    // The members/ key asks only for field injection of the superclass, not for constructing a
    // DynamicFragment.
    supertype = (Binding<DynamicFragment>) linker.requestBinding("members/com.torlanor.app.ui.DynamicFragment", TorlanorItemFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Nothing goes into getBindings, because construction uses the no-argument constructor and needs
   * no dependencies. All six are used only for member injection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(picasso);
    injectMembersBindings.add(client);
    injectMembersBindings.add(apiDatabase);
    injectMembersBindings.add(myUserId);
    injectMembersBindings.add(apiService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public TorlanorItemFragment get() {
    // Constructs with the no-argument constructor, then injects fields the same way as for an
    // instance created elsewhere.
    TorlanorItemFragment result = new TorlanorItemFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TorlanorItemFragment object) {
    object.picasso = picasso.get();
    object.client = client.get();
    object.apiDatabase = apiDatabase.get();
    object.myUserId = myUserId.get();
    object.apiService = apiService.get();
    // Superclass fields are injected last, after this class's five fields.
    supertype.injectMembers(object);
  }

}
