package com.elmemex.ad.ui

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.elmemex.ad.R
import fm.qingting.open.mini.QtJavaBridge
import fm.qingting.open.mini.QtMini
import fm.qingting.open.mini.QtMiniView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QtMiniFragmentTest {
    @Test
    fun loadsItsRouteGoesBackClosesAndPassesTheUid() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = QtMiniFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val page = fragment.requireView().findViewById<QtMiniView>(R.id.qtMiniView)
        val web = shadowOf(page)
        val main = "https://mini.qingting.fm/?client_id=YOUR_QT_MINI_APP_ID&coop_uid="
        assertEquals(main, web.lastLoadedUrl)

        web.pushEntryToHistory(main)
        web.pushEntryToHistory("https://mini.qingting.fm/my")
        fragment.requireView().findViewById<View>(R.id.back).performClick()
        assertEquals(1, web.goBackInvocations)
        assertFalse(fragment.onBackPressed())

        page.loadUrl("https://mini.qingting.fm/channels/1")
        fragment.requireView().findViewById<View>(R.id.close).performClick()
        assertEquals(main, web.lastLoadedUrl)

        QtMini.updateCoopUid("a\"b\\c")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("javascript:updateCoopUid(\"a\\\"b\\\\c\")", web.lastLoadedUrl)

        var asked = false
        QtMini.loginFunc = { asked = true }
        QtJavaBridge().getCoopUid()
        assertTrue(asked)
        QtMini.loginFunc = null
    }

    @Test
    fun aPaymentLinkWithNoAppToOpenItStaysOnThePage() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        shadowOf(activity.application).checkActivities(true)
        val fragment = QtMiniFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val page = fragment.requireView().findViewById<QtMiniView>(R.id.qtMiniView)
        assertTrue(shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "alipays://platformapi/startapp"))
    }
}
