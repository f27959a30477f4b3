/*
 * Lets Dagger create and fill a TorlanorAutomotiveFragment. attach looks up one binding for each
 * injected dependency and for the superclass members. getDependencies reports those bindings to
 * the graph, and injectMembers copies one instance from each into the fragment's fields before it
 * passes the object on to the DynamicFragment members binding. attach has to run before get or
 * injectMembers, because both read the bindings that attach stores.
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

public final class TorlanorAutomotiveFragment$$InjectAdapter extends Binding<com.torlanor.app.ui.TorlanorAutomotiveFragment> implements Provider<com.torlanor.app.ui.TorlanorAutomotiveFragment>, MembersInjector<com.torlanor.app.ui.TorlanorAutomotiveFragment> {
  private Binding<Picasso> picasso;
  private Binding<OkHttpClient> client;
  private Binding<ApiDatabase> apiDatabase;
  private Binding<StringPreference> myUserId;
  private Binding<ApiService> apiService;
  private Binding<DynamicFragment> supertype;

  public TorlanorAutomotiveFragment$$InjectAdapter() {
    // The provide key is the plain class name and the members key carries the members/ prefix. The
    // false argument marks the binding as not a singleton, so each get builds a new fragment.
    super("com.torlanor.app.ui.TorlanorAutomotiveFragment", "members/com.torlanor.app.ui.TorlanorAutomotiveFragment", false, com.torlanor.app.ui.TorlanorAutomotiveFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", com.torlanor.app.ui.TorlanorAutomotiveFragment.class, getClass().getClassLoader());
    client = (Binding<OkHttpClient>) linker.requestBinding("com.squareup.okhttp.OkHttpClient", com.torlanor.app.ui.TorlanorAutomotiveFragment.class, getClass().getClassLoader());
    apiDatabase = (Binding<ApiDatabase>) linker.requestBinding("com.torlanor.app.data.ApiDatabase", com.torlanor.app.ui.TorlanorAutomotiveFragment.class, getClass().getClassLoader());
    // The key starts with the qualifier annotation, so only a StringPreference bound with
    // MyUserIdPreference can satisfy it, not any other StringPreference.
    myUserId = (Binding<StringPreference>) linker.requestBinding("@com.torlanor.app.data.MyUserIdPreference()/com.torlanor.app.data.prefs.StringPreference", com.torlanor.app.ui.TorlanorAutomotiveFragment.class, getClass().getClassLoader());
    apiService = (Binding<ApiService>) linker.requestBinding("com.torlanor.app.data.api.ApiService", com.torlanor.app.ui.TorlanorAutomotiveFragment.class, getClass().getClassLoader());
    // Requests only the members injection of DynamicFragment, so the superclass fields can be
    // filled without building a second object.
    supertype = (Binding<DynamicFragment>) linker.requestBinding("members/com.torlanor.app.ui.DynamicFragment", com.torlanor.app.ui.TorlanorAutomotiveFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into the members set and none into the get set, because the fragment is
    // built with its no-argument constructor and all of its dependencies arrive through fields.
    injectMembersBindings.add(picasso);
    injectMembersBindings.add(client);
    injectMembersBindings.add(apiDatabase);
    injectMembersBindings.add(myUserId);
    injectMembersBindings.add(apiService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public com.torlanor.app.ui.TorlanorAutomotiveFragment get() {
    // The constructor takes no dependencies, so the new object is complete only after
    // injectMembers runs.
    com.torlanor.app.ui.TorlanorAutomotiveFragment result = new com.torlanor.app.ui.TorlanorAutomotiveFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(com.torlanor.app.ui.TorlanorAutomotiveFragment object) {
    object.picasso = picasso.get();
    object.client = client.get();
    object.apiDatabase = apiDatabase.get();
    object.myUserId = myUserId.get();
    object.apiService = apiService.get();
    // The superclass fields are filled last, after this class's own five fields are set.
    supertype.injectMembers(object);
  }

}
