/*
 * Lets Dagger create TorlanorStoreFrontActivity and fill in its fields. attach resolves the
 * ApiService binding and the DialogFragmentActivity members binding, and getDependencies reports
 * both as member-injection dependencies. injectMembers then sets apiService and runs the
 * superclass injections. attach must run before get or injectMembers, since both binding fields
 * stay null until then.
 */
package com.torlanor.app.ui;

import com.torlanor.app.data.api.ApiService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<TorlanorStoreFrontActivity>} implementation which injects the dependencies in
 * the {@code @Inject} annotated members. In addition, it
 * invokes the super class's injections.
 */
public final class TorlanorStoreFrontActivity$$InjectAdapter extends Binding<TorlanorStoreFrontActivity> implements Provider<TorlanorStoreFrontActivity>, MembersInjector<TorlanorStoreFrontActivity> {
  private Binding<ApiService> apiService;
  private Binding<DialogFragmentActivity> supertype;

  public TorlanorStoreFrontActivity$$InjectAdapter() {
    super("com.torlanor.app.ui.TorlanorStoreFrontActivity", "members/com.torlanor.app.ui.TorlanorStoreFrontActivity", false, TorlanorStoreFrontActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    apiService = (Binding<ApiService>) linker.requestBinding("com.torlanor.app.data.api.ApiService", TorlanorStoreFrontActivity.class, getClass().getClassLoader());
    // The members/ key asks only for DialogFragmentActivity's field injections, not for a way to
    // construct it.
    supertype = (Binding<DialogFragmentActivity>) linker.requestBinding("members/com.torlanor.app.ui.DialogFragmentActivity", TorlanorStoreFrontActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(apiService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public TorlanorStoreFrontActivity get() {
    TorlanorStoreFrontActivity result = new TorlanorStoreFrontActivity();
    // get builds the activity with its no-argument constructor, so all dependencies arrive through
    // field injection.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(TorlanorStoreFrontActivity object) {
    object.apiService = apiService.get();
    // The superclass fields are injected after this class's own apiService field.
    supertype.injectMembers(object);
  }

}
