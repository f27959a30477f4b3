/*
 * Dagger binding that builds EditTorlanorGarageSaleActivity and injects its fields. attach must
 * run first: it looks up the ApiDatabase binding, the Picasso binding and the members binding of
 * DialogFragmentActivity by their string keys. getDependencies reports all three as
 * members-injection dependencies. injectMembers fills the two own fields from their bindings and
 * then lets the parent-class binding inject the inherited ones, and get builds an instance with
 * the no-argument constructor before calling injectMembers.
 */
package com.torlanor.app.ui;

import com.squareup.picasso.Picasso;
import com.torlanor.app.data.ApiDatabase;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class EditTorlanorGarageSaleActivity$$InjectAdapter extends Binding<EditTorlanorGarageSaleActivity> implements Provider<EditTorlanorGarageSaleActivity>, MembersInjector<EditTorlanorGarageSaleActivity> {
  private Binding<ApiDatabase> apiDatabase;
  private Binding<Picasso> picasso;
  private Binding<DialogFragmentActivity> supertype;

  public EditTorlanorGarageSaleActivity$$InjectAdapter() {
    // Registers under both the plain class key and the members/ key, and the false argument marks
    // the binding as not singleton, so each get builds a new activity.
    super("com.torlanor.app.ui.EditTorlanorGarageSaleActivity", "members/com.torlanor.app.ui.EditTorlanorGarageSaleActivity", false, com.torlanor.app.ui.EditTorlanorGarageSaleActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    apiDatabase = (Binding<ApiDatabase>) linker.requestBinding("com.torlanor.app.data.ApiDatabase", com.torlanor.app.ui.EditTorlanorGarageSaleActivity.class, getClass().getClassLoader());
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", com.torlanor.app.ui.EditTorlanorGarageSaleActivity.class, getClass().getClassLoader());
    // The parent class is requested by its members/ key because only its field injection is needed
    // here, not a way to construct it.
    supertype = (Binding<DialogFragmentActivity>) linker.requestBinding("members/com.torlanor.app.ui.DialogFragmentActivity", com.torlanor.app.ui.EditTorlanorGarageSaleActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // getBindings stays empty because construction takes no injected arguments, and all three
    // dependencies serve field injection.
    injectMembersBindings.add(apiDatabase);
    injectMembersBindings.add(picasso);
    injectMembersBindings.add(supertype);
  }

  @Override
  public com.torlanor.app.ui.EditTorlanorGarageSaleActivity get() {
    com.torlanor.app.ui.EditTorlanorGarageSaleActivity result = new com.torlanor.app.ui.EditTorlanorGarageSaleActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(com.torlanor.app.ui.EditTorlanorGarageSaleActivity object) {
    // attach must have run before this, or these binding fields are still null. Own fields are set
    // first, then the parent binding injects the inherited fields.
    object.apiDatabase = apiDatabase.get();
    object.picasso = picasso.get();
    supertype.injectMembers(object);
  }

}
