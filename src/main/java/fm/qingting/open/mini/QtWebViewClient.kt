/*
 * Logs the WebView's navigation, loading and error callbacks through Trace, and decides which URLs
 * the WebView may load itself. Page and resource events go to Trace.d, so they print only when its
 * debug flag is on. HTTP, SSL and general errors go to Trace.e, which always reaches its file
 * logger. On SSL errors the load is cancelled.
 */
package fm.qingting.open.mini

import android.graphics.Bitmap
import android.net.http.SslError
import android.text.TextUtils
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import fm.qingting.open.util.Trace

class QtWebViewClient: WebViewClient() {

    /**
     * Tag comes from QtMiniView's class name, so these entries share that tag.
     */
    val TAG = QtMiniView::class.java.simpleName

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        Trace.d(TAG, "shouldOverrideUrlLoading:$url")
        return TextUtils.isEmpty(url) || !(url.contains("http://") || url.contains("https://"))
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        Trace.d(TAG, "onLoadResource:$url")
        super.onLoadResource(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        Trace.d(TAG, "onPageStarted:$url")
        super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        Trace.d(TAG, "onPageFinished:$url")
        super.onPageFinished(view, url)
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        Trace.e(TAG, "onReceivedHttpError:$errorResponse")
        super.onReceivedHttpError(view, request, errorResponse)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        Trace.e(TAG, "onReceivedSslError:$error")
        // Cancelling stops the page load; the base method is not called.
        handler?.cancel()
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        Trace.e(TAG, "onReceivedError:$error")
        super.onReceivedError(view, request, error)
    }

}
