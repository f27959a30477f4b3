/*
 * Supplies MyNotificationsActivity instances to Dagger and injects their fields. attach must run
 * before anything else: it resolves the ApiDatabase binding and the BaseActivity members binding
 * through the linker. get constructs a new activity each time and hands it to injectMembers.
 * injectMembers assigns apiDatabase first and then delegates the inherited fields to the supertype
 * binding.
 */
package com.torlanor.app.ui;

import com.torlanor.app.data.ApiDatabase;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MyNotificationsActivity$$InjectAdapter extends Binding<MyNotificationsActivity> implements Provider<MyNotificationsActivity>, MembersInjector<MyNotificationsActivity> {
  private Binding<ApiDatabase> apiDatabase;
  private Binding<BaseActivity> supertype;

  public MyNotificationsActivity$$InjectAdapter() {
    super("com.torlanor.app.ui.MyNotificationsActivity", "members/com.torlanor.app.ui.MyNotificationsActivity", false, MyNotificationsActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    apiDatabase = (Binding<ApiDatabase>) linker.requestBinding("com.torlanor.app.data.ApiDatabase", MyNotificationsActivity.class, getClass().getClassLoader());
    // The members/ prefix asks only for field injection of BaseActivity, not for construction.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.torlanor.app.ui.BaseActivity", MyNotificationsActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(apiDatabase);
    injectMembersBindings.add(supertype);
  }

  @Override
  public MyNotificationsActivity get() {
    MyNotificationsActivity result = new MyNotificationsActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MyNotificationsActivity object) {
    object.apiDatabase = apiDatabase.get();
    supertype.injectMembers(object);
  }

}
