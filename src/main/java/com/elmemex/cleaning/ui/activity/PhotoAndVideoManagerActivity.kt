/*
 * Shows either a photo or a video management screen, chosen by an intent extra, with a preview
 * thumbnail for each media source and a tap handler that opens PhotoActivity for that source.
 * initView reads the mode, flips the ViewSwitcher to the matching page, sets the title, loads
 * previews and starts the ad. initListener gives every entry an intent with a folder path or path
 * list, a title string resource and, for video entries, a video flag. All views are looked up
 * lazily on first use, so they must not be touched before the layout is in place.
 */
package com.elmemex.cleaning.ui.activity

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ViewSwitcher

import com.bumptech.glide.Glide
import com.elmemex.ad.manager.AdController
import com.elmemex.base.baseclass.BaseActivity2
import com.elmemex.cleaning.R
import com.elmemex.cleaning.file.FileManager
import com.elmemex.cleaning.utils.Constant

import java.io.File

class PhotoAndVideoManagerActivity : BaseActivity2() {
    /**
     * Set at the start of initView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var photoOrVideo: String
    private val viewSwitcher by lazy { findViewById<ViewSwitcher>(R.id.viewSwitcher) }
    private val picture by lazy { findViewById<View>(R.id.picture) }
    private val video by lazy { findViewById<View>(R.id.video) }
    private val cameraPictureIcon by lazy { findViewById<ImageView>(R.id.cameraPictureIcon) }
    private val screenshotPictureIcon by lazy { findViewById<ImageView>(R.id.screenshotPictureIcon) }
    private val qqPictureIcon by lazy { findViewById<ImageView>(R.id.qqPictureIcon) }
    private val wechatPictureIcon by lazy { findViewById<ImageView>(R.id.wechatPictureIcon) }
    private val otherPictureIcon by lazy { findViewById<ImageView>(R.id.otherPictureIcon) }
    private val cameraVideoIcon by lazy { findViewById<ImageView>(R.id.cameraVideoIcon) }
    private val downVideoIcon by lazy { findViewById<ImageView>(R.id.downVideoIcon) }
    private val qqVideoIcon by lazy { findViewById<ImageView>(R.id.qqVideoIcon) }
    private val wechatVideoIcon by lazy { findViewById<ImageView>(R.id.wechatVideoIcon) }
    private val frameLayoutAd by lazy { findViewById<FrameLayout>(R.id.frameLayoutAd) }
    private val bannerAd by lazy { findViewById<FrameLayout>(R.id.bannerAd) }
    private val cameraPicture by lazy { findViewById<View>(R.id.cameraPicture) }
    private val screenshotPicture by lazy { findViewById<View>(R.id.screenshotPicture) }
    private val qqPicture by lazy { findViewById<View>(R.id.qqPicture) }
    private val wechatPicture by lazy { findViewById<View>(R.id.wechatPicture) }
    private val otherPicture by lazy { findViewById<View>(R.id.otherPicture) }
    private val cameraVideo by lazy { findViewById<View>(R.id.cameraVideo) }
    private val downVideo by lazy { findViewById<View>(R.id.downVideo) }
    private val qqVideo by lazy { findViewById<View>(R.id.qqVideo) }
    private val wechatVideo by lazy { findViewById<View>(R.id.wechatVideo) }

    companion object {
        /**
         * Intent extra name for the screen mode; callers pass VALUE_PHOTO or VALUE_VIDEO with it.
         */
        const val KEY = "p_a_v_key"
        const val VALUE_PHOTO = "photo"
        const val VALUE_VIDEO = "video"
    }

    override fun initView() {
        // A missing extra falls back to the photo screen. Any other string matches neither branch,
        // so there is no page flip, title or preview, but the ad below is still created.
        photoOrVideo = intent.getStringExtra(KEY) ?: VALUE_PHOTO
        if (photoOrVideo == VALUE_PHOTO) {
            // Uses an identity check on the displayed child. A ViewSwitcher holds at most two
            // children, so one showNext always lands on the other page.
            if (viewSwitcher.currentView !== picture) {
                viewSwitcher.showNext()
            }
            setContentText(R.string.AlbumManagement)

            loadImageView(listOf(File(Constant.CAMERA)), cameraPictureIcon, Constant.PICTURE_FORMAT)
            loadImageView(listOf(File(Constant.SCREENSHOTS_PHOTO)), screenshotPictureIcon, Constant.PICTURE_FORMAT)
            loadImageView(listOf(File(Constant.QQ_PHOTO)), qqPictureIcon, Constant.PICTURE_FORMAT)
            loadImageView(listOf(File(Constant.WE_SAVE_PIC)), wechatPictureIcon, Constant.PICTURE_FORMAT)
            // The "other" album merges several folders. Only the first element of each pair in
            // Constant.otherPicture is used, as the path.
            loadImageView(Constant.otherPicture.map { File(it.first) }, otherPictureIcon, Constant.PICTURE_FORMAT)
        } else if (photoOrVideo == VALUE_VIDEO) {
            if (viewSwitcher.currentView !== video) {
                viewSwitcher.showNext()
            }
            setContentText(R.string.VideoManagement)

            loadImageView(listOf(File(Constant.CAMERA)), cameraVideoIcon, Constant.VIDEO_FORMAT)
            // The downloaded-video preview scans the same folders as the "other" album and keeps
            // only files with video extensions.
            loadImageView(Constant.otherPicture.map { File(it.first) }, downVideoIcon, Constant.VIDEO_FORMAT)
            loadImageView(listOf(File(Constant.QQ_VIDEO)), qqVideoIcon, Constant.VIDEO_FORMAT)
            loadImageView(listOf(File(Constant.WE_SAVE_PIC)), wechatVideoIcon, Constant.VIDEO_FORMAT)
        }

        // Opens the ad for this placement name, using one container for the main ad and another
        // for the banner.
        AdController.Builder(this, "commonly_used_page_second_level")
            .setContainer(frameLayoutAd)
            .setBannerContainer(bannerAd).create().show()
    }

    // Shows the first file with a matching extension in the given folders as a preview
    private fun loadImageView(
        listFile: List<File>,
        imageView: ImageView,
        listFormat: List<String>
    ) {
        // Each file is kept as-is by the `{ it }` mapper. A file counts only if its name ends with
        // one of the given extensions. The check is case-sensitive, so "IMG.JPG" does not match
        // ".jpg" unless the list also holds the upper-case form.
        val photoOrVideoList = FileManager.scanDirFile(listFile, { it }, { f ->
            listFormat.any { f.name.endsWith(it) }
        }, depth = 1)

        // When no file matches, the ImageView is left unchanged and keeps whatever the layout gave
        // it.
        photoOrVideoList.firstOrNull()?.let {
            // Binding Glide to the activity ties the load to its lifecycle, so the request is
            // dropped when the activity is destroyed.
            Glide.with(this)
                .load(it)
                .into(imageView)
        }
    }

    /**
     * Requests dark status bar icons and text.
     */
    override fun isStatusBarDarkFont(): Boolean {
        return true
    }

    override fun getLayoutId(): Int = R.layout.act_photo_video_manage_clean

    override fun initListener() {
        // Single-folder entries pass the folder in "path_key" and the title as a string resource
        // ID (an Int) in "title_key".
        cameraPicture.setOnClickListener {
            val intent = Intent(this, PhotoActivity::class.java)
            intent.putExtra("path_key", Constant.CAMERA)
            intent.putExtra("title_key", R.string.myAlbum)
            startActivity(intent)
        }
        screenshotPicture.setOnClickListener {
            val intent = Intent(this, PhotoActivity::class.java)
            intent.putExtra("path_key", Constant.SCREENSHOTS_PHOTO)
            intent.putExtra("title_key", R.string.screenshot)
            startActivity(intent)
        }
        qqPicture.setOnClickListener {
            val intent = Intent(this, PhotoActivity::class.java)
            intent.putExtra("path_key", Constant.QQ_PHOTO)
            intent.putExtra("title_key", R.string.QQSavedPictures)
            startActivity(intent)
        }
        wechatPicture.setOnClickListener {
            val intent = Intent(this, PhotoActivity::class.java)
            intent.putExtra("path_key", Constant.WE_SAVE_PIC)
            intent.putExtra("title_key", R.string.WeChatSavedPictures)
            startActivity(intent)
        }
        otherPicture.setOnClickListener {
            val intent = Intent(this, PhotoActivity::class.java)
            // Multi-folder entries send "array_path_key" with a list of folder paths instead of
            // "path_key".
            intent.putStringArrayListExtra(
                "array_path_key",
                ArrayList(Constant.otherPicture.map { it.first })
            )
            intent.putExtra("title_key", R.string.otherAlbum)
            startActivity(intent)
        }

        cameraVideo.setOnClickListener {
            val intent = Intent(this, PhotoActivity::class.java)
            intent.putExtra("path_key", Constant.CAMERA)
            intent.putExtra("title_key", R.string.myVideo)
            // Only video entries set "is_video"; photo entries leave it out.
            intent.putExtra("is_video", true)
            startActivity(intent)
        }
        downVideo.setOnClickListener {
            val intent = Intent(this, PhotoActivity::class.java)
            intent.putStringArrayListExtra(
                "array_path_key",
                ArrayList(Constant.otherPicture.map { it.first })
            )
            intent.putExtra("title_key", R.string.downVideo)
            intent.putExtra("is_video", true)
            startActivity(intent)
        }
        qqVideo.setOnClickListener {
            val intent = Intent(this, PhotoActivity::class.java)
            intent.putExtra("path_key", Constant.QQ_VIDEO)
            intent.putExtra("is_video", true)
            intent.putExtra("title_key", R.string.QQSavedVideo)
            startActivity(intent)
        }
        wechatVideo.setOnClickListener {
            val intent = Intent(this, PhotoActivity::class.java)
            // This is the same folder the WeChat picture entry opens. Only the "is_video" flag
            // tells the two apart.
            intent.putExtra("path_key", Constant.WE_SAVE_PIC)
            intent.putExtra("is_video", true)
            intent.putExtra("title_key", R.string.WeChatSavedVideo)
            startActivity(intent)
        }
    }
}
