/*
 * View model for a one-to-one chat screen. Construction fetches the gift list, reads peerId and
 * pubId from the bundle, opens the IM conversation for peerId, fetches the private-chat price and
 * adds the peer as a friend. The screen then calls loadPeerProfile, which publishes the peer
 * profile before loading local history into messageList, so that received messages can carry the
 * peer's avatar. Sends report progress through messageSeedingLiveData. Paid actions go through
 * checkCoinsThenRun, which compares the user's coins with the fetched price.
 */
package com.dramevik.chat.pages.im.chat

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import android.os.Bundle
import android.text.TextUtils
import com.dramevik.chat.base.BaseViewModel
import com.dramevik.chat.ext.showMessage
import com.dramevik.chat.http.HttpAction
import com.dramevik.chat.http.HttpVmMonitor
import com.dramevik.chat.http.handleError
import com.dramevik.chat.manager.SwitchManager
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.manager.im.CustomMessage
import com.dramevik.chat.manager.im.Message
import com.dramevik.chat.manager.im.MessageFactory
import com.dramevik.chat.manager.im.helper.ImMannager
import com.dramevik.chat.manager.im.helper.TCPrivateChatMgr
import com.dramevik.chat.manager.im.helper.isDisplayable
import com.dramevik.chat.model.CoinModel
import com.dramevik.chat.model.GiftAnimationModel
import com.dramevik.chat.model.GiftBeen
import com.dramevik.chat.pages.dialog.GoToChargeDialog
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMMessageStatus
import com.tencent.imsdk.TIMUserProfile
import com.tencent.imsdk.TIMValueCallBack
import io.reactivex.functions.Consumer

/**
 * The bundle is expected to carry peerId and optionally pubId; when it is null, both stay empty
 * and conversation is not assigned.
 */
class ChatInputPanModel(application: Application, bundles: Bundle?) : BaseViewModel(application, bundles) {

    val giftBeenLivedata: MutableLiveData<GiftBeen> by lazy { MutableLiveData<GiftBeen>() }
    val buyGiftLiveData: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }
    val onRefreshMyCoinLiveData: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }
    val giftSendLiverData: MutableLiveData<GiftAnimationModel.DataBean> by lazy { MutableLiveData<GiftAnimationModel.DataBean>() }
    val giftAnimationLiverData: MutableLiveData<GiftAnimationModel> by lazy { MutableLiveData<GiftAnimationModel>() }
    /**
     * Filled by loadRecentMessages in reverse of the order the IM SDK returns; newMsgLiveData
     * signals when it has been refilled.
     */
    val messageList = arrayListOf<com.dramevik.chat.manager.im.Message>()
    var peerId = ""
        private set
    private var price = 100
    var pubId = ""
        private set
    val messageSeedingLiveData: MutableLiveData<TIMMessageSendWrap> by lazy { MutableLiveData<TIMMessageSendWrap>() }
    val peerInfoLiveData: MutableLiveData<TIMUserProfile> by lazy { MutableLiveData<TIMUserProfile>() }
    val privateChatPriceLiveData: MutableLiveData<CoinModel> by lazy { MutableLiveData<CoinModel>() }
    val newMsgLiveData: MutableLiveData<Unit> by lazy { MutableLiveData<Unit>() }

    private lateinit var conversation: TIMConversation

    init {
        loadGiftList()
        bundles?.let {
            peerId = bundles.getString("peerId")?:""
            conversation = ImMannager.getInstance().getConversation(peerId)
            pubId = bundles.getString("pubId", "")
        }
        loadPrivateChatPrice()
        ImMannager.getInstance().addFriendAndNotify(peerId, object : ImMannager.CommonImCallBack {
            override fun onSuccess() {

            }

            override fun onError(code: Int, desc: String?) {
            }
        })
    }

    @SuppressLint("CheckResult")
    private fun loadGiftList() {
        HttpAction.getInstance().fetchGift(UserInfoMannager.getUserId())
                .subscribe(
                        Consumer { giftBeenLivedata.value = it },
                        Consumer { it.message?.let { message -> showMessage(message) } }
                )
    }

    /**
     * Fetches up to 60 local messages and converts each through MessageFactory. Each item is
     * inserted at index 0, so the SDK order is reversed: for returned [A, B, C], messageList
     * becomes [C, B, A].
     */
    private fun loadRecentMessages() {
        conversation.getLocalMessage(60, null, object : TIMValueCallBack<List<TIMMessage>> {
            override fun onSuccess(messages: List<TIMMessage>) {
                for (i in messages.indices) {
                    val item = MessageFactory.create(messages[i])
                    // Skips messages the factory cannot convert, deleted ones, ones with an empty
                    // summary and ones isDisplayable rejects.
                    if (item != null && messages[i].status() != TIMMessageStatus.HasDeleted && !TextUtils.isEmpty(item.summary) && isDisplayable(messages[i])) {
                        // extra and avatarUrl record who sent the message: own id and avatar for
                        // self, peerId and the published peer face URL otherwise.
                        if (item.isSelf) {
                            item.extra = UserInfoMannager.getUserId()
                            item.avatarUrl = UserInfoMannager.getAvatar()
                        } else {
                            item.extra = peerId
                            item.avatarUrl = peerInfoLiveData.value?.faceUrl
                        }
                        // Each item compares its time with the next returned message, which ends
                        // up just before it in messageList. For [A, B, C], A is compared with B, B
                        // with C, and C receives null.
                        if (i != messages.size - 1) {
                            item.updateShowTime(messages[i + 1])
                            messageList.add(0, item)
                        } else {
                            item.updateShowTime(null)
                            messageList.add(0, item)
                        }
                    }
                }
                newMsgLiveData.value = Unit
            }

            override fun onError(code: Int, desc: String) {
            }
        })
    }

    /**
     * On success, publishes the price model, caches its price and stores the returned coin
     * balance; failures are ignored.
     */
    private fun loadPrivateChatPrice() {
        val monitor = HttpVmMonitor(CoinModel::class.java, {
            privateChatPriceLiveData.value = it
            price = it.price
            UserInfoMannager.setCoin(it.coin)
        }, {

        })
        HttpAction.getInstance().fetchPubById(UserInfoMannager.getUserId(), monitor)
    }

    /**
     * Runs only after a successful send with notify set, and stores the balance returned by the
     * server so the coin display can refresh.
     */
    private fun payPrivateChat() {
        val monitor = HttpVmMonitor(CoinModel::class.java, {
            UserInfoMannager.setCoin(it.balance)
            onRefreshMyCoinLiveData.value = Unit
        }, {})
        HttpAction.getInstance().checkFriendship(UserInfoMannager.getUserId(), peerId, monitor)
    }


    /**
     * Uses the SDK's cached profile when one exists; otherwise it waits for the asynchronous
     * fetch. In both paths the profile is published before history loads, so loaded peer messages
     * get its face URL.
     */
    fun loadPeerProfile() {
        val profile = TIMFriendshipManager.getInstance().queryUserProfile(peerId)
        if (profile == null) {
            TCPrivateChatMgr.getInstance().fetchUserProfile(peerId, object : TCPrivateChatMgr.UserProfileListener {
                override fun onProfileLoaded(profile: TIMUserProfile) {
                    peerInfoLiveData.value = profile
                    loadRecentMessages()
                }
            })
        } else {
            peerInfoLiveData.value = profile
            loadRecentMessages()
        }

    }


    /**
     * Special-type users run the action at once, with no price or balance check.
     */
    fun checkCoinsThenRun(call: () -> Unit) {
        if (UserInfoMannager.isSpecialType()) {
            call.invoke()
            return
        }
        // -1.0 marks a price that has not arrived; the user sees a network-error toast and the
        // price is requested again instead of running the action.
        val data = privateChatPriceLiveData.value?.price?.toDouble() ?: -1.0
        if (data < 0) {
            showMessage("网络异常")
            loadPrivateChatPrice()
            return
        }
        // Coins must be strictly greater than the price: with price 100 and 100 coins, the charge
        // dialog is shown instead. The dialog appears only if a fragment manager provider is
        // available.
        if (UserInfoMannager.getUser()!!.coin > data) {
            call.invoke()
        } else {
            getFragmentManagerProvider()?.invoke()?.let {
                GoToChargeDialog().showGoToChargeDialog(it,peerId)
            }
        }
    }

    /**
     * The server charge happens first. Only on success is the balance updated, the gift sent as a
     * custom IM message and the animation data published. Errors go to handleError.
     */
    fun sendGift(gift: GiftBeen.GrabsBean, count: Int,time_line_id:String) {
        val monitor = HttpVmMonitor<GiftAnimationModel.DataBean>(GiftAnimationModel.DataBean::class.java
                , {
            UserInfoMannager.setCoin(it.remainCoins.toDouble())
            val message = CustomMessage(gift, count, CustomMessage.Type.GIFT)
            buyGiftLiveData.value = Unit
            onRefreshMyCoinLiveData.value = Unit
            sendMessage(message)
            giftSendLiverData.value = it
        }, {
            it?.let { handleError(it,getApplication()) }
        })
        HttpAction.getInstance().requestGrab(peerId, gift.id,time_line_id, monitor)
    }

    /**
     * SwitchManager.isEnabled selects the send path that checks friendship first; both paths
     * report the same statuses. When notify is true, a successful send is followed by
     * payPrivateChat.
     */
    fun sendMessage(message: com.dramevik.chat.manager.im.Message, notify: Boolean = false) {
        if (SwitchManager.isEnabled) {
            ImMannager.getInstance().sendMessageWithFriendCheck(
                    message, peerId, object : ImMannager.CommonImSendCallBack() {
                override fun onSuccess(timMessage: TIMMessage) {
                    messageSeedingLiveData.value = TIMMessageSendWrap(timMessage, 1)
                    if (notify) {
                        payPrivateChat()
                    }
                }

                // Status 0 is published before the result, so the UI can show the message as
                // pending and later update the same TIMMessage to 1 or 2.
                override fun onSendStart(timMessage: TIMMessage) {
                    messageSeedingLiveData.value = TIMMessageSendWrap(timMessage, 0)
                }

                override fun onError(timMessage: TIMMessage, code: Int, desc: String?) {
                    messageSeedingLiveData.value = TIMMessageSendWrap(timMessage, 2)
                }
            })
        } else {
            ImMannager.getInstance().sendMessage(
                    message,
                    peerId,
                    object : ImMannager.CommonImSendCallBack() {
                        override fun onSuccess(timMessage: TIMMessage) {
                            messageSeedingLiveData.value = TIMMessageSendWrap(timMessage, 1)
                            if (notify) {
                                payPrivateChat()
                            }
                        }

                        override fun onSendStart(timMessage: TIMMessage) {
                            messageSeedingLiveData.value = TIMMessageSendWrap(timMessage, 0)
                        }

                        override fun onError(timMessage: TIMMessage, code: Int, desc: String?) {
                            messageSeedingLiveData.value = TIMMessageSendWrap(timMessage, 2)
                        }
                    })
        }

    }

    /**
     * Pairs a sent message with its state: 0 sending, 1 sent, 2 failed.
     */
    inner class TIMMessageSendWrap(val msg: TIMMessage, val status: Int)

    companion object
}
