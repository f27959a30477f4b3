/*
 * Dagger binding for SettingsActivity. attach looks up bindings for ApiDatabase, AccountManager,
 * Picasso and the DialogFragmentActivity members. getDependencies reports all four as member
 * dependencies so the graph can check them. injectMembers assigns the three services, then passes
 * the activity to the supertype binding for its inherited fields. get constructs a new activity
 * and injects it the same way.
 */
package com.torlanor.app.ui;

import android.accounts.AccountManager;

import com.squareup.picasso.Picasso;
import com.torlanor.app.data.ApiDatabase;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class SettingsActivity$$InjectAdapter extends Binding<SettingsActivity> implements Provider<SettingsActivity>, MembersInjector<SettingsActivity> {
  private Binding<ApiDatabase> apiDatabase;
  private Binding<AccountManager> accountManager;
  private Binding<Picasso> picasso;
  private Binding<DialogFragmentActivity> supertype;

  public SettingsActivity$$InjectAdapter() {
    // The first key is used when the activity itself is requested, and the members/ key when only
    // its fields are injected into an existing instance; false marks the binding as not a
    // singleton.
    super("com.torlanor.app.ui.SettingsActivity", "members/com.torlanor.app.ui.SettingsActivity", false, SettingsActivity.class);
  }

  @Override public void attach(Linker linker) {
    apiDatabase = (Binding<ApiDatabase>) linker.requestBinding("com.torlanor.app.data.ApiDatabase", SettingsActivity.class, getClass().getClassLoader());
    accountManager = (Binding<AccountManager>) linker.requestBinding("android.accounts.AccountManager", SettingsActivity.class, getClass().getClassLoader());
    picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", SettingsActivity.class, getClass().getClassLoader());
    // Requested as a members binding of the superclass, so inherited fields are injected without
    // building a separate DialogFragmentActivity.
    supertype = (Binding<DialogFragmentActivity>) linker.requestBinding("members/com.torlanor.app.ui.DialogFragmentActivity", SettingsActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(apiDatabase);
    injectMembersBindings.add(accountManager);
    injectMembersBindings.add(picasso);
    injectMembersBindings.add(supertype);
  }

  @Override public SettingsActivity get() {
    SettingsActivity result = new SettingsActivity();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(SettingsActivity object) {
    object.apiDatabase = apiDatabase.get();
    object.accountManager = accountManager.get();
    object.picasso = picasso.get();
    supertype.injectMembers(object);
  }

}
