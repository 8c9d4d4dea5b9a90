/*
 * An AlertDialog set up wholly in its constructor from the activity's strings, so a caller only
 * creates and shows it; the positive button ends the activity that was passed in.
 */
package com.elmemex.ad

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/**
 * Asks before leaving the home screen: confirming finishes the activity, cancelling stays.
 */
class BackDialog(activity: Activity) : AlertDialog(activity) {
    init {
        setMessage(activity.getString(R.string.backDialogMessage))
        setButton(BUTTON_POSITIVE, activity.getString(R.string.exit)) { _, _ -> activity.finish() }
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.no)) { _, _ -> dismiss() }
    }
}
