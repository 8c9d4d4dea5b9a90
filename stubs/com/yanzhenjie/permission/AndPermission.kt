// Stand-in for the AndPermission library (com.yanzhenjie.permission; no registry serves it): only
// the members the app calls. A runtime request asks the system through the activity's
// ActivityResultRegistry and reports the granted or refused permissions from the system's answer.
package com.yanzhenjie.permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

interface Action<T> {
    fun onAction(data: T?)
}

object AndPermission {
    private var requests = 0

    @JvmStatic
    fun with(context: Context) = Option(context)

    class Option(private val context: Context) {
        fun runtime() = Runtime(context)
    }

    class Runtime(private val context: Context) {
        private var permissions = emptyList<String>()
        private var granted: Action<List<String>>? = null
        private var denied: Action<List<String>>? = null

        fun permission(vararg permissions: String) = apply { this.permissions = permissions.toList() }
        fun onGranted(action: Action<List<String>>) = apply { granted = action }
        fun onDenied(action: Action<List<String>>) = apply { denied = action }

        fun start() {
            val missing = permissions.filter {
                ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
            }
            val activity = context as? ComponentActivity
            // Without a ComponentActivity, nothing is asked and every missing permission goes
            // straight to onDenied; AndPermission itself asks through its own activity, so it can
            // ask from any Context.
            if (missing.isEmpty() || activity == null) return report(missing)
            lateinit var launcher: ActivityResultLauncher<Array<String>>
            launcher = activity.activityResultRegistry.register(
                "AndPermission#${requests++}", ActivityResultContracts.RequestMultiplePermissions()
            ) { result ->
                launcher.unregister()
                report(missing.filter { result[it] != true })
            }
            launcher.launch(missing.toTypedArray())
        }

        private fun report(refused: List<String>) {
            if (refused.isEmpty()) granted?.onAction(permissions) else denied?.onAction(refused)
        }
    }
}
