/*
 * All checking runs on one plain thread: it pairs a label with a PackageInfo for each installed
 * package and for each apk from the last scan, asks VirusScanner about each pair, and posts every
 * row and the final count to the UI thread. The apk half comes from FileContainer, so it holds
 * only what a scan has already found.
 */
package com.elmemex.cleaning.ui.activity

import android.content.pm.PackageManager
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.cleaning.R
import com.elmemex.cleaning.antivirus.VirusScanner
import com.elmemex.cleaning.file.FileContainer
import com.elmemex.cleaning.file.FileType

/**
 * 全盘杀毒: checks the installed apps and the apk files found, one row each as it is checked,
 * then reports those at risk.
 */
class AntivirusActivity : BaseActivity() {

    private val rows = ArrayList<String>()
    private val adapter by lazy { ArrayAdapter(this, android.R.layout.simple_list_item_1, rows) }

    override fun getLayoutId(): Int = R.layout.act_list_clean

    override fun initView() {
        findViewById<ImageView>(R.id.barBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.barTitle).setText(R.string.antivirus)
        findViewById<ListView>(R.id.list).adapter = adapter
        val result = findViewById<TextView>(R.id.result)
        result.setText(R.string.antivirusChecking)
        Thread {
            @Suppress("DEPRECATION")
            val flag = PackageManager.GET_SIGNATURES
            val items = packageManager.getInstalledPackages(flag).map {
                (it.applicationInfo?.loadLabel(packageManager)?.toString() ?: it.packageName) to it
            } + FileContainer.getFiles(FileType.apk).map {
                // getPackageArchiveInfo returns null for an apk it cannot parse, and that null is
                // passed on to isAtRisk.
                it.fileName to packageManager.getPackageArchiveInfo(it.absolutePath, flag)
            }
            var risks = 0
            items.forEach {
                val risk = VirusScanner.isAtRisk(it.second)
                if (risk) risks++
                val row = getString(if (risk) R.string.antivirusRisk else R.string.antivirusSafe, it.first)
                // rows is changed only on the UI thread, where the ListView also reads it.
                runOnUiThread {
                    rows.add(row)
                    adapter.notifyDataSetChanged()
                }
            }
            runOnUiThread { result.text = getString(R.string.antivirusResult, items.size, risks) }
        }.start()
    }
}
