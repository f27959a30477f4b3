package com.torlanor.app.ui;

import android.widget.Toast;

import rx.Observable;
import rx.Observer;

import timber.log.Timber;

/**
 * Fragment that can fetch and refresh data
 */
public abstract class DynamicFragment<E> extends DialogFragment implements Observer<E> {

    /**
     * Fetch the required data and subscribe to the return
     */
    protected void fetchAndSubscribe() {
        // The fragment itself is the observer, so results reach onNext, onCompleted and onError
        // below.
        subscribe(fetch(), this);
    }

    /**
     * Observable to get data asynchronously
     */
    protected abstract Observable<E> fetch();

    @Override
    public void onNext(E model) {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(final Throwable exception) {
        // Default handling logs the failure and shows the exception message in a long toast.
        Timber.e(exception, "Could not load");
        showError(exception.getMessage());
    }

    /**
     * Resolves a string resource id before showing it.
     */
    protected void showError(int messageId) {
        showError(getResources().getString(messageId));
    }

    protected void showError(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }
}
