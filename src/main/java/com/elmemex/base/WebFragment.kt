/*
 * Shows a URL from the arguments in an AgentWeb view. The view is attached to the fragment's root,
 * which must be a LinearLayout. Lifecycle calls are passed on to AgentWeb's webLifeCycle.
 * onBackPressed lets the page go back first and returns false when AgentWeb does not handle it.
 */
package com.elmemex.base

import android.os.Bundle
import android.widget.LinearLayout

import com.elmemex.base.baseclass.BaseFragment2
import com.just.agentweb.AgentWeb

class WebFragment : BaseFragment2() {

    private var agentWeb: AgentWeb? = null

    companion object {
        private const val URL_KEY = "url_key"
        fun getInstance(url: String): WebFragment = WebFragment().also {
            val bundle = Bundle()
            bundle.putString(URL_KEY, url)
            it.arguments = bundle
        }
    }


    override fun getLayoutId() = R.layout.fragment_webview_base

    override fun initListener() {

    }

    override fun initView() {
        // Loading starts 200 ms later. Until then agentWeb is null, so the lifecycle calls and
        // back handling do nothing; a view that is gone by then loads nothing.
        BaseConstant.mainHandler.postDelayed({
            // Without a URL argument a fixed default address is loaded.
            val url = arguments?.getString(URL_KEY) ?: "http://www.baidu.com"
            // If the root view is not a LinearLayout the block returns early and agentWeb stays
            // null.
            agentWeb = AgentWeb.with(this)
                .setAgentWebParent(
                    view as? LinearLayout ?: return@postDelayed,
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                )
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(url)
        }, 200)
    }


    override fun onResume() {
        super.onResume()
        agentWeb?.webLifeCycle?.onResume()
    }

    override fun onPause() {
        super.onPause()
        agentWeb?.webLifeCycle?.onPause()
    }

    fun invalidateWebView(){
        // Forces a redraw; does nothing before loading has begun.
        agentWeb?.webCreator?.webView?.invalidate()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        agentWeb?.webLifeCycle?.onDestroy()
    }

    fun onBackPressed(): Boolean {
        // Null agentWeb yields false, so the host handles back.
        return agentWeb?.back() ?: false
    }
}
