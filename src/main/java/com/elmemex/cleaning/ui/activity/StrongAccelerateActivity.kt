/*
 * Stops the background processes of other non-system apps on a tap and shows available memory
 * before and after. CoolingActivity reuses the companion's stopBackgroundApps.
 */
package com.elmemex.cleaning.ui.activity

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.cleaning.R
import com.elmemex.cleaning.utils.getSizeString

/**
 * 强力加速: stops the background processes of other non-system apps and shows the available
 * memory before and after.
 */
class StrongAccelerateActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.act_action_clean

    override fun initView() {
        findViewById<ImageView>(R.id.barBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.barTitle).setText(R.string.strongAccelerate)
        // Read once when the screen opens, so every later tap compares against the same starting
        // value.
        val before = availableMemory(this)
        findViewById<TextView>(R.id.info).text = getString(R.string.availableMemory, before)
        val result = findViewById<TextView>(R.id.result)
        findViewById<Button>(R.id.action).apply {
            setText(R.string.accelerateNow)
            setOnClickListener {
                val count = stopBackgroundApps(context)
                result.text = getString(R.string.accelerateResult, count, before, availableMemory(context))
            }
        }
    }

    companion object {
        fun getIntent(context: Context) = Intent(context, StrongAccelerateActivity::class.java)

        fun availableMemory(context: Context): String {
            val info = ActivityManager.MemoryInfo()
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
            return getSizeString(info.availMem)
        }

        /**
         * Kills the background processes (importance service or lower) of the other apps without
         * the system flag; returns how many apps were stopped.
         */
        fun stopBackgroundApps(context: Context): Int {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // A higher importance value means a less important process, so this keeps
            // service-level and lower processes and skips foreground and visible ones. A process
            // may carry several packages; without pkgList, its process name is taken as the
            // package. The set counts a package once even if several of its processes run. This
            // app and every package that isSystemApp reports as system are left out.
            val packages = am.runningAppProcesses.orEmpty()
                .filter { it.importance >= RunningAppProcessInfo.IMPORTANCE_SERVICE }
                .flatMap { (it.pkgList ?: arrayOf(it.processName)).toList() }
                .toSet()
                .filter { it != context.packageName && !isSystemApp(context, it) }
            packages.forEach { am.killBackgroundProcesses(it) }
            return packages.size
        }

        private fun isSystemApp(context: Context, packageName: String) = try {
            context.packageManager.getApplicationInfo(packageName, 0).flags and ApplicationInfo.FLAG_SYSTEM != 0
        } catch (e: Exception) {
            // A package whose info cannot be read counts as system, so it is never stopped.
            true
        }
    }
}
