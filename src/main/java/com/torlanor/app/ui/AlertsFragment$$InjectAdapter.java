package com.torlanor.app.ui;

import com.torlanor.app.data.ApiDatabase;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<AlertsFragment>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting the annotated fields.</li>
 * <li>Injecting the fields of the most-derived class first.</li>
 * <li>Delegating injection of the fields of superclasses to their bindings.</li>
 * </ul>
 */
public final class AlertsFragment$$InjectAdapter extends Binding<AlertsFragment> implements Provider<AlertsFragment>, MembersInjector<AlertsFragment> {
  private Binding<ApiDatabase> apiDatabase;
  private Binding<ItemListFragment> supertype;

  /**
   * false means the binding is not a singleton; get() returns a new fragment each time.
   */
  public AlertsFragment$$InjectAdapter() {
    super("com.torlanor.app.ui.AlertsFragment", "members/com.torlanor.app.ui.AlertsFragment", false, AlertsFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    apiDatabase = (Binding<ApiDatabase>) linker.requestBinding("com.torlanor.app.data.ApiDatabase", AlertsFragment.class, getClass().getClassLoader());
    // The trailing flags are mustHaveInjections = false and library = true for the superclass
    // members binding.
    supertype = (Binding<ItemListFragment>) linker.requestBinding("members/com.torlanor.app.ui.ItemListFragment", AlertsFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are used only for field injection, so they are member dependencies, not
    // get-dependencies.
    injectMembersBindings.add(apiDatabase);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AlertsFragment get() {
    AlertsFragment result = new AlertsFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AlertsFragment object) {
    // The fields of this class are set before the superclass fields are injected.
    object.apiDatabase = apiDatabase.get();
    supertype.injectMembers(object);
  }

}
