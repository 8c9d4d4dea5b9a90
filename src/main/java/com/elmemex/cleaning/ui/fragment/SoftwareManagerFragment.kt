package com.elmemex.cleaning.ui.fragment

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elmemex.base.baseclass.BaseFragment2
import com.elmemex.base.baseclass.RecyclerViewHolder
import com.elmemex.cleaning.R
import com.elmemex.cleaning.bean.AppBean
import com.elmemex.cleaning.presenter.SoftwareManagerFragP
import com.elmemex.cleaning.utils.getSizeString
import io.reactivex.disposables.Disposable

/**
 * The apps SoftwareManagerFragP loads (argument software_key 0: installed, non-system), with
 * icon, name, version and size; a tap asks the system to uninstall one.
 */
class SoftwareManagerFragment : BaseFragment2() {
    val apps = ArrayList<AppBean>()
    private val adapter = AppAdapter()
    private val presenter = SoftwareManagerFragP()
    private var disposable: Disposable? = null

    override fun getLayoutId() = R.layout.frag_file_list_clean

    override fun initView() {
        requireView().findViewById<View>(R.id.delete).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@SoftwareManagerFragment.adapter
        }
        showTotal()
        presenter.attachView(this)
        disposable = presenter.loadData()
    }

    override fun initListener() {}

    fun onNext(appBean: AppBean) {
        apps.add(appBean)
        adapter.notifyItemInserted(apps.size - 1)
        showTotal()
    }

    fun onComplete() = showTotal()

    fun notifyItemChanged(appBean: AppBean) {
        adapter.notifyItemChanged(apps.indexOf(appBean))
        showTotal()
    }

    /** An app the system uninstalled meanwhile leaves the list. */
    override fun onResume() {
        super.onResume()
        if (apps.removeAll { !isInstalled(it) }) {
            adapter.notifyDataSetChanged()
            showTotal()
        }
    }

    private fun isInstalled(app: AppBean) = try {
        requireContext().packageManager.getPackageInfo(app.packageName ?: "", 0) != null
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    private fun showTotal() {
        view?.findViewById<TextView>(R.id.total)?.text =
            getString(R.string.filesTotal, apps.size, getSizeString(apps.sumOf { sizeOf(it) }))
    }

    private fun sizeOf(app: AppBean) = if (app.otherSize > 0) app.otherSize else app.fileSize

    override fun onDestroyView() {
        super.onDestroyView()
        disposable?.dispose()
        presenter.detachView()
    }

    inner class AppAdapter : RecyclerView.Adapter<RecyclerViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            RecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_file_clean, parent, false))

        override fun getItemCount() = apps.size

        override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
            val app = apps[position]
            holder.getView<ImageView>(R.id.fileIcon).setImageDrawable(app.iconDrawable)
            holder.setText(R.id.fileName, app.label)
            holder.setText(R.id.fileDate, app.versionName)
            holder.setText(R.id.fileSize, getSizeString(sizeOf(app)))
            holder.setVisibility(R.id.fileCheck, View.GONE)
            holder.itemView.setOnClickListener {
                startActivity(Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.packageName)))
            }
        }
    }
}
