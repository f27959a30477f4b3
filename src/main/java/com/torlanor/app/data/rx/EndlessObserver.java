package com.torlanor.app.data.rx;

import rx.Observer;

/**
 * An observer for sequences whose completion needs no action.
 */
public abstract class EndlessObserver<T> implements Observer<T> {
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable throwable) {
    }
}
