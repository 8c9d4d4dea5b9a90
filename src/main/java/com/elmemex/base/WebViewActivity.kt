/*
 * A generic page screen whose title and url come from intent extras, or from overrides in
 * subclasses such as the terms page. initView puts a WebFragment for the url into webContainer,
 * and the back key is offered to that fragment before anything else.
 */
package com.elmemex.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.elmemex.base.baseclass.BaseActivity2

/**
 * Shows one page in a WebFragment under the bar; back first walks the page's history.
 */
open class WebViewActivity : BaseActivity2() {
    override fun getLayoutId(): Int = R.layout.activity_webview_base

    protected open fun pageTitle(): String = intent.getStringExtra(TITLE_KEY) ?: ""

    protected open fun pageUrl(): String = intent.getStringExtra(URL_KEY) ?: ""

    override fun initView() {
        setContentText(pageTitle())
        supportFragmentManager.beginTransaction().replace(R.id.webContainer, WebFragment.getInstance(pageUrl())).commit()
    }

    override fun initListener() {}

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.webContainer) as? WebFragment
        // A true result means the fragment used the back press itself; a missing fragment or a
        // false result falls through to the default back handling.
        if (fragment?.onBackPressed() != true) super.onBackPressed()
    }

    companion object {
        private const val TITLE_KEY = "title"
        private const val URL_KEY = "url"

        fun goToPrivacyPolicy(context: Context) {
            val intent = Intent(context, WebViewActivity::class.java)
                .putExtra(TITLE_KEY, context.getString(R.string.privacy))
                .putExtra(URL_KEY, "file:///android_asset/privacy.html")
            // Starting an activity from a context that is not an Activity, such as the
            // Application, requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
