package com.torlanor.app.ui;

import com.torlanor.app.data.ApiDatabase;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding represents a single mapping from a key to the ways in which its
 * object can be acquired. Bindings are created in a variety of ways:
 *
 * <ul>
 *   <li>Just-in-time bindings are created for concrete classes that have a
 *       public or package-private no-arguments constructor. It also creates
 *       bindings to parameterized types.
 *   <li>Implicit bindings are created for injectable types.
 *   <li>Explicit bindings are created for types listed in installed {@link
 *       dagger.Module Modules}, including both {@code @Provides} methods
 *       and explicit bindings in a Module's {@code injects} annotation.
 * </ul>
 */
public final class PromotionsActivity$$InjectAdapter extends Binding<PromotionsActivity> implements Provider<PromotionsActivity>, MembersInjector<PromotionsActivity> {
  private Binding<ApiDatabase> apiDatabase;
  private Binding<BaseActivity> supertype;

  public PromotionsActivity$$InjectAdapter() {
    // Passes the key for providing, the key for member injection, not a singleton, and
    // PromotionsActivity as the class that requires it.
    super("com.torlanor.app.ui.PromotionsActivity", "members/com.torlanor.app.ui.PromotionsActivity", false, PromotionsActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    apiDatabase = (Binding<ApiDatabase>) linker.requestBinding("com.torlanor.app.data.ApiDatabase", PromotionsActivity.class, getClass().getClassLoader());
    // Requests only the member injection of BaseActivity, so its fields are filled without
    // BaseActivity itself being provided.
    supertype = (Binding<BaseActivity>) linker.requestBinding("members/com.torlanor.app.ui.BaseActivity", PromotionsActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to collect dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are needed only for member injection; nothing is required to construct the object.
    injectMembersBindings.add(apiDatabase);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully injected instance of this binding's key.
   */
  @Override
  public PromotionsActivity get() {
    // Built with the no-argument constructor, then filled in like any other instance.
    PromotionsActivity result = new PromotionsActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects dependencies into the fields and methods of {@code object}.
   */
  @Override
  public void injectMembers(PromotionsActivity object) {
    object.apiDatabase = apiDatabase.get();
    // The BaseActivity fields are injected after this class's own field, on the same object.
    supertype.injectMembers(object);
  }
}
