/*
 * Shows the cleaning home screen. It is a set of tiles, each logging an analytics event and
 * opening a cleaning, tuning or info activity, plus cached-photo and short-video counts and an ad
 * slot. In initView the fragment registers itself with FileManager as a NextFileCallback, and it
 * removes itself in onDestroy. Of the callback methods only onComplete acts, by showing a
 * home-page ad. The photo count comes in through the observed FileContainer.cachePhotoCount, while
 * each onResume starts a background short-video count. Seven of the thirteen tiles must first pass
 * checkPermission, which asks for all-files storage access and reports false until it is granted.
 */
package com.elmemex.cleaning.ui.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.text.Html
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.elmemex.ad.manager.AdController
import com.elmemex.base.BaseConstant
import com.elmemex.base.baseclass.BaseFragment2
import com.elmemex.base.util.toast
import com.elmemex.cleaning.R
import com.elmemex.cleaning.bean.FileBean
import com.elmemex.cleaning.bean.GarbageBean
import com.elmemex.cleaning.file.FileContainer
import com.elmemex.cleaning.file.FileManager
import com.elmemex.cleaning.file.FileType
import com.elmemex.cleaning.file.NextFileCallback
import com.elmemex.cleaning.file.shortVideoPath
import com.elmemex.cleaning.ui.activity.AntivirusActivity
import com.elmemex.cleaning.ui.activity.ApkActivity
import com.elmemex.cleaning.ui.activity.AppActivity2
import com.elmemex.cleaning.ui.activity.BatteryInfoActivity
import com.elmemex.cleaning.ui.activity.CleanActivity
import com.elmemex.cleaning.ui.activity.CoolingActivity
import com.elmemex.cleaning.ui.activity.NetworkActivity
import com.elmemex.cleaning.ui.activity.NotificationCleanActivity
import com.elmemex.cleaning.ui.activity.PhoneLoseActivity
import com.elmemex.cleaning.ui.activity.PhotoCleanActivity
import com.elmemex.cleaning.ui.activity.ShortVideoDesActivity
import com.elmemex.cleaning.ui.activity.StrongAccelerateActivity
import com.elmemex.cleaning.ui.activity.WeChatAndQQCleanActivity
import com.hjq.permissions.IPermissionInterceptor
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CleanFragment : BaseFragment2(), NextFileCallback {
    override fun getLayoutId() = R.layout.frag_clean_clean
    /**
     * Registers for scan events first and shows 0 short videos until a real count arrives. It then
     * binds the photo count to viewLifecycleOwner, so the observer is removed with the view and
     * never touches a destroyed view.
     */
    override fun initView() {
        FileManager.addCallBack(this)
        //默认显示短视频
        setVideoCount(0)
        FileContainer.cachePhotoCount.observe(viewLifecycleOwner) {
            // Wraps the number in a font tag and drops it into the picDes format string, so only
            // the number is coloured. For example, a count of 12 becomes <font color=
            // '#F89719'>12</font> inside the sentence.
            val picDes = String.format(
                getString(R.string.picDes),
                "<font color= '#F89719'>$it</font>"
            )
            // The fromHtml overload with a mode flag exists only from API 24 (N). Older devices
            // fall back to the one-argument form, which parses the same markup.
            val spanned = if (SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(picDes, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(picDes)
            }
            // The nullable lookup and safe call leave the description unchanged, instead of
            // throwing, when the layout has no view with this id.
            requireView().findViewById<TextView?>(R.id.pictureDescribe)?.text = spanned
        }
    }

    /**
     * Each tile starts one activity. The tiles that work on files stop at checkPermission and show
     * a missing-permission toast, while the permission request it started keeps running. All tiles
     * except startClean log a MobclickAgent event before navigating.
     */
    override fun initListener() {
        requireView().findViewById<TextView>(R.id.startClean).setOnClickListener {
            if (!checkPermission()) {
                toast("缺少存储权限")
                return@setOnClickListener
            }
            startActivity(
                Intent(
                    context,
                    CleanActivity::class.java
                )
            )
        }
        requireView().findViewById<ConstraintLayout>(R.id.wechat).setOnClickListener {
            if (!checkPermission()) {
                toast("缺少存储权限")
                return@setOnClickListener
            }
            MobclickAgent.onEvent(context, "10001_weixin_click")
            startActivity(WeChatAndQQCleanActivity.getIntent(context, true))
        }
        requireView().findViewById<ConstraintLayout>(R.id.qq).setOnClickListener {
            if (!checkPermission()) {
                toast("缺少存储权限")
                return@setOnClickListener
            }
            MobclickAgent.onEvent(context, "10003_qq_click")
            startActivity(WeChatAndQQCleanActivity.getIntent(context, false))
        }
        requireView().findViewById<ConstraintLayout>(R.id.shortVideo).setOnClickListener {
            if (!checkPermission()) {
                toast("缺少存储权限")
                return@setOnClickListener
            }
            MobclickAgent.onEvent(context, "10008_duanshiping_click")
            startActivity(Intent(context, ShortVideoDesActivity::class.java))
        }
        requireView().findViewById<ConstraintLayout>(R.id.notification).setOnClickListener {
            if (!checkPermission()) {
                toast("缺少存储权限")
                return@setOnClickListener
            }
            MobclickAgent.onEvent(context, "10004_tongzhilan_click")
            startActivity(
                Intent(
                    context,
                    NotificationCleanActivity::class.java
                )
            )
        }
        // The software tile depends on the build channel. On the _oppo channel it is relabelled as
        // an APK manager and opens ApkActivity; elsewhere it opens AppActivity2 with the
        // software-management labels. Neither branch checks storage permission.
        if (BaseConstant.channel == "_oppo") {
            requireView().findViewById<TextView>(R.id.softwareTitle)
                .setText(R.string.apkManager)
            requireView().findViewById<TextView>(R.id.softwareDescribe)
                .setText(R.string.packageDes)

            requireView().findViewById<ConstraintLayout>(R.id.software).setOnClickListener {
                MobclickAgent.onEvent(context, "10005_ruanjianguanli_click")
                startActivity(
                    Intent(context, ApkActivity::class.java)
                )
            }
        } else {
            requireView().findViewById<TextView>(R.id.softwareTitle)
                .setText(R.string.SoftwareManagement)

            requireView().findViewById<TextView>(R.id.softwareDescribe)
                .setText(R.string.apkDes)

            requireView().findViewById<ConstraintLayout>(R.id.software).setOnClickListener {
                MobclickAgent.onEvent(context, "10005_ruanjianguanli_click")
                startActivity(
                    Intent(
                        context,
                        AppActivity2::class.java
                    )
                )
            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.picture).setOnClickListener {
            if (!checkPermission()) {
                toast("缺少存储权限")
                return@setOnClickListener
            }
            MobclickAgent.onEvent(context, "10006_tupianzhuanqing_click")
            startActivity(
                Intent(
                    context,
                    PhotoCleanActivity::class.java
                )
            )
        }

        // The cooling, acceleration and network tiles get their intents from each activity's
        // getIntent. They only start while the fragment still has a context.
        requireView().findViewById<LinearLayout>(R.id.phoneCoolingDown).setOnClickListener {
            MobclickAgent.onEvent(context, "11001_jiangwen_click")
            context?.let { it.startActivity(CoolingActivity.getIntent(it)) }
        }

        requireView().findViewById<LinearLayout>(R.id.loseWeight).setOnClickListener {
            if (!checkPermission()) {
                toast("缺少存储权限")
                return@setOnClickListener
            }
            MobclickAgent.onEvent(context, "11003_shoushen_click")
            startActivity(
                Intent(
                    context,
                    PhoneLoseActivity::class.java
                )
            )
        }

        requireView().findViewById<LinearLayout>(R.id.allAntivirus).setOnClickListener {
            MobclickAgent.onEvent(context, "11004_quanpanshadu_click")
            startActivity(
                Intent(
                    context,
                    AntivirusActivity::class.java
                )
            )
        }

        requireView().findViewById<LinearLayout>(R.id.phoneAccelerate).setOnClickListener {
            MobclickAgent.onEvent(context, "11005_qianglijiasu_click")
            context?.let { it.startActivity(StrongAccelerateActivity.getIntent(it)) }
        }

        requireView().findViewById<LinearLayout>(R.id.network).setOnClickListener {
            MobclickAgent.onEvent(context, "11006_wangluojiasu_click")
            context?.let { it.startActivity(NetworkActivity.getIntent(it)) }
        }

        requireView().findViewById<LinearLayout>(R.id.battery).setOnClickListener {
            MobclickAgent.onEvent(context, "11007_diancijiance_click")
            startActivity(
                Intent(
                    context,
                    BatteryInfoActivity::class.java
                )
            )
        }
    }

    /**
     * Returns true only when MANAGE_EXTERNAL_STORAGE is already granted. Otherwise it starts an
     * asynchronous request and returns false at once, so the click that triggered it opens
     * nothing. Because the result callback is empty, the user must tap the tile again after
     * granting.
     */
    @Suppress("SpellCheckingInspection")
    private fun checkPermission(): Boolean {
        if (!XXPermissions.isGranted(
                requireContext(),
                Permission.MANAGE_EXTERNAL_STORAGE
            )
        ) {
            // The interceptor puts an AlertDialog in front of the system request. The request goes
            // ahead only from the positive button, and the negative button just closes the dialog,
            // leaving the permission ungranted.
            XXPermissions.with(this)
                .interceptor(object : IPermissionInterceptor {
                    override fun launchPermissionRequest(
                        activity: Activity,
                        allPermissions: MutableList<String>,
                        callback: OnPermissionCallback?
                    ) {
                        // 已经同意的情况无需提示
                        if (XXPermissions.isGranted(
                                activity,
                                allPermissions
                            )
                        ) {
                            super.launchPermissionRequest(activity, allPermissions, callback)
                            return
                        }

                        AlertDialog.Builder(activity)
                            .setTitle("提示")
                            .setMessage("使用该功能需要拥有读写存储权限，是否允许应用申请存储权限？")
                            .setPositiveButton("允许") { _, _ ->
                                super.launchPermissionRequest(
                                    activity,
                                    allPermissions,
                                    callback
                                )
                            }
                            .setNegativeButton("不允许") { _, _ ->
                            }
                            .show()
                    }
                })
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                .request { _, _ -> }
            return false
        }
        return true
    }

    /**
     * Pushes a new short-video count into the description text, built the same way as the photo
     * text; for example, 5 becomes a coloured 5 inside the videoDes string. It returns early when
     * the fragment is not added, because getString and requireView need an attached fragment.
     */
    fun setVideoCount(videoCount: Int) {
        if (!isAdded) return
        val videoDes = String.format(
            getString(R.string.videoDes),
            "<font color= '#F89719'>$videoCount</font>"
        )
        val spanned = if (SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(videoDes, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(videoDes)
        }
        requireView().findViewById<TextView>(R.id.shortVideoDescribe)?.text = spanned
    }

    /**
     * Unregistering in onDestroy rather than onDestroyView keeps the callback alive while the view
     * is gone. onComplete checks for an attached activity and a view before using the view.
     */
    override fun onDestroy() {
        super.onDestroy()
        FileManager.removeCallBack(this)
    }

    override fun onResume() {
        super.onResume()
        // toList copies shortVideoPath on the main thread, so the coroutine works on a fixed
        // snapshot even if the original collection changes later.
        val videoPath = shortVideoPath.toList()
        // GlobalScope is not tied to this fragment. The count therefore keeps running after the
        // fragment pauses or is destroyed, and a new one starts on every resume. countShortVideos
        // receives the fragment itself together with the path snapshot.
        GlobalScope.launch {
            countShortVideos(videoPath, this@CleanFragment)
        }
    }

    /**
     * This screen ignores per-file scan events; only the completion event in onComplete leads to
     * any action.
     */
    override fun onNextFile(type: FileType, fileBean: FileBean) {

    }

    override fun onNextFiles(type: FileType, fileBeans: List<FileBean>) {
    }

    /**
     * 加载广告
     */
    override fun onComplete() {
        // lifecycleScope is cancelled when the fragment is destroyed, so an ad launch queued after
        // that point never runs.
        lifecycleScope.launch {
            // Skips the ad when the fragment is no longer attached to an activity or has no view.
            activity?.let {
                val container = view?.findViewById<FrameLayout>(R.id.frameLayout) ?: return@launch
                // Builds the ad for the home_page placement with the frame layout as its
                // container, then shows it in one chain.
                AdController.Builder(it, "home_page")
                    .setContainer(container)
                    .create().show()
            }
        }
    }

    companion object {
        const val DETAILS_CLEAN_CODE = 576

        /** The junk groups of the last scan (title and files), filled by CleanFragmentP. */
        val listData = ArrayList<Pair<String, ArrayList<GarbageBean>>>()
    }
}
