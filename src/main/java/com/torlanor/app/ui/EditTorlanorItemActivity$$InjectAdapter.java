package com.torlanor.app.ui;

import com.squareup.picasso.Picasso;
import com.torlanor.app.data.ApiDatabase;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding that creates EditTorlanorItemActivity instances and injects
 * their members. The linker wires in the dependencies at the correct time.
 */
public final class EditTorlanorItemActivity$$InjectAdapter extends Binding<EditTorlanorItemActivity> implements Provider<EditTorlanorItemActivity>, MembersInjector<EditTorlanorItemActivity> {
  // Bindings for the member fields.
  private Binding<ApiDatabase> apiDatabase;
  private Binding<Picasso> picasso;
  // Bindings for the supertype.
  private Binding<DialogFragmentActivity> supertype;

  /** Create a new binding to inject members into an instance of EditTorlanorItemActivity. */
  public EditTorlanorItemActivity$$InjectAdapter() {
    // The provide key, the members key prefixed "members/", and false meaning a new instance per
    // request rather than a singleton.
    super("com.torlanor.app.ui.EditTorlanorItemActivity", "members/com.torlanor.app.ui.EditTorlanorItemActivity", false, EditTorlanorItemActivity.class);
  }

  /**
   * Attach method links the dependencies within the Linker.
   * This is called prior to getDependencies().
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    apiDatabase = (Binding<ApiDatabase>) linker.requestBinding("com.torlanor.app.data.ApiDatabase", EditTorlanorItemActivity.class, getClass().getClassLoader());
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", EditTorlanorItemActivity.class, getClass().getClassLoader());
    // The supertype is linked by its members key so that DialogFragmentActivity's own injected
    // fields are filled too. The flags allow that class to declare no injections.
    supertype = (Binding<DialogFragmentActivity>) linker.requestBinding("members/com.torlanor.app.ui.DialogFragmentActivity", EditTorlanorItemActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Visit all dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three are members-injection dependencies. None are needed to construct the instance.
    injectMembersBindings.add(apiDatabase);
    injectMembersBindings.add(picasso);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a new EditTorlanorItemActivity with its members injected.
   *
   * @return an instance of the object represented by this binding.
   */
  @Override
  public EditTorlanorItemActivity get() {
    // Builds through the no-arg constructor, then injects the same way an existing instance is
    // injected.
    EditTorlanorItemActivity result = new EditTorlanorItemActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects the members of an EditTorlanorItemActivity using the
   * linked references.
   *
   * @param object an instance of EditTorlanorItemActivity whose members are injected.
   */
  @Override
  public void injectMembers(EditTorlanorItemActivity object) {
    object.apiDatabase = apiDatabase.get();
    object.picasso = picasso.get();
    // The supertype's fields are set after this class's own fields.
    supertype.injectMembers(object);
  }

}
