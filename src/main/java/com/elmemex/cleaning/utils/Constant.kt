package com.elmemex.cleaning.utils

import android.os.Environment

/**
 * Known folders of external storage, the file formats the scanner sorts by, and known junk
 * folders as (title, path). Junk titles with 广告 are ad junk.
 */
object Constant {
    private val ROOT: String get() = Environment.getExternalStorageDirectory().absolutePath

    val CAMERA get() = "$ROOT/DCIM/Camera"
    val SCREENSHOTS_PHOTO get() = "$ROOT/Pictures/Screenshots"
    val DOWNLOAD get() = "$ROOT/Download"
    val QQ_PHOTO get() = "$ROOT/Tencent/QQ_Images"
    val QQ_VIDEO get() = "$ROOT/Tencent/QQ_Videos"
    val WE_SAVE_PIC get() = "$ROOT/Tencent/MicroMsg/WeiXin"
    val WE_FILE get() = "$ROOT/Tencent/MicroMsg/Download"
    val QQ_FILE get() = "$ROOT/Tencent/QQfile_recv"

    /** Other albums: (folder, name). */
    val otherPicture get() = listOf(
        Pair("$ROOT/Pictures", "Pictures"),
        Pair("$ROOT/DCIM", "DCIM"),
        Pair(DOWNLOAD, "Download"),
        Pair("$ROOT/Movies", "Movies")
    )

    val PICTURE_FORMAT = listOf("jpg", "jpeg", "png", "gif", "bmp", "webp")
    val VIDEO_FORMAT = listOf("mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb", "webm")
    val MUSIC_FORMAT = listOf("mp3", "wav", "aac", "flac", "ogg", "m4a", "amr", "wma")
    val DOC_FORMAT = listOf("txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "wps")
    val APK_FORMAT = listOf("apk")
    /** Extensions that are junk wherever they lie. */
    val clearType = listOf("log", "tmp", "temp", "bak", "old")

    // 腾讯
    val xlog get() = Pair("微信日志", "$ROOT/Tencent/MicroMsg/xlog")
    val diskcache get() = Pair("微信图片缓存", "$ROOT/Tencent/MicroMsg/diskcache")
    val checkResUpdate get() = Pair("微信更新缓存", "$ROOT/Tencent/MicroMsg/CheckResUpdate")
    val tmp get() = Pair("腾讯临时文件", "$ROOT/Tencent/tmp")
    val CDNTemp get() = Pair("微信传输缓存", "$ROOT/Tencent/MicroMsg/CDNTemp")
    val wallet get() = Pair("微信钱包缓存", "$ROOT/Tencent/MicroMsg/wallet")
    val snsAd get() = Pair("微信朋友圈广告", "$ROOT/Tencent/MicroMsg/sns_ad_landingpages")
    val offline get() = Pair("QQ离线缓存", "$ROOT/Tencent/MobileQQ/offline")
    val res get() = Pair("腾讯资源缓存", "$ROOT/Tencent/MobileQQ/res")
    val apollo get() = Pair("QQ厘米秀缓存", "$ROOT/Tencent/MobileQQ/.apollo")
    val mobileqq get() = Pair("QQ日志", "$ROOT/Tencent/msflogs/com/tencent/mobileqq")
    val QWallet get() = Pair("QQ钱包缓存", "$ROOT/Tencent/QWallet")
    val mediaCache get() = Pair("QQ媒体缓存", "$ROOT/Tencent/MobileQQ/mediaCache")
    val pic get() = Pair("QQ图片缓存", "$ROOT/Tencent/MobileQQ/pic")
    val qqpic get() = Pair("QQ头像缓存", "$ROOT/Tencent/MobileQQ/qqpic")
    val multimedia get() = Pair("QQ多媒体缓存", "$ROOT/Tencent/MobileQQ/multimedia")
    val cache get() = Pair("腾讯缓存", "$ROOT/Tencent/cache")
    // 微博
    val weibo_ad_universal_cache get() = Pair("微博广告缓存", "$ROOT/sina/weibo/weibo_ad_universal_cache")
    val wbadcache get() = Pair("微博广告", "$ROOT/sina/weibo/wbadcache")
    val weibo_video_cache_new get() = Pair("微博视频缓存", "$ROOT/sina/weibo/weibo_video_cache_new")
    // 广点通
    val GDTDOWNLOAD get() = Pair("广点通广告", "$ROOT/GDTDOWNLOAD")
    // 友盟
    val um get() = Pair("友盟缓存", "$ROOT/.um")
    // 百度
    val bddownload get() = Pair("百度广告下载", "$ROOT/bddownload")
    val mapcache get() = Pair("百度地图缓存", "$ROOT/BaiduMap/cache")
}
