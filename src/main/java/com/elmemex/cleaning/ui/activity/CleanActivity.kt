/*
 * Runs the junk scan screen. initView asks the presenter to scan, and the presenter reports the
 * running total and each file it finds through setGarbageSize and addGarbageFile. complete then
 * moves on to the details screen. All three callbacks post to the main thread before touching
 * views.
 */
package com.elmemex.cleaning.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.elmemex.base.baseclass.BaseMvpActivity
import com.elmemex.cleaning.R
import com.elmemex.cleaning.presenter.CleanFragmentP
import com.elmemex.cleaning.utils.getSizeString
import java.io.File

/**
 * Scans junk with CleanFragmentP, showing the running size and the last file found, then opens
 * CleanDetailsActivity on the groups the scan left in CleanFragment.listData.
 */
class CleanActivity : BaseMvpActivity<CleanActivity, CleanFragmentP>() {
    val context: Context get() = this

    override fun createPresenter() = CleanFragmentP()

    override fun getLayoutId() = R.layout.act_clean_clean

    override fun initView() {
        findViewById<ImageView>(R.id.barBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.barTitle).setText(R.string.startCleanText)
        mPresenter.scanGarbage()
    }

    // The presenter reports from its scanning thread.
    fun setGarbageSize(size: Long) = runOnUiThread {
        findViewById<TextView>(R.id.garbageSize).text = size.getSizeString()
    }

    fun addGarbageFile(file: File) = runOnUiThread {
        findViewById<TextView>(R.id.garbagePath).text = getString(R.string.scanningJunk, file.absolutePath)
    }

    fun complete() = runOnUiThread {
        // After finish() isFinishing is true, so a later or repeated complete call does not start
        // the details screen again.
        if (isFinishing) return@runOnUiThread
        startActivity(Intent(this, CleanDetailsActivity::class.java))
        finish()
    }
}
