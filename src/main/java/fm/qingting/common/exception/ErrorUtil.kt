/*
 * Routes caught errors either into a crash in debug mode or into a printed trace plus an optional
 * reporter, as set once by initErrorReporter. throwInDebugMode wraps each error in
 * CaughtException, and runReportingError applies it to a block, yielding null when the block fails
 * outside debug mode.
 */
@file:JvmName("ErrorUtil")

package fm.qingting.common.exception

import java.io.PrintWriter
import java.io.StringWriter

private var errorDebugMode = false
private var errorReporter: ((Throwable) -> Unit)? = null

fun initErrorReporter(debugMode: Boolean, reporter: (Throwable) -> Unit) {
    errorDebugMode = debugMode
    errorReporter  = reporter
}

fun throwInDebugMode(cause: Throwable) {
    if (isOutOfMemory(cause)) throw cause
    val e = (cause as? CaughtException) ?: CaughtException(cause)
    // In debug mode the throw leaves before the reporter runs, so the reporter only sees errors in
    // non-debug mode.
    if (errorDebugMode) throw e else e.printStackTrace()
    errorReporter?.invoke(e)
}

private fun isOutOfMemory(error: Throwable?): Boolean {
    var e = error
    // Only the error and its first nine causes are checked, ten links at most, so a cyclic cause
    // chain cannot loop forever.
    for (i in 0..9) {
        if (e == null) return false
        if (e is OutOfMemoryError) {
            return true
        }
        e = e.cause
    }
    return false
}

fun throwInDebugMode(msg: String, cause: Throwable) = throwInDebugMode(CaughtException(msg, cause))

inline fun <T> runReportingError(block: () -> T?): T? {
    try {
        return block()
    } catch (t: Throwable) {
        throwInDebugMode(t)
    }
    return null
}

@Suppress("unused")
fun Throwable?.getStackTraceString(): String {
    return if (this == null) ""
    else {
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        this.printStackTrace(pw)
        pw.flush()
        sw.toString()
    }
}
