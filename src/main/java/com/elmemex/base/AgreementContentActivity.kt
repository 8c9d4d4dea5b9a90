/*
 * Overrides WebViewActivity's title and url hooks with fixed values instead of reading intent
 * extras.
 */
package com.elmemex.base

/**
 * The terms of service page.
 */
class AgreementContentActivity : WebViewActivity() {
    override fun pageTitle(): String = getString(R.string.terms)

    override fun pageUrl(): String = "file:///android_asset/agreement.html"
}
