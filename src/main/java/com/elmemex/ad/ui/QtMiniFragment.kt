/*
 * Shows a QtMiniView in a fragment. onCreate initialises QtMini and reads an optional Route from
 * the arguments. onViewCreated builds the WebViewClient first, then gives the view its progress
 * bar and client and navigates to that route, or to Route.Main when there is none. The client
 * sends links that contain the payment scheme to an outside activity instead of loading them. Back
 * from the system steps back through the view's history and, once there is none, passes to the
 * library's onBackPressed helper; the toolbar buttons step back or return to the main route.
 */
package com.elmemex.ad.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.fragment.app.Fragment

import com.elmemex.ad.R
import com.elmemex.base.BaseConstant

import fm.qingting.open.mini.QtMini
import fm.qingting.open.mini.QtMiniView
import fm.qingting.open.mini.Route
import fm.qingting.open.util.IBackable
import fm.qingting.open.util.onBackPressed

class QtMiniFragment : Fragment(), IBackable {
    /**
     * Assigned only by initCallBack, which must run before the client is handed to the view, or
     * reading it throws.
     */
    private lateinit var webViewClient: WebViewClient
    /**
     * Stays null when no route argument was given; navigation then falls back to Route.Main.
     */
    var route: Route? = null

    override fun onBackPressed(): Boolean {
        // When the fragment is not attached, false lets the caller handle back itself.
        if (!isAdded) {
            return false
        }
        // History inside the mini view is used up first, so one back press moves one page back
        // rather than leaving the fragment.
        if (requireView().findViewById<QtMiniView>(R.id.qtMiniView) != null && requireView().findViewById<QtMiniView>(R.id.qtMiniView).canGoBack()) {
            requireView().findViewById<QtMiniView>(R.id.qtMiniView).goBack()
            return true
        }
        return onBackPressed(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        QtMini.init(BaseConstant.application, "YOUR_QT_MINI_APP_ID")
        arguments?.let {
            // A missing key gives null here rather than an error.
            route = it.getSerializable(ROUTE_KEY) as Route?
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_qtmini_clean, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before the assignment below, which reads the lateinit client.
        initCallBack()
        requireView().findViewById<QtMiniView>(R.id.qtMiniView).progressBar = requireView().findViewById<ProgressBar>(R.id.progress_circular)
        requireView().findViewById<QtMiniView>(R.id.qtMiniView).webViewClient = webViewClient
        requireView().findViewById<QtMiniView>(R.id.qtMiniView).navigate(route ?: Route.Main())
        initListener()
    }

    private fun initCallBack() {
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
                // With no request, false lets the WebView load as usual.
                val uri = request?.url ?: return false
                val url = uri.toString()
                // The scheme may appear anywhere in the URL, not only at its start.
                if (url.contains("alipays://platformapi")) {
                    // Without the payment app nothing can open the link; the page stays as it is.
                    try {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                uri
                            )
                        )
                    } catch (e: ActivityNotFoundException) {
                    }
                    // True consumes the URL even when no activity took it, so the WebView never
                    // tries to load the scheme itself.
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }

            // Older String overload, used on API levels before 24; it applies the same rule so
            // both paths behave alike.
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                if (url?.contains("alipays://platformapi") == true) {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: ActivityNotFoundException) {
                    }
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
    }

    private fun initListener() {
        // Unlike system back, this button does nothing on the first page and never leaves the
        // fragment.
        requireView().findViewById<ImageView>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (requireView().findViewById<QtMiniView>(R.id.qtMiniView).canGoBack()) {
                    requireView().findViewById<QtMiniView>(R.id.qtMiniView).goBack()
                }
            }

        })
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Close resets to the main route rather than closing the fragment.
                requireView().findViewById<QtMiniView>(R.id.qtMiniView).navigate(Route.Main())
            }

        })
    }

    companion object {
        const val ROUTE_KEY = "route"

        @JvmStatic
        fun newInstance(route: Route = Route.Main()) = QtMiniFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ROUTE_KEY, route)
            }
        }

    }
}
