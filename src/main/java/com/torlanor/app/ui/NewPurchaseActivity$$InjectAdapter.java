package com.torlanor.app.ui;

import com.torlanor.app.data.ApiDatabase;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing a type that has members that need to be injected; and that its super class
 * also needs to be injected.
 */
public final class NewPurchaseActivity$$InjectAdapter extends Binding<NewPurchaseActivity>
    implements Provider<NewPurchaseActivity>, MembersInjector<NewPurchaseActivity> {
  /**
   * Both bindings are filled by attach() and must be linked before injectMembers runs.
   */
  private Binding<ApiDatabase> apiDatabase;
  private Binding<BaseActivity> supertype;

  public NewPurchaseActivity$$InjectAdapter() {
    super("com.torlanor.app.ui.NewPurchaseActivity", "members/com.torlanor.app.ui.NewPurchaseActivity", false, NewPurchaseActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    // The key string must match the name ApiDatabase is bound under in the graph.
    apiDatabase = (Binding<ApiDatabase>) linker.requestBinding("com.torlanor.app.data.ApiDatabase", NewPurchaseActivity.class, getClass().getClassLoader());
    // The "members/" key asks for BaseActivity's member injection, so its own @Inject fields are
    // filled as well.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.torlanor.app.ui.BaseActivity", NewPurchaseActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are member-injection dependencies. Constructing the activity needs none of them.
    injectMembersBindings.add(apiDatabase);
    injectMembersBindings.add(supertype);
  }

  @Override
  public NewPurchaseActivity get() {
    NewPurchaseActivity result = new NewPurchaseActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(NewPurchaseActivity object) {
    // This class's field is set first, then the superclass fields are injected.
    object.apiDatabase = apiDatabase.get();
    supertype.injectMembers(object);
  }

}
