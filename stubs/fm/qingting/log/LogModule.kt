// Small working replacement for QingTing's log-upload module (fm.qingting.log), whose upload server
// can't be had: each record is encrypted with the given key, signed, and handed to LocalLogKeeper,
// which keeps it in memory instead of uploading it.
package fm.qingting.log

import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class LogConfig(val committer: (ByteArray) -> Boolean, val encryptor: (ByteArray) -> ByteArray)

object LogModule {
    @Volatile
    private var config: LogConfig? = null

    fun init(config: LogConfig) {
        this.config = config
    }

    /** Encrypts and commits the record at once; false before init or when the commit fails. */
    fun sendAggressively(type: String, content: String): Boolean {
        val config = config ?: return false
        return config.committer(config.encryptor("$type\n$content".toByteArray()))
    }
}

object DefaultFunctions {
    /** AES/CBC with the SHA-256 of the key; the random IV leads the output. */
    fun getDefaultLogEncrytor(key: ByteArray): (ByteArray) -> ByteArray {
        val secret = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key), "AES")
        return { data ->
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, secret)
            cipher.iv + cipher.doFinal(data)
        }
    }

    /** Signs each record with HMAC-SHA256 over the key and keeps it with the uid and user agent of the moment. */
    fun getDefaultCommitter(key: ByteArray, uid: () -> String, userAgent: String): (ByteArray) -> Boolean {
        val secret = SecretKeySpec(key, "HmacSHA256")
        return { record ->
            val mac = Mac.getInstance("HmacSHA256")
            mac.init(secret)
            LocalLogKeeper.keep(LocalLogKeeper.Record(uid(), userAgent, record, mac.doFinal(record)))
        }
    }
}

/** Stands where the upload server would be: keeps the committed records. */
object LocalLogKeeper {
    class Record(val uid: String, val userAgent: String, val payload: ByteArray, val signature: ByteArray)

    private val records = mutableListOf<Record>()

    fun keep(record: Record): Boolean = synchronized(records) { records.add(record) }
}
