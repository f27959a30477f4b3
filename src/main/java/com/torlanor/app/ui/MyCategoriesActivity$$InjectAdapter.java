/*
 * Lets Dagger build and fill a MyCategoriesActivity. attach asks the linker for the ApiDatabase
 * binding and for BaseActivity's members binding, getDependencies reports both, and injectMembers
 * sets apiDatabase and then hands the object to the superclass injector. attach must run before
 * get or injectMembers, because both binding fields start out null.
 */
package com.torlanor.app.ui;

import com.torlanor.app.data.ApiDatabase;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class for Dagger to inject dependencies into {@link MyCategoriesActivity}.
 */
public final class MyCategoriesActivity$$InjectAdapter extends Binding<MyCategoriesActivity> implements Provider<MyCategoriesActivity>, MembersInjector<MyCategoriesActivity> {
  private Binding<ApiDatabase> apiDatabase;
  private Binding<BaseActivity> supertype;

  public MyCategoriesActivity$$InjectAdapter() {
    // The binding is registered under both the plain key and the members/ key, and false marks it
    // as not a singleton, so each get() builds a new activity.
    super("com.torlanor.app.ui.MyCategoriesActivity", "members/com.torlanor.app.ui.MyCategoriesActivity", false, MyCategoriesActivity.class);
  }

  @Override public void attach(Linker linker) {
    apiDatabase = (Binding<ApiDatabase>) linker.requestBinding("com.torlanor.app.data.ApiDatabase", MyCategoriesActivity.class, getClass().getClassLoader());
    // This asks for the injector of BaseActivity's fields, so fields declared in the superclass
    // are filled as well.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.torlanor.app.ui.BaseActivity", MyCategoriesActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Both bindings go only into the members-injection set, because get() needs nothing beyond the
   * no-argument constructor.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(apiDatabase);
    injectMembersBindings.add(supertype);
  }

  @Override public MyCategoriesActivity get() {
    MyCategoriesActivity result = new MyCategoriesActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(MyCategoriesActivity object) {
    object.apiDatabase = apiDatabase.get();
    // The subclass field is set first, then the superclass fields.
    supertype.injectMembers(object);
  }

}
