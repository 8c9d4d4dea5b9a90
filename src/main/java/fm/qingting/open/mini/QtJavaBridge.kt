/*
 * Exposed to pages as qtJavaHandler; a page calling getCoopUid triggers QtMini.loginFunc, if set,
 * and gets nothing back directly.
 */
package fm.qingting.open.mini

import android.webkit.JavascriptInterface

class QtJavaBridge {

    @JavascriptInterface
    fun getCoopUid() {
        QtMini.loginFunc?.invoke()
    }

    companion object {
        const val FN_COOP_UID = "getCoopUid"
        internal val callbackMap = mutableMapOf<String, String>()
    }
}
