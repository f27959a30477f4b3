/*
 * Dagger binding that builds and fills a SearchTorlanorItemsFragment. attach resolves the
 * postal-code StringPreference and the TorlanorItemsFragment members binding through the linker,
 * and getDependencies reports both as members dependencies. injectMembers sets postalCode, then
 * hands the object to the supertype binding for its inherited fields. get creates a new fragment
 * and runs the same member injection on it.
 */
package com.torlanor.app.ui;

import com.torlanor.app.data.prefs.StringPreference;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SearchTorlanorItemsFragment$$InjectAdapter extends Binding<SearchTorlanorItemsFragment> implements Provider<SearchTorlanorItemsFragment>, MembersInjector<SearchTorlanorItemsFragment> {
  private Binding<StringPreference> postalCode;
  private Binding<TorlanorItemsFragment> supertype;

  public SearchTorlanorItemsFragment$$InjectAdapter() {
    super("com.torlanor.app.ui.SearchTorlanorItemsFragment", "members/com.torlanor.app.ui.SearchTorlanorItemsFragment", false, SearchTorlanorItemsFragment.class);
  }

  @Override public void attach(Linker linker) {
    // The key joins the qualifier annotation with the type, so only a StringPreference bound with
    // @PostalCodePreference matches.
    postalCode = (Binding<StringPreference>) linker.requestBinding("@com.torlanor.app.data.PostalCodePreference()/com.torlanor.app.data.prefs.StringPreference", SearchTorlanorItemsFragment.class, getClass().getClassLoader());
    supertype = (Binding<TorlanorItemsFragment>) linker.requestBinding("members/com.torlanor.app.ui.TorlanorItemsFragment", SearchTorlanorItemsFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(postalCode);
    injectMembersBindings.add(supertype);
  }

  @Override public SearchTorlanorItemsFragment get() {
    SearchTorlanorItemsFragment result = new SearchTorlanorItemsFragment();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(SearchTorlanorItemsFragment object) {
    object.postalCode = postalCode.get();
    // Inherited fields are filled after this class's own field, through the superclass's
    // members-only binding.
    supertype.injectMembers(object);
  }

}
