/*
 * Builds the viewer's overlay on the video call screen from ViewerVcRoomVm. The header shows the
 * peer's avatar, nickname and uid. A follow button appears only while the viewer is not yet
 * following the peer. The viewer footer adds a switch for the local camera, and its gift,
 * private-chat and public-chat buttons open the base class's dialogs. Tapping the avatar opens a
 * user-info dialog, and the follow button sends the opposite of the current follow flag to the
 * view model.
 */
package com.dramevik.chat.pages.call.room.video.viewer

import android.view.View
import android.widget.FrameLayout
import com.dramevik.chat.R
import com.dramevik.chat.pages.call.room.rtc.RtcEngineManager
import com.dramevik.chat.pages.call.room.video.asb.AsbVideoChatCoverFragment
import com.dramevik.chat.pages.call.room.view.RoomUInfoFragmengDailog
import com.dramevik.chat.pages.call.room.vm.ViewerVcRoomVm
import com.dramevik.chat.utils.Gilde.GlideHelper
import kotlinx.android.synthetic.main.common_fragment_videochat_cover.*
import kotlinx.android.synthetic.main.layout_viewer_room_footer.*

class UserCoverFragment : AsbVideoChatCoverFragment<ViewerVcRoomVm>() {

    override fun setBalanceSufficient(isSufficient: Boolean) {
        // The safe call skips the update while the synthetic lookup gives no view.
        ivNewPot?.visibility = if(isSufficient) View.VISIBLE else View.GONE
    }

    override fun initView() {
        super.initView()
        ivBeautyClick.setOnClickListener {
            viewModel.beautyClick.value = true
        }
        tb_switch_viewer.setOnClickListener {
            // The engine and the view model get the negation of the checked state read when the
            // listener runs, and then the flag is flipped. For example, unchecked enables local
            // video and leaves the switch checked.
            RtcEngineManager.engine.enableLocalVideo(!tb_switch_viewer.isChecked)
            viewModel.localVideoEnabled.value = !tb_switch_viewer.isChecked
            tb_switch_viewer.isChecked = !tb_switch_viewer.isChecked
        }
        ivGift.setOnClickListener {
            showGiftDialog()
        }
        iv_private.setOnClickListener {
            showChatListDialog()
        }
        ll_public_chat.setOnClickListener {// public chat
            showRoomInput()
        }
    }

    override fun initViewModel() {
        GlideHelper.loadAvatar(ivLiverAvatar, viewModel.peerUserInfo?.profile?.avatar)
        tvLiverName.text = viewModel.peerUserInfo.profile.nickname
        // The follow button shows only while the viewer does not yet follow the peer.
        if (viewModel.peerUserInfo.isIs_follow) {
            tv_concern.visibility = View.GONE
        } else {
            tv_concern.visibility = View.VISIBLE
        }
        tvHostId.text = viewModel.peerUserInfo.profile.uid
        ivLiverAvatar.setOnClickListener {
            // Using childFragmentManager ties the dialog to this fragment's lifecycle.
            RoomUInfoFragmengDailog().show(childFragmentManager)
        }
        tv_concern.setOnClickListener {
            // Passes true to follow when not yet following and false once following.
            viewModel.follow(!viewModel.peerUserInfo.isIs_follow)
        }
    }

    override fun setFootLayout(footContainer: FrameLayout) {
        // attachToRoot is false so that addView on the next line attaches the footer exactly once.
        val inflate = layoutInflater.inflate(R.layout.layout_viewer_room_footer, footContainer, false)
        footContainer.addView(inflate)
    }

}
