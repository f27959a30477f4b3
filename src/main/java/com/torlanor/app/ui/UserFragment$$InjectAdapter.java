package com.torlanor.app.ui;

import com.squareup.picasso.Picasso;
import com.torlanor.app.data.ApiDatabase;
import com.torlanor.app.data.api.ApiService;
import com.torlanor.app.data.prefs.StringPreference;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<UserFragment>} that constructs UserFragment instances
 * and injects their members, including those of the supertype.
 */
public final class UserFragment$$InjectAdapter extends Binding<UserFragment> implements Provider<UserFragment>, MembersInjector<UserFragment> {
  private Binding<ApiDatabase> apiDatabase;
  private Binding<ApiService> apiService;
  private Binding<Picasso> picasso;
  private Binding<StringPreference> myUserId;
  private Binding<ItemListFragment> supertype;

  public UserFragment$$InjectAdapter() {
    // Provide key and members key for this class. The false means no singleton, so every get
    // builds a new fragment.
    super("com.torlanor.app.ui.UserFragment", "members/com.torlanor.app.ui.UserFragment", false, UserFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run
   * time according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    apiDatabase = (Binding<ApiDatabase>)linker.requestBinding("com.torlanor.app.data.ApiDatabase", UserFragment.class, getClass().getClassLoader());
    apiService = (Binding<ApiService>)linker.requestBinding("com.torlanor.app.data.api.ApiService", UserFragment.class, getClass().getClassLoader());
    picasso = (Binding<Picasso>)linker.requestBinding("com.squareup.picasso.Picasso", UserFragment.class, getClass().getClassLoader());
    // The preference is matched by qualifier plus type. This key must agree with the
    // MyUserIdPreference annotation on the field.
    myUserId = (Binding<StringPreference>)linker.requestBinding("@com.torlanor.app.data.MyUserIdPreference()/com.torlanor.app.data.prefs.StringPreference", UserFragment.class, getClass().getClassLoader());
    supertype = (Binding<ItemListFragment>)linker.requestBinding("members/com.torlanor.app.ui.ItemListFragment", UserFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to collect the bindings needed for member injection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five bindings, the superclass members included, are member dependencies. getBindings
    // stays empty because the constructor takes no arguments.
    injectMembersBindings.add(apiDatabase);
    injectMembersBindings.add(apiService);
    injectMembersBindings.add(picasso);
    injectMembersBindings.add(myUserId);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns an instance of UserFragment with its
   * {@code @Inject}-annotated members injected.
   */
  @Override
  public UserFragment get() {
    // Fields of this class are set first, then the members of ItemListFragment.
    UserFragment result = new UserFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects UserFragment's members.
   */
  @Override
  public void injectMembers(UserFragment object) {
    // Now set all injectable fields.
    object.apiDatabase = apiDatabase.get();
    object.apiService = apiService.get();
    object.picasso = picasso.get();
    object.myUserId = myUserId.get();

    // Now inject the members for all supertypes.
    supertype.injectMembers(object);
  }
}
