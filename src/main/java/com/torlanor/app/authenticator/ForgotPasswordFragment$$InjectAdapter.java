/*
 * Supplies ForgotPasswordFragment instances and fills in their injected members. attach looks up
 * the ApiService binding and the BaseFragment members binding from the linker. getDependencies
 * reports both so the graph can be checked, and get or injectMembers then use them. attach must
 * run before get or injectMembers, because both fields stay null until then.
 */
package com.torlanor.app.authenticator;

import com.torlanor.app.data.api.ApiService;
import com.torlanor.app.ui.BaseFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ForgotPasswordFragment$$InjectAdapter extends Binding<ForgotPasswordFragment> implements Provider<ForgotPasswordFragment>, MembersInjector<ForgotPasswordFragment> {
  private Binding<ApiService> apiService;
  private Binding<BaseFragment> supertype;

  public ForgotPasswordFragment$$InjectAdapter() {
    // Registers under both the plain key and the members key, and not as a singleton, so each get
    // call builds a new fragment.
    super("com.torlanor.app.authenticator.ForgotPasswordFragment", "members/com.torlanor.app.authenticator.ForgotPasswordFragment", false, com.torlanor.app.authenticator.ForgotPasswordFragment.class);
  }

  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    apiService = (Binding<ApiService>) linker.requestBinding("com.torlanor.app.data.api.ApiService", com.torlanor.app.authenticator.ForgotPasswordFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.torlanor.app.ui.BaseFragment", com.torlanor.app.authenticator.ForgotPasswordFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(apiService);
    injectMembersBindings.add(supertype);
  }

  @Override public ForgotPasswordFragment get() {
    ForgotPasswordFragment result = new ForgotPasswordFragment();
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(ForgotPasswordFragment object) {
    object.apiService = apiService.get();
    // The superclass members are injected after apiService, through the BaseFragment members
    // binding.
    supertype.injectMembers(object);
  }
}
