/*
 * Presenter base that holds its view through a WeakReference set by attachView; getMyView needs
 * attachView called first and may return null after detachView or garbage collection, which
 * isAttached checks.
 */
package com.welrara.base;

import java.lang.ref.WeakReference;

/**
 * MVP模式中的Presenter基类，通过弱引用持有View
 */
public abstract class CombineVP<V> {
    private WeakReference<V> mViewReference;

    public final void attachView(V view) {
        mViewReference = new WeakReference<V>(view);
    }

    public final void detachView() {
        if (mViewReference != null) {
            mViewReference.clear();
        }
    }

    protected V getMyView() {
        return mViewReference.get();
    }

    protected final boolean isAttached() {
        return (mViewReference != null && mViewReference.get() != null);
    }

}
