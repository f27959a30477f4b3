/*
 * Dagger binding that creates TorlanorGarageSaleFragment and fills its injected fields. attach
 * asks the Linker for bindings of the five injected types and for the members binding of
 * DynamicFragment. getDependencies reports all six as member-injection dependencies. injectMembers
 * copies each binding's current value into the matching field, then lets the DynamicFragment
 * binding fill the inherited members. attach must run before get or injectMembers, because every
 * binding field stays null until then.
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

public final class TorlanorGarageSaleFragment$$InjectAdapter extends Binding<TorlanorGarageSaleFragment>
    implements Provider<TorlanorGarageSaleFragment>, MembersInjector<TorlanorGarageSaleFragment> {
  private Binding<Picasso> picasso;
  private Binding<OkHttpClient> client;
  private Binding<ApiDatabase> apiDatabase;
  private Binding<StringPreference> myUserId;
  private Binding<ApiService> apiService;
  private Binding<DynamicFragment> supertype;

  public TorlanorGarageSaleFragment$$InjectAdapter() {
    // The first key provides the type and the second, prefixed with members/, injects an existing
    // instance; false means each get builds a new fragment rather than one shared instance.
    super("com.torlanor.app.ui.TorlanorGarageSaleFragment", "members/com.torlanor.app.ui.TorlanorGarageSaleFragment", false, TorlanorGarageSaleFragment.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", TorlanorGarageSaleFragment.class, getClass().getClassLoader());
    client = (Binding<OkHttpClient>) linker.requestBinding("com.squareup.okhttp.OkHttpClient", TorlanorGarageSaleFragment.class, getClass().getClassLoader());
    apiDatabase = (Binding<ApiDatabase>) linker.requestBinding("com.torlanor.app.data.ApiDatabase", TorlanorGarageSaleFragment.class, getClass().getClassLoader());
    // The qualifier annotation sits in front of the type in the key, so this resolves only the
    // StringPreference bound with MyUserIdPreference, not any other StringPreference.
    myUserId = (Binding<StringPreference>) linker.requestBinding("@com.torlanor.app.data.MyUserIdPreference()/com.torlanor.app.data.prefs.StringPreference", TorlanorGarageSaleFragment.class, getClass().getClassLoader());
    apiService = (Binding<ApiService>) linker.requestBinding("com.torlanor.app.data.api.ApiService", TorlanorGarageSaleFragment.class, getClass().getClassLoader());
    // The members/ key asks only for field injection of the superclass, and the false flag lets
    // DynamicFragment have nothing to inject.
    supertype = (Binding<DynamicFragment>) linker.requestBinding("members/com.torlanor.app.ui.DynamicFragment", TorlanorGarageSaleFragment.class, getClass().getClassLoader(), false, true);
  }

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
  public TorlanorGarageSaleFragment get() {
    // The public no-argument constructor is used, then fields are filled exactly as for a fragment
    // the framework created.
    TorlanorGarageSaleFragment result = new TorlanorGarageSaleFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TorlanorGarageSaleFragment object) {
    object.picasso = picasso.get();
    object.client = client.get();
    object.apiDatabase = apiDatabase.get();
    object.myUserId = myUserId.get();
    object.apiService = apiService.get();
    // This class's own fields are set first and the inherited ones last.
    supertype.injectMembers(object);
  }
}
