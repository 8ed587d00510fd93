/*
 * Shows the host's summary screen after a broadcast ends. ARouter fills the live model, watch
 * count and duration. setViewData then draws the blurred cover, the avatar, the name and those two
 * values, and asks the view model for the remaining figures. observeLiveData writes share count,
 * earnings and today's time once endLiveData emits.
 */
package com.galmeto.live.room.LiverActivity

import android.os.Bundle

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.quararen.imageloader.ImageLoader
import com.galmeto.base.BaseActivity
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.utils.GlideBlurformation
import com.galmeto.live.R

import kotlinx.android.synthetic.main.activity_anchor_living_end.*

import kotlin.jvm.JvmField

@Route(path = "/liveroom/EndLiveActivity")
class AnchorLivingEndActivity : BaseActivity<LivingEndViewModel>() {

    /**
     * These fields stay null until ARouter.inject runs in setViewData, so nothing may read them
     * earlier.
     */
    @Autowired(required = true)
    @JvmField
    var liveModel: LiveModel? = null

    @Autowired(required = true)
    @JvmField
    var watchCount: String? = null

    @Autowired(required = true)
    @JvmField
    var liveSpanTime: String? = null

    override fun observeLiveData() {
        viewModel.endLiveData.observe(this, Observer {
            // A null emission is skipped, so the three fields keep whatever text they had.
            it?.let {
                tvShareNum.text = it.shareNum
                tvEarnings.text = it.currentLiveGain
                tvLiveTimeToday.text = it.todayTimeSpan
            }
        })
    }

    override fun requestLayoutId(): Int {
        return R.layout.activity_anchor_living_end
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // Injection has to come first because every following line reads the autowired fields.
        ARouter.getInstance().inject(this)
        UserInfoManager.isLivingRoom = false
        //模糊背景
        Glide.with(this)
            .load(liveModel?.cover)
            .apply(RequestOptions.bitmapTransform(GlideBlurformation(this, 20)))
            .into(ivCover)
        val builder = ImageLoader.with(this)
        builder.placeholder(R.drawable.default_circle_small)
            .error(R.drawable.default_circle_small)
            .url(liveModel?.host?.avatar)
            .into(ivAnchorAvatar)
        // A missing model or host shows an empty name rather than the text "null".
        tvUserName.text = liveModel?.host?.username ?: ""

        // Both values are shown exactly as passed, so a null extra leaves the view blank.
        tvLiveTime.text = liveSpanTime
        tvWatchNum.text = watchCount

        // Null extras become "0" only for the request, so the view model always gets two strings,
        // for example "0" and "0" when neither extra was passed.
        viewModel.getEndsData(watchCount ?: "0", liveSpanTime ?: "0")
        btnOK.setOnClickListener {
            finish()
        }
    }

    override fun isToolBarEnable(): Boolean {
        return false
    }
}
