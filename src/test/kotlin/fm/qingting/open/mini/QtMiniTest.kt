/*
 * Checks that QtMini.init fills the shared QtConfig and that routes build their URLs from its
 * host, client id and coop uid.
 */
package fm.qingting.open.mini

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class QtMiniTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun initRefusesAnEmptyClientIdAndKeepsTheOldConfig() {
        QtMini.init(app, "cid", "u1")
        // An empty client id throws and leaves the earlier values in place.
        assertThrows(IllegalArgumentException::class.java) { QtMini.init(app, "", "u2") }
        assertEquals("cid", QtConfig.clientId)
        assertEquals("u1", QtConfig.coopUid)
    }

    @Test
    fun routesBuildTheirUrlsFromTheConfig() {
        QtMini.init(app, "cid", "u1")
        assertEquals("https://mini.qingting.fm/channels/42?client_id=cid&coop_uid=u1", Route.Channel("42").url)
        QtMini.init(app, "cid")
        // With no coop uid given, the parameter is still present but empty.
        assertEquals("https://mini.qingting.fm/my/favs?client_id=cid&coop_uid=", Route.Favor().url)
        assertEquals("file:///android_asset/x.html", TestPage("file:///android_asset/x.html").url)
        // An empty host falls back to the default.
        QtMini.host = ""
        assertEquals("https://mini.qingting.fm", QtConfig.host)
        QtMini.host = "http://localhost:8080"
        // The host is global, so it is restored even when the check fails.
        try {
            assertEquals("http://localhost:8080/?client_id=cid&coop_uid=", Route.Main().url)
        } finally {
            QtMini.host = "https://mini.qingting.fm"
        }
    }
}
