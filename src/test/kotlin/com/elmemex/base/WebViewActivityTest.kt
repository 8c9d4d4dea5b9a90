package com.elmemex.base

import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    private fun webViewOf(activity: WebViewActivity): WebView {
        // WebFragment creates its web view 200 ms after its view
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val page = activity.supportFragmentManager.findFragmentById(R.id.webContainer)!!.view as ViewGroup
        return (page.getChildAt(0) as ViewGroup).getChildAt(0) as WebView
    }

    @Test
    fun privacyAndTermsLoadTheirAssetPages() {
        val app = RuntimeEnvironment.getApplication()
        WebViewActivity.goToPrivacyPolicy(app)
        val privacy = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("file:///android_asset/privacy.html", shadowOf(webViewOf(privacy)).lastLoadedUrl)
        val terms = Robolectric.buildActivity(AgreementContentActivity::class.java).setup().get()
        assertEquals("file:///android_asset/agreement.html", shadowOf(webViewOf(terms)).lastLoadedUrl)
        for (page in listOf("privacy.html", "agreement.html")) {
            assertTrue(app.assets.open(page).bufferedReader().readText().contains("<body>"))
        }
    }

    @Test
    fun leavingBeforeThePageLoadsLoadsNothing() {
        Robolectric.buildActivity(AgreementContentActivity::class.java).setup().pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    @Test
    fun backWalksThePageHistoryThenLeaves() {
        val activity = Robolectric.buildActivity(AgreementContentActivity::class.java).setup().get()
        val web = shadowOf(webViewOf(activity))
        web.pushEntryToHistory("file:///android_asset/agreement.html")
        web.pushEntryToHistory("https://example.com/")
        activity.onBackPressed()
        assertEquals(1, web.goBackInvocations)
        assertEquals(false, activity.isFinishing)
        activity.onBackPressed()
        assertEquals(true, activity.isFinishing)
    }
}
