/*
 * A WebView that hosts the mini pages: on construction it enables JavaScript, storage and caching,
 * adds the qtJavaHandler bridge and installs the chrome and view clients. While attached to a
 * window it holds an InnerReceiver so coop uid broadcasts reach the page. callJs sends javascript:
 * URLs through loadUrl, while routes load their own URL directly.
 */
package fm.qingting.open.mini

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import fm.qingting.open.util.Trace

class QtMiniView : WebView {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var receiver: InnerReceiver? = null
    val TAG: String = QtMiniView::class.java.simpleName
    /**
     * Runs after whichever constructor was used, so every view gets the same settings whether
     * built in code or inflated from XML.
     */
    init {
        initWebview(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The flag is process-wide and is set again by each new view; with QtConfig.isDebug
            // false, debugging stays off.
            WebView.setWebContentsDebuggingEnabled(QtConfig.isDebug)
        }
    }

    var progressBar: ProgressBar? = null

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebview(webview: WebView) {
        val webSettings = webview.settings
        webSettings.javaScriptEnabled = true
        webSettings.pluginState = WebSettings.PluginState.ON
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.allowFileAccess = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        // LOAD_NO_CACHE makes loads skip the HTTP cache, while the separate app cache below stays
        // on, limited to 1024 * 1024 * 10 = 10,485,760 bytes.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.setAppCacheEnabled(true)
        webSettings.setAppCachePath(webview.context.cacheDir.absolutePath)
        webSettings.setAppCacheMaxSize(1024 * 1024 * 10)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.mediaPlaybackRequiresUserGesture = true
        }

        // On API 11 to 16 the platform may add these interfaces itself; removeJavascriptInterface
        // exists only from API 11, hence the lower bound.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webview.removeJavascriptInterface("searchBoxJavaBridge_")
            webview.removeJavascriptInterface("accessibility")
            webview.removeJavascriptInterface("accessibilityTraversal")
        }
        webview.addJavascriptInterface(QtJavaBridge(), "qtJavaHandler")

        // These set this view's own clients, not those of the webview parameter, which is the same
        // object only because init passes this.
        webChromeClient = QtWebChromeClient()
        webViewClient = QtWebViewClient()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A fresh receiver is made on every attach, so re-attaching after a detach registers a new
        // one.
        receiver = InnerReceiver(this).also { it.register() }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        receiver?.unregister()
    }

    private fun navigate(path: String) {
        val clientId = QtConfig.clientId
        val openUrl = "${QtConfig.host}$path?client_id=$clientId"
        Trace.d(TAG, "navigate:$openUrl")
        super.loadUrl(openUrl)
    }

    fun navigate(route: Route) {
        // Calls super.loadUrl directly, so route loads skip the logging in this class's loadUrl.
        super.loadUrl(route.url)
    }

    override fun loadUrl(url: String?) {
        Trace.d(TAG, "loadUrl:$url")
        super.loadUrl(url)
    }

    override fun getUrl(): String = ""

    /**
     * Goes through the overridden loadUrl, so each script call is logged.
     */
    internal fun callJs(jsCommand: String)  = loadUrl(jsCommand)
}
