/*
 * Checks the antivirus screen's verdicts. An installed package with no signatures and an apk that
 * cannot be read are flagged, while a signed package is called safe. The apk reaches the screen
 * through FileContainer, which the test fills before launch and clears at the end because it is
 * shared state.
 */
package com.elmemex.cleaning.ui.activity

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Looper
import android.widget.ListView
import android.widget.TextView
import com.elmemex.cleaning.R
import com.elmemex.cleaning.bean.AllFileBean
import com.elmemex.cleaning.file.FileContainer
import com.elmemex.cleaning.file.FileType
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AntivirusActivityTest {
    @Suppress("DEPRECATION")
    @Test
    fun flagsTheUnsignedPackageAndUnreadableApk() {
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        // signatures is null for the first package and holds one Signature for the second.
        listOf("com.unsigned.app" to null, "com.signed.app" to arrayOf(Signature("0102"))).forEach { (name, sig) ->
            pm.installPackage(PackageInfo().apply {
                packageName = name
                signatures = sig
                applicationInfo = ApplicationInfo().apply { packageName = name }
            })
        }
        FileContainer.add(FileType.apk, AllFileBean().apply {
            // No file is made at this path, yet the bean still lists it as an apk.
            absolutePath = "/sdcard/Download/broken.apk"
            fileName = "broken.apk"
        })
        val activity = Robolectric.buildActivity(AntivirusActivity::class.java).setup().get()
        val result = activity.findViewById<TextView>(R.id.result)
        // Polls up to 100 times at 20 ms until the result label no longer starts with 正在, the text
        // shown while checking runs.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (!result.text.startsWith("正在")) break
            Thread.sleep(20)
        }
        val adapter = activity.findViewById<ListView>(R.id.list).adapter
        val rows = (0 until adapter.count).map { adapter.getItem(it).toString() }
        assertTrue(rows.toString(), "com.unsigned.app：有风险（无签名证书）" in rows)
        assertTrue(rows.toString(), "com.signed.app：安全" in rows)
        assertTrue(rows.toString(), "broken.apk：有风险（无签名证书）" in rows)
        // The summary counts every row of the list.
        assertTrue(result.text.toString(), result.text.startsWith("共检查 ${rows.size} 项"))
        FileContainer.clear()
    }
}
