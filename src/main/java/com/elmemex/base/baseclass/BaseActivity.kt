/*
 * Turns off the shared action bar and supplies an empty initListener.
 */
package com.elmemex.base.baseclass

/**
 * A BaseActivity2 whose screens bring their own bar and set their listeners in initView.
 */
abstract class BaseActivity : BaseActivity2() {
    override fun isActionBar(): Boolean = false

    override fun initListener() {}
}
