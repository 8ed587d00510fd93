/*
 * Backs a one-to-one chat screen: on top of the base message view model, it loads the peer's
 * profile and follow state and offers follow, blacklist, report, gift-list and guild-invite
 * actions. Each action gets a repository from getRepo and subscribes to it. A success writes into
 * LiveData that the screen observes, and a failure either prints the stack trace or goes to
 * ToastConsumer. Incoming private messages reach notifyNewMessage only between onResume and
 * onPause, while the listener is registered. Every call aimed at the peer dereferences
 * conversationPeer with !!, so it must be set before loadInitialData or any action runs.
 */
package com.galmeto.module.chat

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.galmeto.base.ToastConsumer
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.bean.UinfoModelWrap
import com.galmeto.base.ext.appContext
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.msg.custom.GuildInviteMessage
import com.galmeto.base.service.gift.GiftReposity
import com.galmeto.base.service.guild.GuildReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.im.MessageReceiver
import com.galmeto.im.msg.IMMessage

import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache

@SuppressLint("CheckResult")
class PrivateChatViewModel(application: Application, data: Bundle?) :
    BaseMessageViewModel(application, data) {


    val userInfoLiveData by lazy { MutableLiveData<UinfoModelWrap>() }
    /**
     * Whether the current user follows the peer; stays null until requestUserInfo or toggleFollow
     * succeeds.
     */
    val followStatuLiveData by lazy { MutableLiveData<Boolean>() }
    /**
     * Written only by toggleBlackList; a null value is read as not blacklisted.
     */
    val blackStatuLiveData by lazy { MutableLiveData<Boolean>() }
    val giftData by lazy { MutableLiveData<GiftModel>() }


    /**
     * Kept as one instance so that onPause removes the same object that onResume added.
     */
    private val privateChatListener = object : MessageReceiver.C2CPrivateListener {
        override fun receivePrivateMsg(msg: IMMessage<*>?) {
            notifyNewMessage(msg)
        }
    }

    // 检查黑名单
    private fun checkBlackList() {
        getRepo(UserReposity::class.java)
            .optionBlackList(
                UserInfoManager.getUserId(),
                conversationPeer!!.toInt(),
                "check"
            )
            .subscribe { }
    }

    // 是否已经关注了另外一方
    private fun isFollowing(): Boolean {
        // A profile that has not loaded yet counts as not following, so the first toggleFollow
        // sends "follow".
        return followStatuLiveData.value ?: false
    }

    private fun requestUserInfo(){
        getRepo(UserReposity::class.java)
            .getUinfo(conversationPeer!!, UserInfoManager.getUserId())
            .subscribe({
                userInfoLiveData.value =it
                // Seeds the follow state from the profile so that toggleFollow picks the right
                // direction.
                followStatuLiveData.value = it.isMyconcern
            }, {
                it.printStackTrace()
            })
    }

    override fun onResume() {
        super.onResume()
        MessageReceiver.getInstance()
            .addC2CPrivateListener(privateChatListener)

    }

    override fun onPause() {
        super.onPause()
        MessageReceiver.getInstance()
            .removeC2CPrivateListener(privateChatListener)
    }


    override fun loadInitialData() {
        super.loadInitialData()

        // These three requests run independently, and their results can arrive in any order.
        checkBlackList()
        requestUserInfo()
        requestOrganizeUserType()
    }


    fun toggleFollow() {
        // The target state is the inverse of the current one: a true value gives false and sends
        // "cancel". The LiveData changes only on success, so a failed request leaves the shown
        // state unchanged.
        val oppationTag = !isFollowing()

        getRepo(UserReposity::class.java)
            .followUser(UserInfoManager.getUserId(), if (oppationTag) "follow" else "cancel",conversationPeer!!,"")
            .subscribe({
                followStatuLiveData.value = oppationTag
            }, ToastConsumer(this))
    }


    @SuppressLint("CheckResult")
    fun requestGiftList() {
        getRepo(GiftReposity::class.java)
            .getGiftList(UserInfoManager.getUserId())
            .subscribe({
                giftData.value = it
            }, {
                it.printStackTrace()
            })
    }


    fun inviteOrganize(){
        getRepo(GuildReposity::class.java).inviteOrganize(UserInfoManager.getUserId(), conversationPeer!!.toInt())
            .subscribe({
                // Wraps the value returned by the invite request in a GuildInviteMessage and sends
                // it into this conversation.
                sendMessage(GuildInviteMessage(it))
            },ToastConsumer(this))
    }



    fun isBlackListed(): Boolean {
        return blackStatuLiveData.value ?: false
    }

    fun toggleBlackList() {
        // Same toggle pattern as toggleFollow: null or false sends "add", and true sends "cancel".
        val oppationTag = !isBlackListed()

        getRepo(UserReposity::class.java)
            .optionBlackList(
                UserInfoManager.getUserId(),
                conversationPeer!!.toInt(),
                if (oppationTag) "add" else "cancel"
            )
            .subscribe({
                blackStatuLiveData.value = oppationTag
            }, ToastConsumer(this))
    }


    fun reportUser(){
        getRepo(UserReposity::class.java)
            .reportUser(UserInfoManager.getUserId(),conversationPeer!!.toInt(),
                appContext().getString(R.string.report))
            .subscribe({
                ToastUtil.show(AppCache.getContext(),"舉報成功")
            }, ToastConsumer(this))
    }

    fun requestOrganizeUserType(){
        getRepo(UserReposity::class.java)
            .getOrganizeUserType(UserInfoManager.getUserId())
            .subscribe { }
    }
}
