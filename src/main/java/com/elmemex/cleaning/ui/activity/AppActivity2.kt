/*
 * A title plus one fragment: initView sets the title and puts a SoftwareManagerFragment, with
 * software_key set to 0, into container.
 */
package com.elmemex.cleaning.ui.activity

import android.os.Bundle
import com.elmemex.base.baseclass.BaseActivity2
import com.elmemex.cleaning.R
import com.elmemex.cleaning.ui.fragment.SoftwareManagerFragment

/** The installed apps, in a SoftwareManagerFragment. */
class AppActivity2 : BaseActivity2() {
    override fun getLayoutId() = R.layout.act_container_clean

    override fun initView() {
        setContentText(R.string.appManager)
        // commitNow applies the transaction at once instead of queueing it.
        supportFragmentManager.beginTransaction().replace(R.id.container,
            SoftwareManagerFragment().apply { arguments = Bundle().apply { putInt("software_key", 0) } }).commitNow()
    }

    override fun initListener() {}
}
