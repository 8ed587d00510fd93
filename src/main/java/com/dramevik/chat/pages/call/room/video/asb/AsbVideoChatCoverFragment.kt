/*
 * Runs the overlay of a one-to-one video call room: an in-room public chat list, a topic picker, a
 * text input bar, gift sending with a balance check, a call timer and the private chat dialogs.
 * Subclasses supply the view model setup and the footer content, and receive unread-message
 * updates through setBalanceSufficient. initView builds the views and registers the
 * private-message listener, and initData then wires view model LiveData to the chat list, gift
 * animation, footer visibility, timer and follow button. Gift purchase runs checkGiftPrice, then
 * the HTTP grab request, then the parse step, which updates the coin balance, plays the animation
 * and broadcasts a room message.
 */
package com.dramevik.chat.pages.call.room.video.asb

import androidx.lifecycle.Observer
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.reflect.TypeToken
import com.quararen.idialog.BaseDialogFragment
import com.dramevik.chat.R
import com.dramevik.chat.application.AppConfig
import com.dramevik.chat.base.fragment.BaseVmFragment
import com.dramevik.chat.ext.webpController
import com.dramevik.chat.http.HttpAction
import com.dramevik.chat.http.HttpFunction
import com.dramevik.chat.manager.SwitchManager
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.manager.im.helper.ImMannager
import com.dramevik.chat.manager.im.helper.TCChatRoomMgr
import com.dramevik.chat.manager.im.helper.TCPrivateChatMgr
import com.dramevik.chat.model.ChatLineModel
import com.dramevik.chat.model.GiftAnimationModel
import com.dramevik.chat.model.GiftModel2
import com.dramevik.chat.model.MsgModel
import com.galmeto.base.bean.WebTransportModel
import com.dramevik.chat.model.base.CommonParseModel
import com.galmeto.base.web.WebActivity
import com.dramevik.chat.pages.adapter.ChatMsgAdapter
import com.dramevik.chat.pages.call.room.rtc.RtcEngineManager
import com.dramevik.chat.pages.call.room.view.RoomInput
import com.dramevik.chat.pages.call.room.vm.AbsVideoRoomVm
import com.dramevik.chat.pages.gift.GiftDialogFragment
import com.dramevik.chat.pages.im.chat.ChatListDialog
import com.dramevik.chat.pages.im.chat.PivateChatDialog
import com.dramevik.chat.pages.topic.TopicsSelectorDialog
import com.quararen.peiliao.report.ReportActivity
import com.quararen.json.JsonUtil
import com.dramevik.chat.utils.ToastUtils
import com.galmeto.base.utils.Utility
import com.dramevik.chat.view.CommDialog
import com.dramevik.chat.view.SceneAnimation
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack
import com.umeng.analytics.MobclickAgent
import com.will.web.handle.HttpBusinessCallback

abstract class AsbVideoChatCoverFragment<T : AbsVideoRoomVm> : BaseVmFragment<T>(),
        ChatMsgAdapter.AdapterCallBack {

    /**
     * Called with true whenever the IM unread message count is above zero and false otherwise,
     * from the C2C listener and from both chat dialog dismiss handlers.
     */
    abstract fun setBalanceSufficient(isSufficient: Boolean)
    /**
     * Receives the footContentFrame container during initView, before the view model is set up, so
     * subclasses can inflate their own footer controls into it.
     */
    abstract fun setFootLayout(fl: FrameLayout)
    /**
     * Backing rows for the chat ListView; handed to ChatMsgAdapter in initView and only appended
     * to by addChatLine.
     */
    private val chatLines = ArrayList<ChatLineModel>()
    private lateinit var chatMsgAdapter: ChatMsgAdapter
    private val sceneAnimation by lazy { SceneAnimation() }
    private var giftDialog: GiftDialogFragment? = null
    /**
     * Lazy, so the dialog and its ids are built once, from the view model values current at the
     * first topic tap. The first id is always the liver's: the own user id when isLiver() is true,
     * otherwise peerId; the second id is the other side.
     */
    private val topicDialog by lazy {
        TopicsSelectorDialog.newInstance(
                if (viewModel.isLiver()) {
                    UserInfoMannager.getUserId()
                } else {
                    viewModel.peerId
                },
                if (viewModel.isLiver()) {
                    viewModel.peerId
                } else {
                    UserInfoMannager.getUserId()
                },
                viewModel.flagId, viewModel.isLiver()
        ).apply {
            listener = object : TopicsSelectorDialog.TopicListener {
                override fun onTopicSelected(topic: String) {
                    // A chosen topic goes out as ordinary chat text through the same path as typed
                    // input.
                    sendText(topic)
                }
            }
        }
    }
    /**
     * Seconds counted since charging started; also acts as the flag that keeps the timer from
     * being started twice.
     */
    private var elapsedSeconds = 0
    /**
     * Self-rescheduling tick: each run adds one second, pushes the count to the view model,
     * redraws tvCountTime and posts itself again 1000 ms later on the base class handler. Started
     * by a direct run(), so the first call shows 1 at once.
     */
    private val timeRun by lazy {
        object : Runnable {
            override fun run() {
                elapsedSeconds++
                viewModel.updateElapsed(elapsedSeconds)
                requireView().findViewById<TextView>(R.id.tvCountTime).text = Utility.secToTime2(elapsedSeconds.toLong())
                handler.postDelayed(this, 1000)
            }
        }
    }

    /**
     * The inflated layout must contain every id looked up here; requireView() throws if this runs
     * before or after the view exists.
     */
    override fun initView() {
        val view = requireView().findViewById<FrameLayout>(R.id.footContentFrame)
        setFootLayout(view)

        // Runs before the adapter and listeners are created, since the callbacks below and
        // initData read viewModel.
        initViewModel()
        chatMsgAdapter = ChatMsgAdapter(requireContext(), R.layout.item_chat_line, chatLines, this)
        requireView().findViewById<ListView>(R.id.lstvChatLine).adapter = chatMsgAdapter

        requireView().findViewById<TextView>(R.id.tvReport).setOnClickListener {
            ReportActivity.start(context!!, viewModel.peerUserInfo.profile.uid)
        }

        // Input bar and footer take turns on screen: sending is ignored for null or empty text,
        // and closing the input restores the footer.
        requireView().findViewById<RoomInput>(R.id.roomEdit).setChatView(object : RoomInput.RoomEditInpetCall {
            override fun onTextSend(text: String?) {
                if (!TextUtils.isEmpty(text)) {
                    sendText(text!!)
                }
            }

            override fun onFootHidden() {
                requireView().findViewById<FrameLayout>(R.id.footContentFrame).visibility = View.INVISIBLE
            }

            override fun onInputClosed() {
                requireView().findViewById<RoomInput>(R.id.roomEdit).visibility = View.INVISIBLE
                requireView().findViewById<FrameLayout>(R.id.footContentFrame).visibility = View.VISIBLE
            }
        })
        requireView().findViewById<RoomInput>(R.id.roomEdit).init(childFragmentManager, activity)
        // The RoomInput follows this fragment's lifecycle as an observer.
        lifecycle.addObserver(requireView().findViewById<RoomInput>(R.id.roomEdit))

        requireView().findViewById<SimpleDraweeView>(R.id.ivTopic).setController(webpController(Uri.parse("asset:///webp/ic_topic_room.webp")))
        requireView().findViewById<SimpleDraweeView>(R.id.ivTopic).setOnClickListener {
            topicDialog.show(childFragmentManager)
        }

        // Paired with removeListener in onDestroy, not onDestroyView.
        TCPrivateChatMgr.getInstance().addListener(c2cListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        TCPrivateChatMgr.getInstance().removeListener(c2cListener)
    }

    /**
     * Observers are bound to the fragment itself, so they stay active while the fragment lives; a
     * null LiveData value would throw on the not-null assertions.
     */
    override fun initData() {
        viewModel.publicChatTextLiveDate.observe(this, Observer {
            addChatLine(it!!)
        })
        viewModel.giftSendedLiveData.observe(this, Observer {
            showGiftAnimation(it!!)
        })
        viewModel.footHidden.observe(this, Observer {
            if (it!!) {
                requireView().findViewById<FrameLayout>(R.id.footContentFrame).visibility = View.INVISIBLE
            } else {
                requireView().findViewById<FrameLayout>(R.id.footContentFrame).visibility = View.VISIBLE
            }
        })
        // Only the first charge start launches the timer; later emissions find elapsedSeconds
        // above zero and are ignored.
        viewModel.startCharge.observe(this, Observer {
            Log.d("viewModel", "开始计费")
            if (elapsedSeconds == 0) {
                timeRun.run()
            }
        })
        // The follow button is hidden once the peer is followed (true) and shown again on false.
        viewModel.followPeerUserLiveData.observe(this, Observer {
            if (it!!) {
                requireView().findViewById<TextView>(R.id.tv_concern).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tv_concern).visibility = View.VISIBLE
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.fragment_base_vchat_cover

    abstract fun initViewModel()

    override fun shareViewModelWithActivity(): Boolean = true

    override fun onAvatarClick(uid: String) {

    }

    /**
     * Builds a new GiftDialogFragment on each call and replaces the stored reference, so
     * refreshGrab and close act on the newest dialog. The peer's nickname and uid are passed as
     * arguments.
     */
    protected fun showGiftDialog() {
        val arguments = Bundle()
        arguments.putString("FRAGMENTNAME", viewModel.peerUserInfo.profile.nickname)
        arguments.putString("adminUid", viewModel.peerUserInfo.profile.uid)
        val transaction = childFragmentManager.beginTransaction()
        giftDialog = GiftDialogFragment()
        giftDialog?.arguments = arguments
        giftDialog?.setGiftListener(giftListener)
        giftDialog?.show(transaction, "PrivateChatListFragment")
    }

    /**
     * Lazy, so one ChatListDialog instance is reused for every showChatListDialog call.
     */
    private val mChatListDialog: BaseDialogFragment by lazy {
        ChatListDialog().setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
            override fun onDismiss(fragment: DialogFragment, `object`: Any) {
                super.onDismiss(fragment, `object`)
                // view is read with safe calls because dismissal can arrive after the fragment's
                // view is gone.
                view?.findViewById<FrameLayout>(R.id.footContentFrame)?.visibility = View.VISIBLE
                if (ImMannager.getInstance().getUnreadMessageCount() > 0) {
                    setBalanceSufficient(true)
                } else {
                    setBalanceSufficient(false)
                }
            }

            override fun onCancel(fragment: DialogFragment, `object`: Any) {
                super.onCancel(fragment, `object`)
            }

            override fun onConfirm(chatDialog: DialogFragment, `object`: Any) {
                super.onConfirm(chatDialog, `object`)
                // A String payload is passed straight to PivateChatDialog as its first argument,
                // and the list's content is hidden while the private chat is on top.
                if (`object` is String) {
                    PivateChatDialog.newInstance(`object`, false, false, viewModel.peerRole).setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                        override fun onDismiss(fragment: DialogFragment, `object`: Any) {
                            super.onDismiss(fragment, `object`)
                            val a1 = ImMannager.getInstance().getUnreadMessageCount()
                            // Local audio is turned back on whenever the private chat closes.
                            RtcEngineManager.getInstance().enableLocalAudio(true)
                            // The list content and unread flag are restored only when the view
                            // model reports no private chat still open.
                            if (!viewModel.isPrivateChatOpen()) {
                                (chatDialog as ChatListDialog).setContentVisible(true)
                                if (a1 > 0) {
                                    setBalanceSufficient(true)
                                } else {
                                    setBalanceSufficient(false)
                                }
                            }
                        }

                        override fun onCancel(fragment: DialogFragment, `object`: Any) {
                            super.onCancel(fragment, `object`)
                        }

                        override fun onConfirm(fragment: DialogFragment, `object`: Any) {
                            super.onConfirm(fragment, `object`)
                        }
                    }).show(childFragmentManager)
                    (chatDialog as ChatListDialog).setContentVisible(false)
                }
            }
        })
    }

    fun showChatListDialog() {
        mChatListDialog.show(childFragmentManager)
    }

    fun showRoomInput() {
        requireView().findViewById<RoomInput>(R.id.roomEdit).visibility = View.VISIBLE
        requireView().findViewById<RoomInput>(R.id.roomEdit).setInputMode(RoomInput.InputMode.TEXT)
        requireView().findViewById<FrameLayout>(R.id.footContentFrame).visibility = View.INVISIBLE
    }

    /**
     * Does nothing when the fragment is detached. With SwitchManager.isEnabled false the line is
     * echoed locally before sending, so it shows even if sending fails; with it true the echo
     * waits for the send callback's success.
     */
    fun sendText(text: String) {
        if (activity != null) {
            if (!SwitchManager.isEnabled) {
                addLocalMessage(260, text, 0)
            }
            TCChatRoomMgr.getInstance().sendCmd(260, text, object : TIMValueCallBack<TIMMessage> {
                override fun onSuccess(timMessage: TIMMessage) {
                    if (SwitchManager.isEnabled) {
                        addLocalMessage(260, text, 0)
                    }
                }

                override fun onError(i: Int, s: String) {
                    // Error code 10017 is the only error given feedback, shown with the
                    // tips_chat_message_nospeek string; other errors are dropped silently.
                    if (i == 10017) {
                        ToastUtils.show(activity, getString(R.string.tips_chat_message_nospeek))
                    }
                }
            })
        }
    }

    /**
     * Builds a chat row for the current user; msg holds the JSON form of a MsgModel wrapping the
     * same text that normal_Msg stores as plain text.
     */
    private fun addLocalMessage(userAction: Int, normalMsg: String, price: Int) {
        val model = ChatLineModel()
        model.userAction = userAction
        model.userId = UserInfoMannager.getUserId()
        model.headPic = UserInfoMannager.getAvatar()
        model.nickName = UserInfoMannager.getNickname()
        model.normal_Msg = normalMsg
        val msgModel = MsgModel(normalMsg)
        model.msg = JsonUtil.getInstance().toJson(msgModel)
        addChatLine(model)
    }

    /**
     * Any incoming C2C message re-evaluates the unread count instead of reading the message
     * itself.
     */
    private val c2cListener = object : TCPrivateChatMgr.C2CListener {
        override fun onC2CMessage(msg: TIMMessage?) {
            if (ImMannager.getInstance().getUnreadMessageCount() > 0) {
                setBalanceSufficient(true)
            } else {
                setBalanceSufficient(false)
            }
        }
    }

    /**
     * Rows arriving while the fragment is not added are discarded rather than queued, which also
     * keeps the adapter from being used before initView sets it.
     */
    private fun addChatLine(model: ChatLineModel) {
        if (!isAdded) {
            return
        }
        chatLines.add(model)
        chatMsgAdapter.notifyDataSetChanged()
    }

    /**
     * onGiftSelected is the only path that starts a purchase; the foot callbacks just toggle
     * footer visibility while the gift dialog is open.
     */
    private val giftListener = object : GiftDialogFragment.setGiftListener {
        private var selectedNum = ""
        private var selectedGift: GiftModel2.DataBean.GrabsBean? = null
        override fun onShowFoot() {
            requireView().findViewById<FrameLayout>(R.id.footContentFrame).visibility = View.VISIBLE
        }

        override fun onHideFoot() {
            requireView().findViewById<FrameLayout>(R.id.footContentFrame).visibility = View.INVISIBLE
        }

        override fun onGiftSelected(selceteNum: String, gift: GiftModel2.DataBean.GrabsBean) {
            selectedNum = selceteNum
            selectedGift = gift
            checkGiftPrice(gift, selceteNum)
        }
    }

    private fun checkGiftPrice(mSelectedGift: GiftModel2.DataBean.GrabsBean, selectedNum: String?) {
        val coinNum = UserInfoMannager.getCoin()
        if (selectedNum != null && mSelectedGift.grab_price.isNotEmpty()) {
            if (selectedNum.toInt() * mSelectedGift.grab_price.toDouble() > coinNum && mSelectedGift.silver == "0") {
                // isSpecialType users get a toast; the rest get the recharge dialog.
                if (UserInfoMannager.isSpecialType()) {
                    ToastUtils.show(activity, getString(R.string.tip_coin_not_enough))
                } else {
                    // This exact resource string is what showCoinsInsufficientDialog matches to
                    // open the recharge page.
                    showCoinsInsufficientDialog(activity!!.getString(R.string.dialog_coins_insufficient_recharge), viewModel.peerUserInfo.profile.uid)
                }
            } else {
                MobclickAgent.a(activity, "interact_anchor")
                sendGift(mSelectedGift, selectedNum, viewModel.peerUserInfo.profile.uid)
            }
        }
    }

    fun sendGift(giftModel: GiftModel2.DataBean.GrabsBean, selectedNum: String, receivedId: String) {
        requestBuyGrab(receivedId, giftModel, selectedNum)
    }

    /**
     * Only the success callback is overridden. Parsing is posted to the UI thread, and only while
     * the activity exists and is not finishing.
     */
    private fun requestBuyGrab(receivedId: String, mSelectedGift: GiftModel2.DataBean.GrabsBean, selectedNum: String) {
        HttpAction.getInstance().requestGrab(receivedId, mSelectedGift.getId(), "", object : HttpBusinessCallback() {
            override fun onSuccess(response: String) {
                super.onSuccess(response)
                val activity = activity
                if (activity != null && !activity.isFinishing) {
                    activity.runOnUiThread { parseBuyGrabResult(response, selectedNum, mSelectedGift) }
                }
            }
        })
    }

    /**
     * 送礼结果
     */
    private fun parseBuyGrabResult(response: String, selectedNum: String, giftModel: GiftModel2.DataBean.GrabsBean) {
        // A TypeToken keeps the generic data type so Gson can build the nested DataBean.
        val stringCommonParseModel = JsonUtil.getInstance()
                .fromJson<CommonParseModel<GiftAnimationModel.DataBean>>(response, object : TypeToken<CommonParseModel<GiftAnimationModel.DataBean>>() {
                }.type)
        if (stringCommonParseModel != null && isAdded && activity != null) {
            if (HttpFunction.isSuccessCode(stringCommonParseModel.code)) {
                // The local coin balance is replaced with the server's remainCoins, then the
                // animation plays; showGiftAnimation also closes the gift dialog before
                // refreshGrab is called on it. Finally the animation model is sent to the room as
                // JSON under custom type 257.
                val giftAnimationModel = GiftAnimationModel()
                        .makeGiftAnimationModel(stringCommonParseModel.data, giftModel, UserInfoMannager.getUser(), selectedNum, 1, 1.toString(), giftModel.silver)
                UserInfoMannager.setCoin(stringCommonParseModel.data.remainCoins.toDouble())
                showGiftAnimation(giftAnimationModel)
                giftDialog?.refreshGrab(giftModel)
                TCChatRoomMgr.getInstance().sendCustomMessage(257, JsonUtil.getInstance().toJson(giftAnimationModel))

            } else if (isAdded && activity != null) {
                // On a non-success code the server's message is shown as a toast.
                activity!!.runOnUiThread { ToastUtils.show(activity, stringCommonParseModel.message) }
            }
        }
    }

    /**
     * 余额不足
     */
    fun showCoinsInsufficientDialog(content: String, uid: String) {
        val mCommDialog = CommDialog()
        mCommDialog.setup(activity, activity?.getString(R.string.dialog_title_coins_insufficient), activity?.getString(R.string.dialog_coins_insufficient_recharge), false,
                R.color.color_ff9600, activity?.getString(R.string.dialog_confirm_gorecharge),
                activity?.getString(R.string.dialog_btn_cancel), object : CommDialog.Callback {
            override fun onConfirm() {
                if (content == activity?.getString(R.string.dialog_coins_insufficient_recharge)) {//充值
                    val transportModel = WebTransportModel()
                    transportModel.url = AppConfig.rechargeUrl
                    transportModel.title = activity?.getString(R.string.title_recharge)
                    transportModel.auid = uid
                    WebActivity.startWebActivity(activity, transportModel)
                }
            }

            override fun onCancel() {

            }
        })
    }

    /**
     * Used both for local purchases and for gifts announced through giftSendedLiveData. Only cid
     * "2" plays the scene animation on svgBigGift, but any non-null model closes the open gift
     * dialog.
     */
    fun showGiftAnimation(giftModel: GiftAnimationModel?) {
        if (giftModel == null) {
            return
        }
        if (giftModel.cid == "2") {//送大礼物
            sceneAnimation.playAnimation(requireContext(), requireView().findViewById(R.id.svgBigGift), giftModel)
        }
        dismissGiftDialog()
    }

    private fun dismissGiftDialog() {
        giftDialog?.close()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
