/*
 * Wraps Rx subscriptions so that every event is delivered on the main thread, and only while
 * validate holds for the owner. Subclasses decide what a valid owner is, for example an activity
 * that is not finishing. Each subscription is kept until unsubscribeAll cancels them together,
 * which owners call when they are destroyed.
 */
package com.torlanor.app.data.rx;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Delivers results on the main thread, and only while {@link #validate} holds for the owner.
 */
public abstract class SubscriptionManager<T> {
    private final T instance;
    private final List<Subscription> subscriptions = new ArrayList<Subscription>();

    protected SubscriptionManager(T instance) {
        this.instance = instance;
    }

    /**
     * This is checked for each event on the main thread, at the moment the event is delivered.
     */
    protected abstract boolean validate(T instance);

    public <O> Subscription subscribe(Observable<O> source, final Observer<? super O> observer) {
        // Because of observeOn, both validate and the caller's observer always run on the main
        // thread.
        Subscription subscription = source.observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<O>() {
            @Override
            public void onCompleted() {
                // When the owner is no longer valid the event is dropped, but the subscription
                // stays active until it is cancelled.
                if (validate(instance)) {
                    observer.onCompleted();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (validate(instance)) {
                    observer.onError(e);
                }
            }

            @Override
            public void onNext(O value) {
                if (validate(instance)) {
                    observer.onNext(value);
                }
            }
        });
        // Subscriptions that have finished stay in this list until unsubscribeAll runs.
        subscriptions.add(subscription);
        return subscription;
    }

    public void unsubscribeAll() {
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
        // Clearing the list lets the manager be used again after a cancel.
        subscriptions.clear();
    }
}
