/*
 * Supplies MyPromotedItemsActivity instances to Dagger and fills their injected fields. attach
 * looks up bindings by key for Picasso, ApiDatabase and BaseActivity's members, and
 * getDependencies reports those three bindings to the linker. get builds an activity with the
 * no-argument constructor and passes it to injectMembers. injectMembers sets this class's two
 * fields and then lets the BaseActivity binding fill the inherited ones. attach must run before
 * get or injectMembers, because the three binding fields are null until it does.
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
 * A Dagger adapter for the com.torlanor.app.ui.MyPromotedItemsActivity class.
 */
public final class MyPromotedItemsActivity$$InjectAdapter extends Binding<MyPromotedItemsActivity>
    implements Provider<MyPromotedItemsActivity>, MembersInjector<MyPromotedItemsActivity> {
  private Binding<Picasso> picasso;
  private Binding<ApiDatabase> apiDatabase;
  private Binding<BaseActivity> supertype;

  public MyPromotedItemsActivity$$InjectAdapter() {
    // The first key is used to provide the type and the "members/" key is used for field injection
    // only; false marks the binding as not a singleton.
    super("com.torlanor.app.ui.MyPromotedItemsActivity", "members/com.torlanor.app.ui.MyPromotedItemsActivity", false, MyPromotedItemsActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", MyPromotedItemsActivity.class, getClass().getClassLoader());
    apiDatabase = (Binding<ApiDatabase>) linker.requestBinding("com.torlanor.app.data.ApiDatabase", MyPromotedItemsActivity.class, getClass().getClassLoader());
    // The "members/" key asks only for BaseActivity's field injection, never for a BaseActivity
    // instance.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.torlanor.app.ui.BaseActivity", MyPromotedItemsActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three go into the members set and none into the get set, because construction needs no
    // injected arguments.
    injectMembersBindings.add(picasso);
    injectMembersBindings.add(apiDatabase);
    injectMembersBindings.add(supertype);
  }

  @Override
  public MyPromotedItemsActivity get() {
    MyPromotedItemsActivity result = new MyPromotedItemsActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MyPromotedItemsActivity object) {
    object.picasso = picasso.get();
    object.apiDatabase = apiDatabase.get();
    // Runs after this class's own fields are set, so the BaseActivity fields are filled last.
    supertype.injectMembers(object);
  }

}
