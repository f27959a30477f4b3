/*
 * Base fragment that takes its dependencies from its BaseActivity's object graph, reads its fields
 * from its arguments, binds its views, and registers on the bus. It also owns a subscription
 * manager, which is cancelled together with the bus registration in onDestroy.
 */
package com.torlanor.app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;

import com.f2prateek.dart.Dart;
import com.torlanor.app.ForActivity;
import com.torlanor.app.data.rx.FragmentSubscriptionManager;

import javax.inject.Inject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

/**
 * Injected from its activity's graph and arguments before its own onCreate body runs; its views
 * are bound in onViewCreated.
 */
public class BaseFragment extends Fragment {
    /**
     * Both fields are filled in onAttach, so they can be used from onCreate onward.
     */
    @Inject
    protected ScopedBus bus;
    @Inject
    @ForActivity
    protected Context activityContext;

    private final FragmentSubscriptionManager subscriptions = new FragmentSubscriptionManager(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((BaseActivity) activity).inject(this);
        if (getArguments() != null) {
            // Dart runs only when arguments are set, so fragments made without arguments keep
            // their field defaults.
            Dart.inject(this, getArguments());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is safe because onAttach always runs before onCreate and has already injected the
        // bus.
        bus.register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound for each new view, because the view can be rebuilt while the fragment
        // lives on.
        ButterKnife.inject(this, view);
    }

    public <T> Subscription subscribe(Observable<T> source, Observer<? super T> observer) {
        return subscriptions.subscribe(source, observer);
    }

    @Override
    public void onDestroyView() {
        // The bound views are released so the fragment does not hold on to a destroyed view tree.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Subscriptions are cancelled and the bus is unregistered before the fragment goes away,
        // so no results or events reach it afterwards.
        subscriptions.unsubscribeAll();
        bus.unregister(this);
        super.onDestroy();
    }
}
