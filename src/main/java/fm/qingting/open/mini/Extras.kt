/*
 * Holds the intent extra key under which the coop uid travels from QtMini.updateCoopUid to
 * InnerReceiver.
 */
package fm.qingting.open.mini

object Extras {
    const val coopUid = "coopUid"
}
