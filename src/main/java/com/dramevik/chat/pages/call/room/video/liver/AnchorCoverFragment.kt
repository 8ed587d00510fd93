/*
 * Builds the anchor's overlay on the video call screen. It adds the anchor footer into the
 * container the base class supplies, then fills the header with the local user's own avatar,
 * nickname and id from UserInfoMannager. Footer clicks either set flags on the shared
 * AnchorVchatRoomVm or open the base class's gift, chat-list and room-input dialogs. The footer
 * views used in initView exist only once setFootLayout has added the footer layout.
 */
package com.dramevik.chat.pages.call.room.video.liver

import android.view.View
import android.widget.FrameLayout
import com.dramevik.chat.R
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.pages.call.room.video.asb.AsbVideoChatCoverFragment
import com.dramevik.chat.pages.call.room.vm.AnchorVchatRoomVm
import com.dramevik.chat.utils.Gilde.GlideHelper
import kotlinx.android.synthetic.main.common_fragment_videochat_cover.*
import kotlinx.android.synthetic.main.layout_liver_room_footer.*

class AnchorCoverFragment : AsbVideoChatCoverFragment<AnchorVchatRoomVm>() {

    override fun setBalanceSufficient(isSufficient: Boolean){
        // The safe call skips the update while the synthetic lookup gives no view.
        ivNewPot?.visibility=if(isSufficient) View.VISIBLE else View.GONE
    }

    override fun initView() {
        super.initView()
        ivBeautyClick.setOnClickListener {
            viewModel.beautyClick.value = true
        }
        ivZoomClick.setOnClickListener {
            // The view model gets the new state first, then the view flips to match it: isSelected
            // false sends true and leaves the view selected.
            viewModel.zoomSelected.value = !ivZoomClick.isSelected
            ivZoomClick.isSelected = !ivZoomClick.isSelected
        }
        ivGift.setOnClickListener {
            showGiftDialog()
        }
        iv_private.setOnClickListener {
            showChatListDialog()
        }
        ll_public_chat.setOnClickListener {//public chat
            showRoomInput()
        }
    }

    override fun initViewModel() {
        GlideHelper.loadAvatar(ivLiverAvatar, UserInfoMannager.getAvatar())
        tvLiverName.text = UserInfoMannager.getNickname()
        // The header shows the anchor's own profile, so the follow button stays hidden.
        tv_concern.visibility = View.GONE
        tvHostId.text = UserInfoMannager.getUserId()
    }

    override fun setFootLayout(footContainer: FrameLayout) {
        // attachToRoot is false so that addView on the next line attaches the footer exactly once.
        val inflate = layoutInflater.inflate(R.layout.layout_liver_room_footer, footContainer, false)
        footContainer.addView(inflate)
    }
}
