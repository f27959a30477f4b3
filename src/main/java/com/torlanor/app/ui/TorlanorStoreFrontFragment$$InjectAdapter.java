/*
 * Fills the fragment's injected fields from the object graph through Dagger's Linker. attach
 * resolves four bindings by their string keys, getDependencies reports them to the graph, and get
 * builds a fragment and passes it to injectMembers. Every binding field stays null until attach
 * has run, so get and injectMembers depend on attach having been called first.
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

public final class TorlanorStoreFrontFragment$$InjectAdapter extends Binding<TorlanorStoreFrontFragment>
    implements Provider<TorlanorStoreFrontFragment>, MembersInjector<TorlanorStoreFrontFragment> {

  /**
   * Each binding is looked up in attach by the type's fully qualified name, not by class
   * reference.
   */
  private Binding<ApiService> apiService;
  private Binding<ApiDatabase> apiDatabase;
  private Binding<Picasso> picasso;
  private Binding<DynamicFragment> supertype;

  public TorlanorStoreFrontFragment$$InjectAdapter() {
    // The arguments are the provide key, the members-injection key, false so each get builds a new
    // fragment instead of sharing one, and the class that requires the binding.
    super("com.torlanor.app.ui.TorlanorStoreFrontFragment", "members/com.torlanor.app.ui.TorlanorStoreFrontFragment", false, TorlanorStoreFrontFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    apiService = (Binding<ApiService>) linker.requestBinding("com.torlanor.app.data.api.ApiService", TorlanorStoreFrontFragment.class, getClass().getClassLoader());
    apiDatabase = (Binding<ApiDatabase>) linker.requestBinding("com.torlanor.app.data.ApiDatabase", TorlanorStoreFrontFragment.class, getClass().getClassLoader());
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", TorlanorStoreFrontFragment.class, getClass().getClassLoader());
    // The members/ prefix requests the binding that fills DynamicFragment's own injected fields
    // rather than one that constructs a DynamicFragment.
    supertype = (Binding<DynamicFragment>) linker.requestBinding("members/com.torlanor.app.ui.DynamicFragment", TorlanorStoreFrontFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally retrieve a list of all the dependencies of TorlanorStoreFrontFragment.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four go into the members set and none into getBindings, because each is used only for
    // field injection.
    injectMembersBindings.add(apiService);
    injectMembersBindings.add(apiDatabase);
    injectMembersBindings.add(picasso);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-injected instance of TorlanorStoreFrontFragment.
   */
  @Override
  public TorlanorStoreFrontFragment get() {
    TorlanorStoreFrontFragment result = new TorlanorStoreFrontFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given TorlanorStoreFrontFragment.
   */
  @Override public void injectMembers(TorlanorStoreFrontFragment object) {
    object.apiService = apiService.get();
    object.apiDatabase = apiDatabase.get();
    object.picasso = picasso.get();
    // The superclass's fields are filled after this class's three fields.
    supertype.injectMembers(object);
  }
}
