/*
 * Shows video files as a list grouped under title rows and deletes the ones the user checks. The
 * KEY extra picks the bar title, and beans from the presenter go through onNext, which groups them
 * in mapData and flattens them into listData for the adapter. Checking a single row, a group title
 * or select-all updates stack, and upText reads stack to show the delete button with its count.
 * The clean button asks for confirmation, then a background thread empties stack and posts list
 * changes back through handler.
 */
package com.elmemex.cleaning.ui.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.elmemex.base.baseclass.BaseMvpActivity
import com.elmemex.cleaning.R
import com.elmemex.cleaning.adapter.ItemOnClick
import com.elmemex.cleaning.adapter.VideoAdapter
import com.elmemex.cleaning.bean.AllFileBean
import com.elmemex.cleaning.bean.TitleBean_Group
import com.elmemex.cleaning.presenter.ScanP
import com.elmemex.cleaning.utils.Language
import com.elmemex.cleaning.utils.MonthIndexMap
import com.elmemex.cleaning.utils.language
import com.elmemex.cleaning.utils.toAppOpenFile

import io.reactivex.disposables.Disposable

import java.io.File
import java.util.Stack

@SuppressLint("UseSparseArrays")
class VideoActivity : BaseMvpActivity<VideoActivity, ScanP>(), ItemOnClick<Any> {

    override fun createPresenter(): ScanP? {
        // Returns the presenter's shared instance from getSingle instead of building a new one.
        return ScanP.getSingle()
    }

    override fun getLayoutId(): Int = R.layout.act_video_clean

    companion object {
        val KEY = "key_v"
        val VALUE_CAMERA = "value_camera"
        val VALUE_DOWNLOAD = "value_download"
    }

    /**
     * Holds the KEY extra; only VALUE_CAMERA and VALUE_DOWNLOAD change the bar title, and any
     * other value or none leaves the title as it is.
     */
    private var flag :String? = null

    override fun initView() {
        flag = intent.getStringExtra(KEY)
        if (flag == VALUE_CAMERA) {
            findViewById<TextView>(R.id.barTitle).setText(R.string.myVideo)
        } else if (flag == VALUE_DOWNLOAD) {
            findViewById<TextView>(R.id.barTitle).setText(R.string.downVideo)
        }
        adapter = VideoAdapter(this, listData)
        adapter?.itemOnClick = this
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        initClick()
        // The returned subscription is kept so that onDestroy can dispose it.
        disposable = mPresenter.requestData()
    }

    private var disposable: Disposable? = null

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    var adapter: VideoAdapter? = null

    /**
     * Mixed rows: each TitleBean_Group is followed by the AllFileBean rows of its group, an order
     * that onCheckItem relies on.
     */
    val listData = ArrayList<Any>()

    /**
     * Beans the user has checked; its size is the count shown on the delete button and in the
     * confirmation dialog.
     */
    val stack = Stack<AllFileBean>()

    /**
     * Main-looper handler that the delete thread uses to change listData, mapData and the adapter.
     */
    val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }


    private fun initClick() {
        findViewById<ImageView>(R.id.barBack).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.allChoose).setOnClickListener {
            // The button's selected state records select-all; each tap flips it and applies the
            // new value to every bean and title, skipping beans already on stack so none is pushed
            // twice.
            val isCheck = !it.isSelected
            it.isSelected = isCheck
            for (item in listData) {
                if (item is AllFileBean) {
                    item.isCheck = isCheck
                    if (isCheck) {
                        if (!stack.contains(item)) stack.push(item)
                    } else {
                        stack.remove(item)
                    }
                } else if (item is TitleBean_Group) {
                    item.isCheck = isCheck
                }
            }
            upText()
            adapter?.notifyDataSetChanged()
        }
        findViewById<Button>(R.id.clean).setOnClickListener {
            // The thread is only built here and starts from the dialog's yes button, so choosing
            // no leaves stack and the files untouched.
            val thread = Thread {
                // This drains the stack on a background thread. Every bean is popped, but only
                // files that still exist are deleted; their rows leave the list and their month on
                // the UI thread, where the list is read.
                while (!stack.isEmpty()) {
                    val bean = stack.pop()
                    val file = File(bean.absolutePath)
                    if (file.exists()) {
                        file.delete()
                        handler.post {
                            listData.remove(bean)
                            mapData.values.forEach { it.remove(bean) }
                        }
                    }
                }
                // Posted after every removal post, so the refresh runs once the rows are gone, and
                // upText sees the drained stack and hides the button.
                handler.post {
                    adapter?.notifyDataSetChanged()
                    upText()
                }

            }
            AlertDialog.Builder(this)
                    .setTitle(R.string.deleteFile)
                    .setMessage(String.format(resources.getString(R.string.askDeleteVideo), "${stack.size}"))
                    .setNegativeButton(R.string.no) { _, _ -> }
                    .setPositiveButton(R.string.yes) { _, _ -> thread.start() }.show()
        }
    }

    /**
     * Maps a group key to its rows, with the title row first; it persists across onNext calls, so
     * later beans join groups that already exist.
     */
    private val mapData by lazy {
        HashMap<Int, ArrayList<Any>>()
    }

    fun onNext(fileBeans: List<AllFileBean>) {
        var next: AllFileBean
        var index: Int
        for (position in 0 until fileBeans.size) {
            try {
                next = fileBeans[position]
                // A bean with no group ends the whole loop, so later beans in this batch are not
                // grouped; an exception from one bean only skips that bean.
                index = next.group ?: break
                var list: ArrayList<Any>?
                if (!mapData.containsKey(index)) {
                    list = ArrayList()
                    val title = TitleBean_Group()
                    // Outside zh_CN the title uses the name of the MonthIndexMap entry whose month
                    // matches, or Undecimber when none does; in zh_CN it prints month plus one, so
                    // a month of 4 shows as 5月.
                    title.title = if (language != Language.zh_CN) {
                        var monthIndexMap = MonthIndexMap.values().find {
                            it.month == next.month
                        }
                        if (monthIndexMap == null) {
                            monthIndexMap = MonthIndexMap.Undecimber
                        }
                        "${monthIndexMap.name} ${next.year}"
                    } else {
                        "${next.year}年${next.month + 1}月"
                    }
                    list.add(title)
                    mapData[index] = list
                } else {
                    list = mapData[index]
                }
                list?.add(next)
                if (mapData.isEmpty()) {
                    findViewById<RelativeLayout>(R.id.relative).visibility = View.GONE
                }
            } catch (e: Exception) {
            }
        }

        listData.clear()
        // Rebuilt from every group in ascending key order, so if groups 3 and 1 arrive, the list
        // becomes title 1, its beans, then title 3, its beans.
        for (group in mapData.keys.sortedBy { it }) {
            mapData[group]?.forEach {
                listData.add(it)
            }
        }
        if (listData.isEmpty()) {
            findViewById<RelativeLayout>(R.id.relative).visibility = View.GONE
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onMyClick(view: View, t: Any) {
        super.onMyClick(view, t)

        if (t is AllFileBean) {
            val file = File(t.absolutePath)
            // Only file rows open a file; a tap on a title gets nothing beyond the base handling.
            toAppOpenFile(this, file)
        }
    }

    override fun onCheckItem(t: Any?, isCheck: Boolean) {
        super.onCheckItem(t, isCheck)
        if (t is AllFileBean) {
            t.isCheck = isCheck
            if (isCheck) {
                stack.push(t)
            } else {
                stack.remove(t)
            }
        } else if (t is TitleBean_Group) {
            t.isCheck = isCheck
            // Walks from the row after the title until the next non-bean row, which is the next
            // title, so only that group's beans change.
            for (position in listData.indexOf(t) + 1 until listData.size) {
                val item = listData[position]
                if (item !is AllFileBean) break
                item.isCheck = isCheck
                if (isCheck) {
                    if (!stack.contains(item)) stack.push(item)
                } else {
                    // Once the stack is empty there is nothing left to remove; the rest of the
                    // group is still unchecked.
                    if (!stack.isEmpty()) stack.remove(item)
                }
            }
        }
        upText()
        adapter?.notifyDataSetChanged()
    }

    fun upText() {
        // Hides the bottom bar when nothing is checked; otherwise it fills deleteVideoC with the
        // count, so three checked beans give the text with 3.
        if (stack.isEmpty()) {
            findViewById<LinearLayout>(R.id.bottomButton).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.bottomButton).visibility = View.VISIBLE
            findViewById<Button>(R.id.clean).text = String.format(resources.getString(R.string.deleteVideoC), "${stack.size}")
        }
    }
}
