/*
 * createPresenter and attachView run before super.onCreate, and detachView after super.onDestroy,
 * so the presenter has its view for all of the base class's own lifecycle work.
 */
package com.elmemex.base.baseclass

import android.os.Bundle

/**
 * V is the activity itself; the presenter is attached before initView runs and detached on destroy.
 */
abstract class BaseMvpActivity<V, P : BasePresenter<V>> : BaseActivity() {
    protected lateinit var mPresenter: P

    abstract fun createPresenter(): P?

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The !! throws if createPresenter returns null.
        mPresenter = createPresenter()!!
        mPresenter.attachView(this as V)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
