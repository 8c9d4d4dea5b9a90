/*
 * Keeps the view through a WeakReference, so readers use mMvpView?.get(), which is null after
 * detachView.
 */
package com.elmemex.base.baseclass

import java.lang.ref.WeakReference

abstract class BasePresenter<V> {
    var mMvpView: WeakReference<V>? = null

    fun attachView(view: V) {
        mMvpView = WeakReference(view)
    }

    fun detachView() {
        mMvpView?.clear()
        mMvpView = null
    }
}
