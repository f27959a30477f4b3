/*
 * Supplies MyTorlanorFragment instances to Dagger and fills their injected fields. attach resolves
 * bindings by key for ApiDatabase, ApiService, Picasso and DynamicFragment's members, and
 * getDependencies reports all four. get constructs the fragment with no arguments and then calls
 * injectMembers. injectMembers sets the three fields of this class and then hands the object to
 * the DynamicFragment binding. The binding fields are null until attach runs, so attach has to
 * come first.
 */
package com.torlanor.app.ui;

import com.squareup.picasso.Picasso;
import com.torlanor.app.data.ApiDatabase;
import com.torlanor.app.data.api.ApiService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger adapter for the com.torlanor.app.ui.MyTorlanorFragment class.
 */
public final class MyTorlanorFragment$$InjectAdapter extends Binding<MyTorlanorFragment>
    implements Provider<MyTorlanorFragment>, MembersInjector<MyTorlanorFragment> {
  private Binding<ApiDatabase> apiDatabase;
  private Binding<ApiService> apiService;
  private Binding<Picasso> picasso;
  private Binding<DynamicFragment> supertype;

  public MyTorlanorFragment$$InjectAdapter() {
    // The provide key comes first and the "members/" key second; false marks the binding as not a
    // singleton.
    super("com.torlanor.app.ui.MyTorlanorFragment", "members/com.torlanor.app.ui.MyTorlanorFragment", false, MyTorlanorFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    apiDatabase = (Binding<ApiDatabase>) linker.requestBinding("com.torlanor.app.data.ApiDatabase", MyTorlanorFragment.class, getClass().getClassLoader());
    apiService = (Binding<ApiService>) linker.requestBinding("com.torlanor.app.data.api.ApiService", MyTorlanorFragment.class, getClass().getClassLoader());
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", MyTorlanorFragment.class, getClass().getClassLoader());
    // Requests only DynamicFragment's field injection through its "members/" key, not a
    // DynamicFragment instance.
    supertype = (Binding<DynamicFragment>) linker.requestBinding("members/com.torlanor.app.ui.DynamicFragment", MyTorlanorFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding is a members dependency, because the constructor takes no injected arguments.
    injectMembersBindings.add(apiDatabase);
    injectMembersBindings.add(apiService);
    injectMembersBindings.add(picasso);
    injectMembersBindings.add(supertype);
  }

  @Override
  public MyTorlanorFragment get() {
    MyTorlanorFragment result = new MyTorlanorFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MyTorlanorFragment object) {
    object.apiDatabase = apiDatabase.get();
    object.apiService = apiService.get();
    object.picasso = picasso.get();
    // The superclass fields are filled after this class's fields.
    supertype.injectMembers(object);
  }

}
