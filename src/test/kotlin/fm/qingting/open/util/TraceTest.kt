/*
 * Checks that Trace writes a log file per day under the app's external files dir, holding an init
 * record and tagged info and error records but no debug records.
 */
package fm.qingting.open.util

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class TraceTest {
    @Test
    fun writesTaggedRecordsToTheDayFile() {
        val app = RuntimeEnvironment.getApplication()
        Trace.init(app)
        Trace.i("Web", "x")
        Trace.e(IllegalStateException("boom"))
        Trace.d("Dbg", "hidden")
        val log = File(app.getExternalFilesDir(null), SimpleDateFormat("yyyyMMdd").format(Date()) + ".log").readText()
        assertTrue(log.contains("<Init-Log> Time:"))
        assertTrue(log.contains("INFO: <Web> x "))
        // An exception is written with an empty tag, and its stack trace starts on the next line.
        assertTrue(log.contains("SEVERE: <>  \njava.lang.IllegalStateException: boom"))
        assertFalse(log.contains("hidden"))
    }
}
