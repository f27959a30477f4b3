/*
 * Dagger binding that creates ItemImageFragment instances and fills their injected fields. attach
 * must run first: it looks up the Picasso binding and the members binding for BaseFragment, and
 * getDependencies reports both so the graph can check they exist. get builds a new fragment and
 * runs injectMembers, which sets picasso and then lets the supertype binding fill the fields
 * BaseFragment declares.
 */
package com.torlanor.app.ui;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ItemImageFragment$$InjectAdapter extends Binding<ItemImageFragment>
    implements Provider<ItemImageFragment>, MembersInjector<ItemImageFragment> {
  private Binding<Picasso> picasso;
  private Binding<BaseFragment> supertype;

  public ItemImageFragment$$InjectAdapter() {
    // The false argument marks the binding as not a singleton, so each get call returns a new
    // fragment.
    super("com.torlanor.app.ui.ItemImageFragment", "members/com.torlanor.app.ui.ItemImageFragment", false, ItemImageFragment.class);
  }

  /**
   * Used internally in ObjectGraphs to link bindings/providers together.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", ItemImageFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.torlanor.app.ui.BaseFragment", ItemImageFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(picasso);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ItemImageFragment get() {
    ItemImageFragment result = new ItemImageFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ItemImageFragment object) {
    object.picasso = picasso.get();
    supertype.injectMembers(object);
  }
}
