/*
 * Supplies ConversationFragment's injected dependencies through Dagger's binding graph. attach
 * looks up one binding per dependency, and getDependencies reports them to the graph.
 * injectMembers copies each binding's value into the fragment and then hands it to the
 * ItemListFragment members binding. get builds a fresh fragment and injects it, so attach must run
 * before get or injectMembers, because the binding fields start out null.
 */
package com.torlanor.app.ui;

import com.squareup.picasso.Picasso;
import com.torlanor.app.data.ApiDatabase;
import com.torlanor.app.data.api.ApiService;
import com.torlanor.app.data.prefs.StringPreference;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ConversationFragment$$InjectAdapter extends Binding<ConversationFragment> implements Provider<ConversationFragment>, MembersInjector<ConversationFragment> {
  private Binding<Picasso> picasso;
  private Binding<ApiDatabase> apiDatabase;
  private Binding<ApiService> apiService;
  private Binding<StringPreference> myUserId;
  private Binding<ItemListFragment> supertype;

  public ConversationFragment$$InjectAdapter() {
    // The provides key and the members key name the same class, and the false flag marks this
    // binding as not a singleton.
    super("com.torlanor.app.ui.ConversationFragment", "members/com.torlanor.app.ui.ConversationFragment", false, ConversationFragment.class);
  }
  @Override public void attach(Linker linker) {
    picasso = (Binding<com.squareup.picasso.Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", ConversationFragment.class, getClass().getClassLoader());
    apiDatabase = (Binding<com.torlanor.app.data.ApiDatabase>) linker.requestBinding("com.torlanor.app.data.ApiDatabase", ConversationFragment.class, getClass().getClassLoader());
    apiService = (Binding<com.torlanor.app.data.api.ApiService>) linker.requestBinding("com.torlanor.app.data.api.ApiService", ConversationFragment.class, getClass().getClassLoader());
    // The user id preference is keyed by its qualifier annotation plus its type, so it resolves
    // only to the StringPreference bound under that qualifier.
    myUserId = (Binding<com.torlanor.app.data.prefs.StringPreference>) linker.requestBinding("@com.torlanor.app.data.MyUserIdPreference()/com.torlanor.app.data.prefs.StringPreference", ConversationFragment.class, getClass().getClassLoader());
    // Requesting the members key of ItemListFragment lets that superclass's injected fields be
    // filled by its own binding.
    supertype = (Binding<ItemListFragment>) linker.requestBinding("members/com.torlanor.app.ui.ItemListFragment", ConversationFragment.class, getClass().getClassLoader(), false, true);
  }
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(picasso);
    injectMembersBindings.add(apiDatabase);
    injectMembersBindings.add(apiService);
    injectMembersBindings.add(myUserId);
    injectMembersBindings.add(supertype);
  }
  @Override public ConversationFragment get() {
    ConversationFragment result = new ConversationFragment();
    injectMembers(result);
    return result;
  }
  @Override public void injectMembers(ConversationFragment object) {
    object.picasso = picasso.get();
    object.apiDatabase = apiDatabase.get();
    object.apiService = apiService.get();
    object.myUserId = myUserId.get();
    // Superclass fields are filled after this class's own fields; without this call, inherited
    // injected fields would stay unset.
    supertype.injectMembers(object);
  }
}
