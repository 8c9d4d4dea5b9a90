// Small working replacement for the AgentWeb library (no registry here serves it), with only the
// members the app calls: a real WebView, under a thin progress bar as its default indicator, put
// into the given parent; back walks its history and the lifecycle calls reach it.
package com.just.agentweb

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment

class AgentWeb private constructor(val webCreator: WebCreator) {
    val webLifeCycle = WebLifeCycle(webCreator.webView)

    fun ready() = this

    fun go(url: String) = apply { webCreator.webView.loadUrl(url) }

    /** Goes one page back; false when the history has none. */
    fun back(): Boolean = webCreator.webView.canGoBack().also { if (it) webCreator.webView.goBack() }

    class WebCreator(val webView: WebView)

    class WebLifeCycle(private val webView: WebView) {
        fun onResume() = webView.onResume()

        fun onPause() = webView.onPause()

        fun onDestroy() {
            (webView.parent as? ViewGroup)?.removeView(webView)
            webView.destroy()
        }
    }

    class AgentBuilder(private val fragment: Fragment) {
        private lateinit var parent: ViewGroup
        private lateinit var layoutParams: ViewGroup.LayoutParams
        private var indicator = false

        fun setAgentWebParent(parent: ViewGroup, layoutParams: ViewGroup.LayoutParams) = apply {
            this.parent = parent
            this.layoutParams = layoutParams
        }

        fun useDefaultIndicator() = apply { indicator = true }

        @SuppressLint("SetJavaScriptEnabled")
        fun createAgentWeb(): AgentWeb {
            val context = fragment.requireContext()
            val frame = FrameLayout(context)
            val webView = WebView(context)
            webView.settings.javaScriptEnabled = true
            // Links open in this view, not in a browser.
            webView.webViewClient = WebViewClient()
            frame.addView(webView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            if (indicator) {
                val bar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
                frame.addView(bar, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (3 * context.resources.displayMetrics.density).toInt()))
                webView.webChromeClient = object : WebChromeClient() {
                    override fun onProgressChanged(view: WebView, newProgress: Int) {
                        bar.progress = newProgress
                        bar.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
                    }
                }
            }
            parent.addView(frame, layoutParams)
            return AgentWeb(WebCreator(webView))
        }
    }

    companion object {
        @JvmStatic
        fun with(fragment: Fragment) = AgentBuilder(fragment)
    }
}
