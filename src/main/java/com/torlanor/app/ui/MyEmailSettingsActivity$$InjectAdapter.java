/*
 * Lets Dagger build and fill a MyEmailSettingsActivity. attach gets the ApiDatabase binding and
 * BaseActivity's members binding from the linker, getDependencies reports both, and injectMembers
 * sets apiDatabase before calling the superclass injector. Neither get nor injectMembers works
 * before attach has filled both fields.
 */
package com.torlanor.app.ui;

import com.torlanor.app.data.ApiDatabase;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class for Dagger to inject dependencies into {@link MyEmailSettingsActivity}.
 */
public final class MyEmailSettingsActivity$$InjectAdapter extends Binding<MyEmailSettingsActivity> implements Provider<MyEmailSettingsActivity>, MembersInjector<MyEmailSettingsActivity> {
  private Binding<ApiDatabase> apiDatabase;
  private Binding<BaseActivity> supertype;

  public MyEmailSettingsActivity$$InjectAdapter() {
    // The binding is registered under the plain key and the members/ key, and false means it is
    // not a singleton, so each get() makes a new activity.
    super("com.torlanor.app.ui.MyEmailSettingsActivity", "members/com.torlanor.app.ui.MyEmailSettingsActivity", false, MyEmailSettingsActivity.class);
  }

  @Override public void attach(Linker linker) {
    apiDatabase = (Binding<ApiDatabase>) linker.requestBinding("com.torlanor.app.data.ApiDatabase", MyEmailSettingsActivity.class, getClass().getClassLoader());
    // Requesting BaseActivity's members binding makes the superclass fields get filled as well.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.torlanor.app.ui.BaseActivity", MyEmailSettingsActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Only members injection needs these bindings; get() uses the no-argument constructor.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(apiDatabase);
    injectMembersBindings.add(supertype);
  }

  @Override public MyEmailSettingsActivity get() {
    MyEmailSettingsActivity result = new MyEmailSettingsActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(MyEmailSettingsActivity object) {
    object.apiDatabase = apiDatabase.get();
    // The subclass field is set first, then the superclass fields.
    supertype.injectMembers(object);
  }

}
