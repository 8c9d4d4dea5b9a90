/*
 * Logs messages to Android logcat and, once init has run, to a daily file through
 * java.util.logging. d and w print to logcat only when the debug flag is true. i and e always go
 * to the Logger, wrapped as "<tag> message". Call init first, or the Logger has no file handler.
 */
package fm.qingting.open.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.util.Log

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.logging.FileHandler
import java.util.logging.Level
import java.util.logging.LogRecord
import java.util.logging.Logger
import java.util.logging.SimpleFormatter

object Trace {

    /**
     * Fixed at false, so d and w print nothing; i and e are unaffected.
     */
    private val isDebug = false

    /**
     * Read once, when the object is first used.
     */
    val SDCARD: String = Environment.getExternalStorageDirectory().absolutePath

    var TAG = Trace::class.java.simpleName

    /**
     * Names one log file per day; with append mode, runs on the same day share a file.
     */
    var df = SimpleDateFormat("yyyyMMdd")
    var DF_FULL = SimpleDateFormat("yyyyMMdd HH:mm:ss")

    /**
     * Default only; init replaces it with the app's files directory.
     */
    var LOG_SAVE_DIR = SDCARD + "/trace/"

    /**
     * Any failure while opening the file is printed and skipped, leaving the Logger without a file
     * handler.
     */
    fun init(ctx: Context) {
        try {
            /**
             * 默认将log存储在应用的外部文件目录下，不可用时使用内部文件目录
             */
            var file: File? = ctx.getExternalFilesDir(null)
            // External app directory first, then internal storage.
            if (file == null) {
                file = ctx.filesDir
            }
            if (file == null) {
                throw NullPointerException()
            }
            LOG_SAVE_DIR = file.absolutePath
            if (!file.exists()) {
                file.mkdirs()
            }
            // The second argument true appends to an existing file instead of truncating it.
            val fileHandler = FileHandler(LOG_SAVE_DIR + "/" + df.format(Date()) + ".log", true)
            fileHandler.level = Level.ALL
            fileHandler.formatter = SimpleFormatter()
            log.addHandler(fileHandler)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            // Writes a one-time header with app, package and device details; any failure is
            // ignored.
            val packageInfo = ctx.packageManager.getPackageInfo(ctx.packageName, PackageManager.GET_ACTIVITIES)
            i(
                "Init-Log",
                ("" + StringBuffer()
                    .append("Time:" + DF_FULL.format(System.currentTimeMillis()) + "\n")
                    .append("AppVersion:" + packageInfo.versionName + "-" + packageInfo.versionCode + "\n")
                    .append("Package:" + packageInfo.packageName + "\n")
                    .append("AndroidVersion:" + Build.VERSION.SDK_INT + "\n")
                    .append("Suid:" + packageInfo.sharedUserLabel.toString() + "-" + packageInfo.sharedUserId + "\n")
                    .append("DeviceName:" + Build.DEVICE + "\n")
                    .append("SaveDir:" + LOG_SAVE_DIR + "\n"))
            )
        } catch (e: Exception) {
            // ignore
        }

    }

    /**
     * Named from TAG when the object initializes, so later TAG changes do not rename it.
     */
    internal var log = Logger.getLogger(TAG)

    fun isDebug(): Boolean {
        return isDebug
    }

    fun d(tag: String, msg: String?) {
        // Logcat uses the object's TAG; the caller's tag goes into the message text.
        if (isDebug) Log.i(TAG, format(tag, msg))
    }

    fun w(tag: String, msg: String?) {
        if (isDebug) Log.e(TAG, format(tag, msg))
    }

    fun w(tag: String, msg: String, tr: Throwable) {
        if (isDebug) Log.e(TAG, format(tag, msg), tr)
    }

    fun i(tag: String, msg: String?) {
        log(Level.INFO, tag, msg, null)
    }

    /**
     * With empty tag and message, the record text is "<> " plus the throwable.
     */
    fun e(tr: Throwable?) {
        log(Level.SEVERE, "", "", tr)
    }

    fun e(tag: String, msg: String?) {
        log(Level.SEVERE, tag, msg, null)
    }

    fun e(tag: String, msg: String, tr: Throwable) {
        log(Level.SEVERE, tag, msg, tr)
    }

    private fun log(level: Level, tag: String, msg: String?, tr: Throwable?) {
        val sb = StringBuffer(msg)
        val record = LogRecord(level, format(tag, sb.toString()))
        // A null throwable leaves the record without one.
        record.setThrown(tr)
        log.log(record)
    }

    private fun format(tag: String, msg: String?): String {
        val sb = StringBuilder()
        // format("Play", "ok") gives "<Play> ok "; a null message appears as "null".
        sb.append("<").append(tag).append("> ").append(msg).append(" ")
        return sb.toString()
    }


}
