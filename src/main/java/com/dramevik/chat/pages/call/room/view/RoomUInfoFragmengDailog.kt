/*
 * Bottom dialog that shows the anchor's profile from AbsVideoRoomVm: avatar, follower and fan
 * counts, nickname and a follow button. init fills the views once from getAnchorInfo() and sets
 * the button style from is_follow. Clicks call mViewModel.follow, and onViewModelReady restyles
 * the button whenever followPeerUserLiveData emits. init needs both the view and the anchor info
 * to be non-null.
 */
package com.dramevik.chat.pages.call.room.view

import androidx.lifecycle.Observer
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.quararen.idialog.gravity.GravityEnum
import com.dramevik.chat.R
import com.dramevik.chat.base.BaseVmDialogFragment
import com.dramevik.chat.model.AnchorInfo
import com.dramevik.chat.pages.call.room.vm.AbsVideoRoomVm
import com.dramevik.chat.utils.Gilde.GlideHelper

/**
 *   channel room 主播信息
 */
class RoomUInfoFragmengDailog : BaseVmDialogFragment<AbsVideoRoomVm>(){

    init {
        // Set at construction so the dialog opens anchored to the bottom.
        applyGravityStyle(GravityEnum.Bottom)
    }

    private fun initViewModel() {
        // Applies the followed look: followed text, grey text and grey background.
        view!!.findViewById<Button>(R.id.btn_concern).setText(getString(R.string.str_followed))
        view!!.findViewById<Button>(R.id.btn_concern).setTextColor(resources.getColor(R.color.color_adadad))
        view!!.findViewById<Button>(R.id.btn_concern).setBackgroundResource(R.drawable.liver_grey_back)
    }

    private fun setUnfollowedStyle() {
        // Applies the unfollowed look: follow text, white text and the concern background.
        view!!.findViewById<Button>(R.id.btn_concern).setText(getString(R.string.str_follow))
        view!!.findViewById<Button>(R.id.btn_concern).setTextColor(resources.getColor(R.color.white))
        view!!.findViewById<Button>(R.id.btn_concern).setBackgroundResource(R.drawable.liver_concern_back)
    }

    override fun init() {
        val anchorInfo: AnchorInfo? = mViewModel.getAnchorInfo()
        GlideHelper.loadImage(view!!.findViewById<ImageView>(R.id.iv_avatar), anchorInfo!!.getProfile().getAvatar())
        // Formats the localized follower pattern with the profile's concern count.
        val text1 = String.format(getString(R.string.follwer), anchorInfo.getProfile().getConcern())
        view!!.findViewById<TextView>(R.id.tv_concern).setText(text1)
        val text2 = String.format(getString(R.string.fanser), anchorInfo.getProfile().getFans())
        view!!.findViewById<TextView>(R.id.tv_fans).setText(text2)
        view!!.findViewById<TextView>(R.id.tv_name).setText(anchorInfo.getProfile().getNickname())
        // A null flag counts as not followed, because only true matches.
        if (anchorInfo.isIs_follow() == true) {
            initViewModel()
        } else {
            setUnfollowedStyle()
        }

        view!!.findViewById<Button>(R.id.btn_concern).setOnClickListener {
            // Asks for the opposite of the is_follow flag on anchorInfo; for example, true sends
            // follow(false).
            if (anchorInfo.isIs_follow() == true) {
                mViewModel.follow(false)
            } else {
                mViewModel.follow(true)
            }
        }
    }

    override fun onViewModelReady() {
        mViewModel.followPeerUserLiveData.observe(this, Observer {
            // Throws if the LiveData emits null.
            if (it!!) {
                initViewModel()
            } else {
                setUnfollowedStyle()
            }
        })
    }

    //设置视图资源
    override fun getViewLayoutId(): Int {
        return R.layout.dialog_liver_info
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun isActivityHosted(): Boolean {
        return true
    }
}
