/*
 * A cancelable dialog anchored to the bottom of the screen that lets the user pick standard (0) or
 * high (1) video quality. On init it reads the stored choice from shared preferences and
 * highlights it. It also wires both rows so that each tap saves the new value, refreshes the
 * highlight and passes the value to LiveRoomViewModel. That view model comes from the host
 * activity's store, so the live room screen shares the same instance.
 */
package com.galmeto.live.room.LiverActivity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.createViewModelLazy

import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.ut.SpUtil
import com.galmeto.base.constants.SPConstant
import com.galmeto.live.R
import com.galmeto.live.room.LiveRoomViewModel

class VideoQualityDialog : BaseDialogFragment() {

    /**
     * This view model is scoped to the activity's ViewModelStore, not the dialog's, so
     * changeVideoQuality reaches the same view model the live room uses.
     */
    private val liveRoomViewModel by createViewModelLazy(LiveRoomViewModel::class,
            storeProducer = { requireActivity().viewModelStore }, factoryProducer = { requireActivity().defaultViewModelProviderFactory })

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Bottom)
    }

    companion object {
        fun newInstance(): VideoQualityDialog {
            val args = Bundle()
            val fragment = VideoQualityDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getViewLayoutId(): Int = R.layout.layout_video_quality_set

    override fun init() {

        // 0 = SD, 1 = HD
        quality = SpUtil.getInstance(SPConstant.AppConfig.spName).getInt(SPConstant.AppConfig.VIDEO_QUALITY, 0)

        // A stored value other than 0 or 1 matches neither branch, which leaves the layout's
        // default indicator state unchanged.
        when (quality) {
            0 -> showSdSelection()
            1 -> showHdSelection()
        }

        requireView().findViewById<RelativeLayout>(R.id.rl_sd)
                .setOnClickListener {
                    // The choice is saved before the view model is notified, so the next init
                    // reads it back when the dialog is reopened.
                    SpUtil.getInstance(SPConstant.AppConfig.spName).putInt(SPConstant.AppConfig.VIDEO_QUALITY,0)
                    showSdSelection()
                    liveRoomViewModel.changeVideoQuality(0)
                }

        requireView().findViewById<RelativeLayout>(R.id.rl_hd)
                .setOnClickListener {
                    SpUtil.getInstance(SPConstant.AppConfig.spName).putInt(SPConstant.AppConfig.VIDEO_QUALITY,1)
                    showHdSelection()
                    liveRoomViewModel.changeVideoQuality(1)
                }

    }

    override fun createViewModelAndObserveLiveData() {
    }

    /**
     * This field holds only the preference value read in init; the row taps write to preferences
     * but never update it.
     */
    private var quality: Int = 0

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun showHdSelection() {
        requireView().findViewById<ImageView>(R.id.sd_iv).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.hd_iv).visibility = View.VISIBLE
        // Setting the text colors needs a Context; if the fragment is detached, only the indicator
        // visibility changes.
        context?.let {
            requireView().findViewById<TextView>(R.id.sd_tv).setTextColor(ContextCompat.getColor(it, R.color.color_9b9b9b))
            requireView().findViewById<TextView>(R.id.hd_tv).setTextColor(ContextCompat.getColor(it, R.color.white))
        }
    }

    private fun showSdSelection() {
        requireView().findViewById<ImageView>(R.id.sd_iv).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.hd_iv).visibility = View.GONE
        context?.let {
            requireView().findViewById<TextView>(R.id.sd_tv).setTextColor(ContextCompat.getColor(it, R.color.white))
            requireView().findViewById<TextView>(R.id.hd_tv).setTextColor(ContextCompat.getColor(it, R.color.color_9b9b9b))
        }
    }
}
