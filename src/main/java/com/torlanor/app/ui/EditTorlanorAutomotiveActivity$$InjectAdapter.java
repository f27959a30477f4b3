/*
 * Lets the Dagger object graph build and inject EditTorlanorAutomotiveActivity. attach() must run
 * before get() or injectMembers(), because it resolves the ApiDatabase, Picasso and
 * DialogFragmentActivity member bindings that the later calls read. getDependencies() reports all
 * three as member-injection dependencies, and injectMembers() fills this class's two fields before
 * handing the same object to the supertype binding.
 */
package com.torlanor.app.ui;

import com.squareup.picasso.Picasso;
import com.torlanor.app.data.ApiDatabase;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class for dagger to perform member injection on EditTorlanorAutomotiveActivity.
 * Dagger injects the fields declared in this Activity and then calls injectMembers() on the
 * DialogFragmentActivity binding so that it can perform injection on its own fields.
 *
 * @see DialogFragmentActivity
 */

public final class EditTorlanorAutomotiveActivity$$InjectAdapter
    extends Binding<EditTorlanorAutomotiveActivity>
          implements Provider<EditTorlanorAutomotiveActivity>, MembersInjector<EditTorlanorAutomotiveActivity>
{
  private Binding<ApiDatabase> apiDatabase;
  private Binding<Picasso> picasso;
  private Binding<DialogFragmentActivity> supertype;

  public EditTorlanorAutomotiveActivity$$InjectAdapter()
  {
    // The first key is used to provide instances and the "members/" key to inject fields only;
    // false marks the binding as not a singleton, so each get() builds a new activity.
    super("com.torlanor.app.ui.EditTorlanorAutomotiveActivity", "members/com.torlanor.app.ui.EditTorlanorAutomotiveActivity", false, com.torlanor.app.ui.EditTorlanorAutomotiveActivity.class);
  }

  @Override
  public void attach(Linker linker)
  {
    apiDatabase = (Binding<ApiDatabase>) linker.requestBinding("com.torlanor.app.data.ApiDatabase", com.torlanor.app.ui.EditTorlanorAutomotiveActivity.class, getClass().getClassLoader());
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", com.torlanor.app.ui.EditTorlanorAutomotiveActivity.class, getClass().getClassLoader());
    // The "members/" key asks for the binding that injects DialogFragmentActivity's own fields
    // rather than one that constructs it.
    supertype = (Binding<DialogFragmentActivity>) linker.requestBinding("members/com.torlanor.app.ui.DialogFragmentActivity", com.torlanor.app.ui.EditTorlanorAutomotiveActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
  {
    // None of the three goes into getBindings, because construction in get() uses only the
    // no-argument constructor.
    injectMembersBindings.add(apiDatabase);
    injectMembersBindings.add(picasso);
    injectMembersBindings.add(supertype);
  }

  /**
   * Creates a new activity and injects it.
   */
  @Override
  public com.torlanor.app.ui.EditTorlanorAutomotiveActivity get()
  {
    com.torlanor.app.ui.EditTorlanorAutomotiveActivity result = new com.torlanor.app.ui.EditTorlanorAutomotiveActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(com.torlanor.app.ui.EditTorlanorAutomotiveActivity object)
  {
    object.apiDatabase = apiDatabase.get();
    object.picasso = picasso.get();
    supertype.injectMembers(object);
  }
}
