/*
 * Supplies MyItemsActivity instances to Dagger and fills their injected fields. attach must run
 * first, because the three binding fields stay null until the linker resolves them there. After
 * that, get constructs an activity and passes it to injectMembers. injectMembers sets the Picasso
 * and ApiDatabase fields, then lets the BaseActivity members binding fill the inherited fields.
 */
package com.torlanor.app.ui;

import com.squareup.picasso.Picasso;
import com.torlanor.app.data.ApiDatabase;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class MyItemsActivity$$InjectAdapter extends Binding<MyItemsActivity> implements Provider<MyItemsActivity>, MembersInjector<MyItemsActivity> {
  private Binding<Picasso> picasso;
  private Binding<ApiDatabase> apiDatabase;
  private Binding<BaseActivity> supertype;

  public MyItemsActivity$$InjectAdapter() {
    // The false argument marks this binding as not a singleton, so each get call builds a new
    // activity instead of reusing one.
    super("com.torlanor.app.ui.MyItemsActivity", "members/com.torlanor.app.ui.MyItemsActivity", false, MyItemsActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", MyItemsActivity.class, getClass().getClassLoader());
    apiDatabase = (Binding<ApiDatabase>) linker.requestBinding("com.torlanor.app.data.ApiDatabase", MyItemsActivity.class, getClass().getClassLoader());
    // The members/ key asks only for field injection into BaseActivity, not for a way to construct
    // one.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.torlanor.app.ui.BaseActivity", MyItemsActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(picasso);
    injectMembersBindings.add(apiDatabase);
    injectMembersBindings.add(supertype);
  }

  @Override
  public MyItemsActivity get() {
    MyItemsActivity result = new MyItemsActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MyItemsActivity object) {
    object.picasso = picasso.get();
    object.apiDatabase = apiDatabase.get();
    supertype.injectMembers(object);
  }

}
