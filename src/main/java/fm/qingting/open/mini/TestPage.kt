/*
 * A route whose url is the given string, without host or parameters.
 */
package fm.qingting.open.mini

class TestPage(
    val testUrl: String
) : Route("") {

    override val url: String = testUrl

}
