package com.torlanor.app.ui;

import com.squareup.picasso.Picasso;
import com.torlanor.app.data.ApiDatabase;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} representation of fields in a class,
 * and acts as a {@link Provider} for that class.
 *
 * This class also implements {@link MembersInjector} so that it can
 * inject the provided object's fields directly.
 *
 */
public final class TorlanorItemsFragment$$InjectAdapter extends Binding<TorlanorItemsFragment>
    implements Provider<TorlanorItemsFragment>, MembersInjector<TorlanorItemsFragment> {
  private Binding<ApiDatabase> database;
  private Binding<Picasso> picasso;
  private Binding<PagedMultiItemFragment> supertype;

  public TorlanorItemsFragment$$InjectAdapter() {
    // Registers under the class name and the "members/" key; false marks the binding as not a
    // singleton.
    super("com.torlanor.app.ui.TorlanorItemsFragment", "members/com.torlanor.app.ui.TorlanorItemsFragment", false, TorlanorItemsFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override public void attach(Linker linker) {
    database = (Binding<ApiDatabase>) linker.requestBinding("com.torlanor.app.data.ApiDatabase", TorlanorItemsFragment.class, getClass().getClassLoader());
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", TorlanorItemsFragment.class, getClass().getClassLoader());
    // The "members/" key pulls in field injection for PagedMultiItemFragment, so its fields are
    // filled along with this class's.
    supertype = (Binding<PagedMultiItemFragment>) linker.requestBinding("members/com.torlanor.app.ui.PagedMultiItemFragment", TorlanorItemsFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Returns the set of all objects injected by {@code getBindings} and {@code injectMembers}.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three bindings serve members injection only; get() itself calls just the no-argument
    // constructor.
    injectMembersBindings.add(database);
    injectMembersBindings.add(picasso);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully injected instance of this binding.
   */
  @Override public TorlanorItemsFragment get() {
    // Every call builds a new instance and fills its fields.
    TorlanorItemsFragment result = new TorlanorItemsFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * including those of the supertype.
   */
  @Override public void injectMembers(TorlanorItemsFragment object) {
    // These bindings are set in attach(), which must run before any injection. The supertype's
    // fields are filled after this class's own.
    object.database = database.get();
    object.picasso = picasso.get();
    supertype.injectMembers(object);
  }
}
