/*
 * Fills the file list with the big files found by a BigActivityP presenter, which is attached to
 * this screen before request is called.
 */
package com.elmemex.cleaning.ui.activity

import com.elmemex.cleaning.R
import com.elmemex.cleaning.presenter.BigActivityP

/** Phone slimming: the big files BigActivityP finds on external storage. */
class PhoneLoseActivity : FileListActivity() {
    override fun initView() {
        super.initView()
        setContentText(R.string.phoneLose)
        BigActivityP().apply { attachView(this@PhoneLoseActivity) }.request()
    }
}
