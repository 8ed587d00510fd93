/*
 * Shows the host's end-of-broadcast summary as a full-height dialog that cannot be cancelled.
 * newInstance packs the live room, end statistics, watch count and duration into a Bundle under
 * fixed keys, and init() reads them back by the same keys before filling the views. The only way
 * out is the OK button, which finishes the hosting activity rather than just dismissing the
 * dialog.
 */
package com.galmeto.live.room.dialog

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.bean.EndLiveModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.ext.toTimeCount
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.GlideBlurformation
import com.galmeto.live.R

import de.hdodenhof.circleimageview.CircleImageView

class AnchorLivingEndDialog : BaseDialogFragment() {
    /**
     * These are copies of the arguments, assigned only in init(). Each stays null until then, or
     * when its key is missing from the Bundle.
     */
    private var liveModel: LiveModel? = null
    private var watchCount: String? = null
    private var liveSpanTime: String? = null
    private var endModel: EndLiveModel? = null

    /**
     * Because the dialog is not cancelable, back presses and outside taps leave it open, so the OK
     * button is the only exit.
     */
    init {
        applyCancelable(false)
        applyGravityStyle(GravityEnum.HeightFullScreen)
    }

    companion object {
        fun newInstance(
            liveModel: LiveModel,
            endModel: EndLiveModel,
            watchCount: String,
            liveSpanTime: String
        ): AnchorLivingEndDialog {
            // These keys must match the ones read in init(). If a key is renamed on one side only,
            // that field stays null.
            val bundle = Bundle().apply {
                putParcelable("liveModel", liveModel)
                putString("watchCount", watchCount)
                putString("liveSpanTime", liveSpanTime)
                putSerializable("endModel", endModel)
            }
            val dialog = AnchorLivingEndDialog()
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun getViewLayoutId(): Int {
        return R.layout.activity_anchor_living_end
    }

    override fun init() {
        liveModel = arguments?.getParcelable("liveModel")
        watchCount = arguments?.getString("watchCount")
        liveSpanTime = arguments?.getString("liveSpanTime")
        // When endModel is absent, the share, earnings and today's-time views keep whatever the
        // layout defines.
        endModel = arguments?.getSerializable("endModel") as EndLiveModel?
        if(endModel!=null){
            requireView().findViewById<TextView>(R.id.tvShareNum).text = endModel!!.shareNum
            requireView().findViewById<TextView>(R.id.tvEarnings).text =
                String.format(getString(R.string.earnings_number), endModel!!.currentLiveGain)
            requireView().findViewById<TextView>(R.id.tvLiveTimeToday).text =
                toTimeCount(endModel!!.todayTimeSpan.toInt())
        }
        // Clears the global in-room flag as soon as the summary is built.
        UserInfoManager.isLivingRoom = false
        // The room cover is drawn through GlideBlurformation as the backdrop behind the summary.
        Glide.with(this).load(liveModel?.cover)
            .apply(
                RequestOptions.bitmapTransform(
                    GlideBlurformation(
                        context,
                        11
                    )
                )
            ).into(requireView().findViewById<ImageView>(R.id.ivCover))
        ImageLoader.with(this).placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .url(liveModel?.host?.avatar)
            .into(requireView().findViewById<CircleImageView>(R.id.ivAnchorAvatar))
        // When the host or its username is missing, the view shows empty text.
        requireView().findViewById<TextView>(R.id.tvUserName).text =
            if (liveModel?.host?.username != null) liveModel?.host?.username else ""
        requireView().findViewById<TextView>(R.id.tvLiveTime).text = liveSpanTime
        requireView().findViewById<TextView>(R.id.tvWatchNum).text = watchCount
        // Finishes the whole activity, which also takes this dialog down with it.
        requireView().findViewById<Button>(R.id.btnOK).setOnClickListener { activity?.finish() }
    }

    /**
     * No view model is used here, because all data arrives through the arguments.
     */
    override fun createViewModelAndObserveLiveData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
