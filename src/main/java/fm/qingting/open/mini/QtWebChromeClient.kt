/*
 * Shows the progress bar of a QtMiniView while a page loads and hides it when loading completes;
 * other WebViews and views without a bar are left alone.
 */
package fm.qingting.open.mini

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView

open class QtWebChromeClient : WebChromeClient() {
    val TAG: String = QtMiniView::class.java.simpleName

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        if (view is QtMiniView) {
            view.progressBar?.let {
                it.visibility= View.VISIBLE
                // For example, progress 40 makes the bar visible, while 100 hides it and resets
                // its progress to 0; the bar's progress value is not set anywhere else here.
                if (newProgress == 100) {
                    it.visibility= View.GONE
                    it.progress = 0
                }
            }
        }
    }


}
