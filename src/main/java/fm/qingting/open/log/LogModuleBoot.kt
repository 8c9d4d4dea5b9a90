/*
 * Sets up the logging module with an encryptor and a committer built from a fixed key, a user
 * agent made of an SDK tag plus the system http.agent, and the coop uid. Any exception is printed
 * and swallowed, so the caller keeps running without logging.
 */
package fm.qingting.open.log

import android.content.Context
import fm.qingting.log.DefaultFunctions
import fm.qingting.log.LogConfig
import fm.qingting.log.LogModule
import fm.qingting.open.mini.QtConfig

object LogModuleBoot {

    fun init(context: Context) {
        val key = "LOG_KEY_PLACEHOLDER".toByteArray()
        val ua = "Android-QingtingFM QT-ANDROID-OPENSDK/1.0.3.10300 fm.qingting.open.mini " +
                System.getProperty("http.agent")
        try {
            val encoder = DefaultFunctions.getDefaultLogEncrytor(key)
            // The lambda reads QtConfig.coopUid each time it is invoked, so a uid set later
            // through updateCoopUid is picked up; null becomes "".
            val committer = DefaultFunctions.getDefaultCommitter(key, { QtConfig.coopUid ?: "" }, ua)
            LogModule.init(LogConfig(committer = committer, encryptor = encoder))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
