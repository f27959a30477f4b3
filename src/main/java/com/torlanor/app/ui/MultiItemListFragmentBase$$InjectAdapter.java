/*
 * Connects the fragment's injected members to the dependency graph. attach resolves one binding
 * for the database and one for the members of the DialogFragment parent class, getDependencies
 * reports both, and injectMembers fills apiDatabase and then runs the parent's injection. attach
 * must run before injectMembers, because both bindings are null until then.
 */
package com.torlanor.app.ui;

import com.torlanor.app.data.ApiDatabase;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class MultiItemListFragmentBase$$InjectAdapter extends Binding<MultiItemListFragmentBase> implements MembersInjector<MultiItemListFragmentBase> {
  private Binding<ApiDatabase> apiDatabase;
  private Binding<DialogFragment> supertype;

  public MultiItemListFragmentBase$$InjectAdapter() {
    super(null, "members/com.torlanor.app.ui.MultiItemListFragmentBase", false, MultiItemListFragmentBase.class);
  }

  @Override
  public void attach(Linker linker) {
    apiDatabase = (Binding<ApiDatabase>) linker.requestBinding("com.torlanor.app.data.ApiDatabase", MultiItemListFragmentBase.class, getClass().getClassLoader());
    supertype = (Binding<DialogFragment>) linker.requestBinding("members/com.torlanor.app.ui.DialogFragment", MultiItemListFragmentBase.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(apiDatabase);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(MultiItemListFragmentBase object) {
    object.apiDatabase = apiDatabase.get();
    // Hands off to the parent class's member injection, so its injected fields are filled as well.
    supertype.injectMembers(object);
  }
}
