/*
 * The dialog's content is a bare ProgressBar, and setCancelable(false) makes back presses and
 * outside taps ignore it, so the screen must dismiss it itself.
 */
package com.elmemex.base.widget.loaddialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ProgressBar

/**
 * A spinner that the screen shows while it waits for work.
 */
class LoadingDialog(context: Context) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setContentView(ProgressBar(context))
    }
}
