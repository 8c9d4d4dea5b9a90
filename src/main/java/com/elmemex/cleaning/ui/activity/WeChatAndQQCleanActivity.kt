/*
 * Opens a three-tab pager for WeChat or QQ files, chosen by a boolean extra that getIntent sets.
 * Each tab is a QQAndWeFileFragment given a folder list, name formats, and a grid or list style.
 */
package com.elmemex.cleaning.ui.activity

import android.content.Context
import android.content.Intent
import androidx.viewpager.widget.ViewPager
import com.elmemex.base.baseclass.BaseActivity2
import com.elmemex.cleaning.R
import com.elmemex.cleaning.adapter.MySimpViewPageAdapter
import com.elmemex.cleaning.ui.fragment.QQAndWeFileFragment
import com.elmemex.cleaning.ui.fragment.QQAndWeFileFragment.Companion.STYLE_GRID
import com.elmemex.cleaning.ui.fragment.QQAndWeFileFragment.Companion.STYLE_LIST
import com.elmemex.cleaning.ui.fragment.QQAndWeFileFragment.Companion.newInstance
import com.elmemex.cleaning.utils.Constant
import com.google.android.material.tabs.TabLayout

/** WeChat's or QQ's saved pictures, videos and received files, a tab each. */
class WeChatAndQQCleanActivity : BaseActivity2() {
    override fun getLayoutId() = R.layout.act_wechat_qq_clean

    override fun initView() {
        // Without the extra the screen shows WeChat.
        val isWeChat = intent.getBooleanExtra(IS_WECHAT, true)
        setContentText(if (isWeChat) R.string.weChatClean else R.string.qqClean)
        val pictures = if (isWeChat) Constant.WE_SAVE_PIC else Constant.QQ_PHOTO
        val videos = if (isWeChat) Constant.WE_SAVE_PIC else Constant.QQ_VIDEO
        val files = if (isWeChat) Constant.WE_FILE else Constant.QQ_FILE
        // The fragment order must match the tab titles set below: pictures, videos, then files.
        // The files tab gets an empty format list and the list style.
        val fragments = listOf<QQAndWeFileFragment>(
            newInstance(listOf(pictures), Constant.PICTURE_FORMAT, STYLE_GRID),
            newInstance(listOf(videos), Constant.VIDEO_FORMAT, STYLE_GRID),
            newInstance(listOf(files), emptyList(), STYLE_LIST)
        )
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = MySimpViewPageAdapter(supportFragmentManager, fragments)
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        // setupWithViewPager creates one tab per page, so the titles are set afterwards by index,
        // and a missing tab is skipped.
        tabLayout.setupWithViewPager(viewPager)
        listOf(R.string.kindPicture, R.string.kindVideo, R.string.kindFile).forEachIndexed { i, title ->
            tabLayout.getTabAt(i)?.setText(title)
        }
    }

    override fun initListener() {}

    companion object {
        private const val IS_WECHAT = "is_wechat"

        fun getIntent(context: Context?, isWeChat: Boolean): Intent =
            Intent(context, WeChatAndQQCleanActivity::class.java).putExtra(IS_WECHAT, isWeChat)
    }
}
