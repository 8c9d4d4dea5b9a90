/*
 * Checks the two modes set by initErrorReporter. In debug mode errors are thrown and never
 * reported. In release mode they go to the reporter, and runReportingError yields null.
 */
package fm.qingting.common.exception

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class ErrorUtilTest {
    private val reported = mutableListOf<Throwable>()

    /**
     * Returns to release mode with a no-op reporter, so neither the mode nor this test's list
     * carries over into other tests.
     */
    @After
    fun releaseMode() = initErrorReporter(false) {}

    @Test
    fun debugModeThrowsTheWrappedErrorUnreported() {
        initErrorReporter(true) { reported += it }
        val cause = IllegalStateException("x")
        assertSame(cause, assertThrows(CaughtException::class.java) { throwInDebugMode(cause) }.cause)
        val outOfMemory = RuntimeException(OutOfMemoryError())
        // A RuntimeException caused by an OutOfMemoryError is thrown as it is, not wrapped in
        // CaughtException.
        assertSame(outOfMemory, assertThrows(RuntimeException::class.java) { throwInDebugMode(outOfMemory) })
        assertTrue(reported.isEmpty())
    }

    @Test
    fun releaseModeReportsOnceWrappedAndReturnsNull() {
        initErrorReporter(false) { reported += it }
        assertNull(runReportingError<String> { throw IllegalStateException("x") })
        assertTrue(reported.single() is CaughtException)
        val caught = CaughtException("y", IllegalStateException())
        // Already a CaughtException, it is reported as is rather than wrapped again.
        throwInDebugMode(caught)
        assertSame(caught, reported[1])
        assertEquals("ok", runReportingError { "ok" })
    }
}
