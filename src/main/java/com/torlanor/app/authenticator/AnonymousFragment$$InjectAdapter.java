/*
 * Dagger binding that creates AnonymousFragment instances and fills their injected fields.
 * attach() resolves the bindings for ApiDatabase, AccountManager and the LoginBaseFragment
 * members. getDependencies() reports them to the graph, and get() or injectMembers() then uses
 * them. attach() must run first, because otherwise the binding fields are still null when
 * injection reads them.
 */
package com.torlanor.app.authenticator;

import android.accounts.AccountManager;

import com.torlanor.app.data.ApiDatabase;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link com.torlanor.app.authenticator.AnonymousFragment}
 */
public final class AnonymousFragment$$InjectAdapter extends Binding<AnonymousFragment>
        implements Provider<AnonymousFragment>, MembersInjector<AnonymousFragment> {
    private Binding<ApiDatabase> apiDatabase;
    private Binding<AccountManager> accountManager;
    private Binding<LoginBaseFragment> supertype;

    public AnonymousFragment$$InjectAdapter() {
        // The arguments are the provider key, the members key, false for not a singleton, and the
        // class that needs the binding.
        super("com.torlanor.app.authenticator.AnonymousFragment",
                "members/com.torlanor.app.authenticator.AnonymousFragment", false,
                AnonymousFragment.class);
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        apiDatabase = (Binding<ApiDatabase>) linker.requestBinding(
                "com.torlanor.app.data.ApiDatabase", AnonymousFragment.class,
                getClass().getClassLoader());
        accountManager = (Binding<AccountManager>) linker.requestBinding(
                "android.accounts.AccountManager", AnonymousFragment.class,
                getClass().getClassLoader());
        // The "members/" key asks for the binding that injects LoginBaseFragment's own fields, not
        // one that provides a new instance.
        supertype = (Binding<LoginBaseFragment>) linker.requestBinding(
                "members/com.torlanor.app.authenticator.LoginBaseFragment", AnonymousFragment.class,
                getClass().getClassLoader(), false, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
                                Set<Binding<?>> injectMembersBindings) {
        // All three are member-injection dependencies, since this class fills fields and has no
        // constructor parameters to inject.
        injectMembersBindings.add(apiDatabase);
        injectMembersBindings.add(accountManager);
        injectMembersBindings.add(supertype);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AnonymousFragment get() {
        // The fragment is made with its no-argument constructor, then receives field values
        // exactly as an externally created instance would.
        AnonymousFragment result = new AnonymousFragment();
        injectMembers(result);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void injectMembers(AnonymousFragment object) {
        object.apiDatabase = apiDatabase.get();
        object.accountManager = accountManager.get();
        // Running the supertype injection last also fills the fields declared in
        // LoginBaseFragment, so inherited dependencies are set as well.
        supertype.injectMembers(object);
    }
}
