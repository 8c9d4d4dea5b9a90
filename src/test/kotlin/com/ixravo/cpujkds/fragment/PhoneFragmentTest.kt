/*
 * Drives PhoneFragment inside a FragmentActivity: the pager of nine cards, the parameter rows that
 * follow the selected card, touches routed through the window, restoring after recreation, and the
 * camera permission flow. host() places the fragment as the only page of a FragmentPagerAdapter.
 * idle() then waits for the device_info pool and runs main-looper work before anything is read.
 * finger() and centre() send real MotionEvents at a card's on-screen middle.
 */
package com.ixravo.cpujkds.fragment

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.elmemex.base.widget.loaddialog.LoadingDialog
import com.ixravo.cpujkds.R
import com.ixravo.cpujkds.activity.SettingActivity
import com.ixravo.cpujkds.device_info.BaseDeviceInfo
import com.ixravo.cpujkds.device_info.CPU
import com.ixravo.cpujkds.device_info.CameraDevice
import com.ixravo.cpujkds.device_info.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PhoneFragmentTest {
    /**
     * JUnit builds a new test object for each test, so each test gets its own activity and
     * fragment.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val fragment = PhoneFragment()

    // Hosts the fragment the way HomeActivity_CPU does: a page of a FragmentPagerAdapter.
    private fun host(): ViewPager {
        // FragmentPagerAdapter places and tags its pages by the container's id, so the pager needs
        // one.
        val pager = ViewPager(activity).apply { id = View.generateViewId() }
        activity.setContentView(pager)
        @Suppress("DEPRECATION")
        pager.adapter = object : FragmentPagerAdapter(activity.supportFragmentManager) {
            override fun getCount() = 1
            override fun getItem(position: Int) = fragment
        }
        idle()
        // viewPage is the card pager inside the fragment, not the hosting pager built here.
        return fragment.requireView().findViewById(R.id.viewPage)
    }

    private fun idle() {
        BaseDeviceInfo.singleThreadPool.submit {}.get()
        // idleFor moves the paused clock forward, so posts delayed by up to 200 ms run as well.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
    }

    private fun rows() = fragment.requireView().findViewById<ViewGroup>(R.id.parameterContainer)

    private fun titles() = (0 until rows().childCount).map {
        rows().getChildAt(it).findViewById<TextView>(R.id.parameterTitle).text.toString()
    }

    /**
     * A card counts as selected while its imageY is visible; index is a child index, not a page
     * position.
     */
    private fun cardSelected(cards: ViewPager, index: Int) =
        cards.getChildAt(index).findViewById<View>(R.id.imageY).visibility == View.VISIBLE

    @Test
    fun showsCpuRowsThenTheSelectedCardsRows() {
        val cards = host()
        assertEquals(9, cards.adapter!!.count)
        assertEquals(CPU.instance.parameterInfo.map { it.first }, titles())
        assertTrue(cardSelected(cards, 0))
        cards.currentItem = 1
        idle()
        // Card 1 lists the same rows as Battery in DeviceInfoTest, from technology to health.
        assertEquals(activity.getString(R.string.technology), titles().first())
        assertEquals(activity.getString(R.string.health), titles().last())
        assertTrue(cardSelected(cards, 1))
        assertFalse(cardSelected(cards, 0))
        fragment.requireView().findViewById<View>(R.id.setting).performClick()
        assertEquals(SettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    // A finger across the middle of a view, through its window: down at the first x, moves, up at the last.
    private fun finger(view: View, vararg xs: Float) {
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        val start = SystemClock.uptimeMillis()
        // The first x is a down, the last an up, and any others are moves; with a single x only a
        // down is sent, so a tap needs the same x twice.
        xs.forEachIndexed { i, x ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; xs.size - 1 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            // Events go to the root view so that parents may intercept, as with a real touch; they
            // are 20 ms apart, at the view's mid-height.
            view.rootView.dispatchTouchEvent(MotionEvent.obtain(start, start + 20L * i, action, x, at[1] + view.height / 2f, 0))
        }
        idle()
    }

    // The on-screen centre of the card n places right of the selected one.
    private fun centre(cards: ViewPager, n: Int) =
        IntArray(2).also { cards.getLocationOnScreen(it) }[0] + cards.width * (n + 0.5f)

    @Test
    fun tapOrSwipeOnANeighbouringCardSelectsIt() {
        val cards = host()
        val deviceRows = Device.instance.parameterInfo.map { it.first }
        cards.setCurrentItem(1, false)
        idle()
        // With the pager at x 0 and 200 wide, centre(cards, 1) is 0 + 200 × 1.5 = 300, the middle
        // of the right neighbour; tapping it from card 1 selects card 2, whose rows are Device's.
        finger(cards, centre(cards, 1), centre(cards, 1))
        assertEquals(2, cards.currentItem)
        assertEquals(deviceRows, titles())

        // a smooth page change only advances when the pager is drawn: place the row at once
        cards.setCurrentItem(3, false)
        finger(cards, centre(cards, -1), centre(cards, -1))
        assertEquals(2, cards.currentItem)
        assertEquals(deviceRows, titles())

        cards.setCurrentItem(1, false)
        // Six points starting at the right neighbour's centre, each width/5 further left, make a
        // drag of one full card width.
        finger(cards, *FloatArray(6) { centre(cards, 1) - it * cards.width / 5f })
        assertEquals(2, cards.currentItem)
        assertEquals(deviceRows, titles())

        // a swipe on the selected card itself
        cards.setCurrentItem(1, false)
        finger(cards, *FloatArray(6) { centre(cards, 0) - it * cards.width / 5f })
        assertEquals(2, cards.currentItem)

        // then a tap on the bar above the cards
        val setting = fragment.requireView().findViewById<View>(R.id.setting)
        val x = IntArray(2).also { setting.getLocationOnScreen(it) }[0] + setting.width / 2f
        // A tap on the bar, also sent through the window, still reaches its click and opens the
        // settings screen.
        finger(setting, x, x)
        assertEquals(SettingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aRebuiltTabSelectsTheTappedCard() {
        // This activity gets a controller of its own so that it can be recreated.
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        screen.get().supportFragmentManager.beginTransaction().add(android.R.id.content, PhoneFragment(), "tab").commitNow()
        // The pager is looked up again on each call, since recreation brings a new fragment and
        // new views.
        fun cards() = screen.get().supportFragmentManager.findFragmentByTag("tab")!!.requireView().findViewById<ViewPager>(R.id.viewPage)
        idle()
        cards().setCurrentItem(3, false)
        screen.recreate()
        idle()
        val cards = cards()
        assertEquals(3, cards.currentItem)
        finger(cards, centre(cards, -1), centre(cards, -1))
        assertEquals(2, cards.currentItem)
        // The card is found by its title rather than by child index, since after the rebuild the
        // child order need not follow page order.
        val device = (0 until cards.childCount).map { cards.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.blockTitle).text == activity.getString(R.string.device) }
        assertEquals(View.VISIBLE, device.findViewById<View>(R.id.imageY).visibility)
    }

    // The system's answer to the permission request, as the permission screen returns it.
    private fun answer(result: Int) = shadowOf(activity).receiveResult(
        shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, arrayOf(Manifest.permission.CAMERA))
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(result))
    )

    @Test
    fun cameraPermissionDeniedShowsEmptyCameraThenGrantedLoadsIt() {
        val cards = host()
        // Card 8, the last, holds the camera rows; selecting it shows a dialog before any
        // permission request.
        cards.currentItem = 8
        idle()
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        answer(PackageManager.PERMISSION_DENIED)
        idle()
        // After a refusal, CameraDevice is expected not to finish loading, yet two rows still
        // show.
        assertFalse(CameraDevice.instance.isFinished)
        assertEquals(2, rows().childCount)

        cards.currentItem = 7
        // Leaving the card and coming back asks again.
        cards.currentItem = 8
        idle()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // The permission is granted in the application first, so a permission check agrees with
        // the answer sent next.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        answer(PackageManager.PERMISSION_GRANTED)
        // Loading runs off the main thread, so the test waits up to 50 times 20 ms, about a
        // second, while the rows are still empty.
        repeat(50) { if (rows().childCount == 0) { Thread.sleep(20); idle() } }
        assertTrue(CameraDevice.instance.isFinished)
        assertEquals(2, rows().childCount)
        val loading = ShadowDialog.getLatestDialog()
        // A LoadingDialog is expected to have been shown and then dismissed around the load.
        assertTrue(loading is LoadingDialog && shadowOf(loading).hasBeenDismissed())
    }
}
