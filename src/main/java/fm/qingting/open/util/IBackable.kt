package fm.qingting.open.util

/**
 * A fragment that may handle a back press itself (see handleBack).
 *
 * @return true: this event is handled
 */
interface IBackable {
    fun onBackPressed(): Boolean
}
