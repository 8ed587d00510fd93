/*
 * Runs the private chat screen on top of BaseChatActivity. It wires the view model's LiveData to
 * the toolbar menu, the title, toasts and the gift list of the input. The invite menu entry is
 * shown from GuildInfoManager's role checks. It is checked once when the view is set up and again
 * each time the registered role listener fires, until onDestroy removes the listener. Menu taps go
 * to the view model's toggle, report and invite calls.
 */
package com.galmeto.module.chat

import android.os.Bundle
import android.view.MenuItem
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.bean.OrganizeUserTypeBean
import com.galmeto.base.helper.GuildInfoManager
import com.galmeto.chatinput.bean.OperateAction
import com.quararen.toast.ToastUtil
import com.quararen.ut.callback.Callback
import kotlinx.android.synthetic.main.chat_chat_detail.*

/**
 * The one-to-one chat with the user conv_peer (conv_type C2C): the messages, the input with
 * pictures, the camera and gifts, and a menu to follow, block, report and (for a guild's leaders)
 * invite the peer into the guild.
 */
@Route(path = "/message/private_chat")
class PrivateChatActivity : BaseChatActivity<PrivateChatViewModel>() {

    // Lazy, so getString runs only on first use, once the activity's resources are there. The
    // third argument of each action is the key that tells the actions apart.
    override val operateActions: MutableList<OperateAction> by lazy {
        mutableListOf(
            OperateAction(getString(R.string.chat_action_picture), R.drawable.chat_action_picture, "action_pic"),
            OperateAction(getString(R.string.chat_action_camera), R.drawable.chat_action_camera, "action_camare"),
            OperateAction(getString(R.string.gift), R.drawable.chat_action_gift, "action_gift")
        )
    }

    /** The invite shows for a guild's leaders, also when the user's guild role comes in later. */
    private val guildRoleListener = object : Callback<OrganizeUserTypeBean> {
        // Ignores the delivered result and checks the roles again through GuildInfoManager, the
        // same way the first check does.
        override fun onResult(result: OrganizeUserTypeBean) = showInvite()
    }

    private fun showInvite() {
        // Does nothing while the toolbar or its menu is missing, which is why it is run again
        // whenever the role listener fires.
        mToolbar?.menu?.findItem(R.id.menuInvite)?.isVisible = GuildInfoManager.isGuildPresident() || GuildInfoManager.isGuildManager()
    }

    override fun requestMenuId() = R.menu.chat_private_menu

    override fun observeLiveData() {
        // The base class's observers are set first; these add the private-chat ones on top.
        super.observeLiveData()
        viewModel.showToastLiveData.observe(this, Observer { ToastUtil.show(this, it) })
        viewModel.userInfoLiveData.observe(this, Observer { title = it.nickname })
        // true means the user already follows the peer, so the menu item offers to unfollow; false
        // offers to follow.
        viewModel.followStatuLiveData.observe(this, Observer {
            mToolbar?.menu?.findItem(R.id.menuFollow)?.setTitle(if (it) R.string.chat_unfollow else R.string.chat_follow)
        })
        viewModel.blackStatuLiveData.observe(this, Observer {
            // true means the peer is blocked, so the item offers to unblock; false offers to
            // block.
            mToolbar?.menu?.findItem(R.id.menuBlack)?.setTitle(if (it) R.string.chat_unblock else R.string.chat_block)
        })
        viewModel.giftData.observe(this, Observer { inputView.setGiftList(it.grabs) })
    }

    // The invite entry is first shown from the roles already known. The listener is then
    // registered for later changes, and the gift list is requested for the input view.
    override fun setViewData(savedInstanceState: Bundle?) {
        super.setViewData(savedInstanceState)
        showInvite()
        // Registers with true; onDestroy makes the same call with false for this same listener
        // object.
        GuildInfoManager.registUserTypeListener(guildRoleListener, true)
        viewModel.requestGiftList()
    }

    override fun onDestroy() {
        // Called before super.onDestroy so that no role update reaches the activity while it is
        // being torn down.
        GuildInfoManager.registUserTypeListener(guildRoleListener, false)
        super.onDestroy()
    }

    // Returns true for the four items handled here. Any other item returns false and is left to
    // other handling.
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuFollow -> viewModel.toggleFollow()
            R.id.menuBlack -> viewModel.toggleBlackList()
            R.id.menuReport -> viewModel.reportUser()
            R.id.menuInvite -> viewModel.inviteOrganize()
            else -> return false
        }
        return true
    }
}
