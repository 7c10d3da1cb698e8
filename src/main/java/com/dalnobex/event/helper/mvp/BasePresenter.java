/*
 * Gives a presenter its view until detachView clears it; after that getView returns null, so
 * callers check isViewAttached or null before using the view.
 */
package com.dalnobex.event.helper.mvp;

import androidx.annotation.Nullable;

/** Holds the presenter's view until it is detached. */
public abstract class BasePresenter<V> {
    private V view;

    public BasePresenter(V view) {
        this.view = view;
    }

    @Nullable
    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public void detachView() {
        view = null;
    }
}
