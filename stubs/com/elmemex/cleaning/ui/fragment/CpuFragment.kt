/*
 * Built without getInstance's arguments, the page throws on requireArguments when creating its
 * view.
 */
package com.elmemex.cleaning.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * Stand-in for an ad network's news feed page (one channel of CpuAdViewFragment): the ad service
 * can't be had here, so the page only names its channel and has no pages of its own to go back in.
 */
class CpuFragment : Fragment() {
    private val channelId get() = requireArguments().getInt("channelId")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply { text = "channel $channelId" }

    fun tryBack() = false

    companion object {
        fun getInstance(channelId: Int) = CpuFragment().apply {
            arguments = Bundle().apply { putInt("channelId", channelId) }
        }
    }
}
