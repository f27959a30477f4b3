package com.torlanor.app.data.rx;

import rx.Observer;

/**
 * An observer that hears the end of a sequence, whether it completed or failed, in {@link #onEnd}.
 */
public abstract class EndObserver<T> implements Observer<T> {
    @Override
    public void onCompleted() {
        onEnd();
    }

    @Override
    public void onError(Throwable e) {
        onEnd();
    }

    public abstract void onEnd();
}
