/*
 * Shows the scan results held in CleanFragment.listData as sticky sections and lets the user tick
 * entries for deletion. initView turns each pair in that list into a section of items, points the
 * adapter's click callback at this activity, then sets up the title bar and the clean button.
 * onCheckItem keeps cleanSize and cleanFile in step with the ticks, and the clean button reads
 * both. Deletion runs on a new thread, while the event post, the start of CompleteActivity and
 * finish happen straight away without waiting for it.
 */
package com.elmemex.cleaning.ui.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.cleaning.R
import com.elmemex.cleaning.adapter.ItemOnClick
import com.elmemex.cleaning.adapter.SectionAdapter
import com.elmemex.cleaning.bean.GarbageBean
import com.elmemex.cleaning.bean.SectionHeader
import com.elmemex.cleaning.bean.SectionItem
import com.elmemex.cleaning.ui.fragment.CleanFragment
import com.elmemex.cleaning.utils.getSizeString
import com.qmuiteam.qmui.widget.section.QMUISection
import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.HashSet

/**
 * 清理细节
 */
class CleanDetailsActivity : BaseActivity(), ItemOnClick<GarbageBean> {

    private val mAdapter: SectionAdapter by lazy { SectionAdapter() }
    private val section_layout by lazy { findViewById<QMUIStickySectionLayout>(R.id.section_layout) }
    private val barBack by lazy { findViewById<ImageView>(R.id.barBack) }
    private val barTitle by lazy { findViewById<TextView>(R.id.barTitle) }
    private val clean by lazy { findViewById<TextView>(R.id.clean) }
    private val bottomButton by lazy { findViewById<View>(R.id.bottomButton) }


    override fun getLayoutId(): Int = R.layout.act_clean_detail_clean

    override fun initView() {
        section_layout.setLayoutManager(LinearLayoutManager(this))
        section_layout.setAdapter(mAdapter, true)
        val sectionList = mutableListOf<QMUISection<SectionHeader, SectionItem>>()
        // Each entry's first value becomes a section title, and each GarbageBean in its second
        // value becomes one SectionItem.
        CleanFragment.listData.forEach {
            val ls = mutableListOf<SectionItem>().apply {
                it.second.forEach { bean ->
                    val item = SectionItem().apply {
                        data = bean
                    }
                    add(item)
                }
            }
            sectionList.add(createSection(it.first, ls))
        }
        mAdapter.setData(sectionList)
        mAdapter.itemOnClick = this
        initClick()
    }

    private fun initClick() {
        barBack.setOnClickListener { finish() }
        barTitle.setText(R.string.assuredClean)
        clean.setOnClickListener {
            // Nothing happens while nothing is ticked, and the bottom bar is hidden in that state
            // anyway.
            if (cleanSize <= 0) return@setOnClickListener
            Thread {
                cleanFile.forEach {
                    it.delete()
                }
                // The shared list is cleared on the background thread only after every file delete
                // call has run.
                CleanFragment.listData.clear()
            }.start()
            EventBus.getDefault().post(CLEAN_COM)
            startActivity(Intent(this, CompleteActivity::class.java).apply {
                putExtra(CompleteActivity.SIZE_KEY, cleanSize)
            })
            finish()

        }
    }

    private fun createSection(
        categoryName: String,
        categorySectionItems: MutableList<SectionItem>
    ): QMUISection<SectionHeader, SectionItem> {
        val category = SectionHeader().apply {
            title = categoryName
        }

        // The items are copied into a new list, so the section does not share the caller's list.
        return QMUISection<SectionHeader, SectionItem>(
            category,
            mutableListOf<SectionItem>().apply {
                addAll(categorySectionItems)
            },
            true
        )
    }

    /**
     * Running total of the ticked beans' sizes: ticking sizes 300 and 200 gives 500, and unticking
     * the 300 leaves 200.
     */
    private var cleanSize = 0L
    /**
     * Because this is a set, a file listed by two ticked beans is held once, and unticking either
     * bean removes it.
     */
    private var cleanFile = HashSet<File>()

    override fun onCheckItem(t: GarbageBean?, isCheck: Boolean) {
        super.onCheckItem(t, isCheck)
        // A null bean changes nothing after the base call.
        t ?: return
        if (isCheck) {
            cleanSize += t.size
            t.garbageFile?.let { cleanFile.addAll(it) }
        } else {
            cleanSize -= t.size
            t.garbageFile?.let { cleanFile.removeAll(it) }
        }

        // The label is rebuilt on every tick, so it always shows the current total.
        if (cleanSize > 0) {
            bottomButton.visibility = View.VISIBLE
            clean.text = String.format(resources.getString(R.string.cleanVar), cleanSize.getSizeString())
        } else {
            bottomButton.visibility = View.GONE
        }
    }

    companion object {
        val CLEAN_COM = "clean_com"
    }

}
