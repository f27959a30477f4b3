package com.torlanor.app.ui;

import com.squareup.picasso.Picasso;
import com.torlanor.app.data.ApiDatabase;
import com.torlanor.app.data.api.ApiService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<UserActivity>} that constructs UserActivity instances
 * and injects their members, including those of the supertype.
 */
public final class UserActivity$$InjectAdapter extends Binding<UserActivity> implements Provider<UserActivity>, MembersInjector<UserActivity> {
  private Binding<ApiDatabase> apiDatabase;
  private Binding<ApiService> apiService;
  private Binding<Picasso> picasso;
  private Binding<BaseActivity> supertype;

  public UserActivity$$InjectAdapter() {
    // Provide key and members key for this class. The false means a new instance is made on each
    // get rather than a singleton.
    super("com.torlanor.app.ui.UserActivity", "members/com.torlanor.app.ui.UserActivity", false, UserActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run
   * time according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    apiDatabase = (Binding<ApiDatabase>)linker.requestBinding("com.torlanor.app.data.ApiDatabase", UserActivity.class, getClass().getClassLoader());
    apiService = (Binding<ApiService>)linker.requestBinding("com.torlanor.app.data.api.ApiService", UserActivity.class, getClass().getClassLoader());
    picasso = (Binding<Picasso>)linker.requestBinding("com.squareup.picasso.Picasso", UserActivity.class, getClass().getClassLoader());
    supertype = (Binding<BaseActivity>)linker.requestBinding("members/com.torlanor.app.ui.BaseActivity", UserActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to collect the bindings needed for member injection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every dependency is a member dependency. getBindings stays empty because the no-arg
    // constructor needs nothing.
    injectMembersBindings.add(apiDatabase);
    injectMembersBindings.add(apiService);
    injectMembersBindings.add(picasso);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns an instance of UserActivity with its
   * {@code @Inject}-annotated members injected.
   */
  @Override
  public UserActivity get() {
    // Built with the no-arg constructor. Then this class's fields are injected, and after them the
    // members of BaseActivity.
    UserActivity result = new UserActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects UserActivity's members.
   */
  @Override
  public void injectMembers(UserActivity object) {
    // Now set all injectable fields.
    object.apiDatabase = apiDatabase.get();
    object.apiService = apiService.get();
    object.picasso = picasso.get();

    // Now inject the members for all supertypes.
    supertype.injectMembers(object);
  }
}
