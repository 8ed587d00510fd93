/*
 * Shows a one-to-one chat with a single peer as a dialog anchored at the bottom of the screen,
 * made of a child input fragment, a message list and a header whose layout depends on the "isFull"
 * argument. init registers this fragment for incoming C2C messages and then builds the views, and
 * onDestroyView removes the registration. New rows reach viewModel.messages through the
 * send-status stream and through incoming messages filtered by peer, and each path calls
 * notifyDataSetChanged on the adapter after changing the list. Back presses and touches on the
 * list first go to the input panel when chatInputEdit.initViewModel() returns zero or more.
 */
package com.dramevik.chat.pages.im.chat

import androidx.lifecycle.Observer
import android.content.DialogInterface
import android.net.Uri
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.quararen.idialog.gravity.GravityEnum
import com.dramevik.chat.R
import com.dramevik.chat.application.AppConfig
import com.dramevik.chat.base.BaseVmDialogFragment
import com.dramevik.chat.ext.webpController
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.manager.im.MessageFactory
import com.dramevik.chat.manager.im.TextMessage
import com.dramevik.chat.manager.im.helper.ImMannager
import com.dramevik.chat.manager.im.helper.TCPrivateChatMgr
import com.dramevik.chat.model.CoinModel
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.base.web.WebActivity
import com.dramevik.chat.pages.adapter.PrivateChatAdapter1
import com.dramevik.chat.pages.topic.TopicsSelectorDialog
import com.quararen.peiliao.report.ReportActivity
import com.dramevik.chat.pages.user.anchorinfo.AnchorInfoActivity
import com.dramevik.chat.utils.ScreenUtils
import com.tencent.imsdk.TIMMessage

@NBSInstrumented
class ChatDialogFragment : BaseVmDialogFragment<ChatInputPanModel>(), View.OnClickListener,
    TCPrivateChatMgr.C2CListener {
    /**
     * Stays null until initViewData runs, so every refresh goes through ?. and does nothing when
     * no adapter exists yet.
     */
    private var adapter: PrivateChatAdapter1? = null

    /**
     * Bottom gravity is requested at construction, before any lifecycle callback runs.
     */
    init {
        applyGravityStyle(GravityEnum.Bottom)
    }

    /**
     * This is lazy, so viewModel.peerId is read on the first topic tap rather than during
     * construction. The two ids are always passed anchor first: an anchor A chatting with user U
     * passes (A, U), and user U chatting with anchor A also passes (A, U).
     */
    private val topicDialog by lazy {
        TopicsSelectorDialog.newInstance(
            if (UserInfoMannager.isAnchor()) UserInfoMannager.getUserId() else viewModel.peerId,
            if (UserInfoMannager.isAnchor()) viewModel.peerId else UserInfoMannager.getUserId(),
            "",
            false
        ).apply {
            listener = object : TopicsSelectorDialog.TopicListener {
                override fun onTopicSelected(topic: String) {
                    // The send is deferred through runWhenReady, so a topic picked before the view
                    // model is ready is sent once it is.
                    viewModel.runWhenReady {
                        val message = TextMessage(topic)
                        viewModel.sendMessage(message, true)
                    }
                }
            }
        }
    }

    private fun initViewData() {
        // When a key is absent, full mode defaults to on and the gift page defaults to off.
        val isFull = arguments?.getBoolean("isFull", true)
        val isShowGift = arguments?.getBoolean("isShowGift", false)
        val chatInputEditContainer = childFragmentManager.beginTransaction()
        // page is 2 when gifts are shown and -1 otherwise. -1 is the same value passed to
        // showPanel below.
        val chatInputEdit = ChatInputEdit.newInstance(
            page = if (isShowGift!!) {
                2
            } else {
                -1
            }, shimmer = true
        )
        chatInputEditContainer.replace(R.id.chatInputEditContainner, chatInputEdit)
        chatInputEditContainer.commit()

        // Compact mode shows the live-room header, where back and close both dismiss the dialog,
        // and also shows view_holder. Full mode shows rl_head_root instead.
        if (!isFull!!) {
            requireView().findViewById<View>(R.id.head_live_room).visibility =
                View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rl_head_root).visibility =
                View.GONE

            requireView().findViewById<ImageView>(R.id.iv_room_back).setOnClickListener {
                dismiss()
            }

            requireView().findViewById<ImageView>(R.id.iv_room_close).setOnClickListener {
                dismiss()
            }

            requireView().findViewById<View>(R.id.view_holder).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.head_live_room).visibility =
                View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rl_head_root).visibility =
                View.VISIBLE

            requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {
                dismiss()
            }

            // The "more" button opens a focusable popup whose only action is reporting the peer.
            requireView().findViewById<TextView>(R.id.tv_full_chat_more).setOnClickListener {
                val layout =
                    LayoutInflater.from(context).inflate(R.layout.popup_report, null)
                val popupWindow = PopupWindow(
                    layout,
                    ScreenUtils.dpToPx(
                        activity,
                        200f
                    ),
                    ScreenUtils.dpToPx(
                        activity,
                        46f
                    ),
                    true
                )
                layout.findViewById<RelativeLayout>(R.id.rlReportUser).setOnClickListener {
                    popupWindow.dismiss()
                    ReportActivity.start(context!!, viewModel.peerId)
                }

                // The x offset is 120 minus the same width given to the PopupWindow, so the popup
                // sits to the left of the anchor by its width less 120, and 30 below it.
                popupWindow.showAsDropDown(
                    requireView().findViewById<TextView>(R.id.tv_full_chat_more),
                    120 - ScreenUtils.dpToPx(
                        activity,
                        200f
                    ),
                    30
                )
            }

            requireView().findViewById<View>(R.id.view_holder).visibility =
                View.GONE
        }

        // Opens the VIP web page at AppConfig.v and passes along the current user id.
        requireView().findViewById<TextView>(R.id.tvGetVip).setOnClickListener {
            val w = WebTransportModel().apply {
                url = AppConfig.v
                uid = UserInfoMannager.getUserId()
            }
            WebActivity.startWebActivity(context, w)
        }

        requireView().findViewById<SimpleDraweeView>(R.id.ivTopic).apply {
            controller = (webpController(Uri.parse("asset:///webp/ic_topic_room.webp")))
        }
        // topicDialog is created here on its first use.
        requireView().findViewById<SimpleDraweeView>(R.id.ivTopic).setOnClickListener {
            topicDialog.show(childFragmentManager)
        }

        // A tap on a user in a row opens that user's profile page.
        adapter = PrivateChatAdapter1(
            activity = activity,
            itemLayoutId = R.layout.item_private_chat_item,
            datas = viewModel.messages,
            onUserClickListener = object : PrivateChatAdapter1.ClickListener {
                override fun onUserClick(userId: String) {
                    AnchorInfoActivity.start(context!!, userId)
                }
            }
        )

        val lvFullChat = requireView().findViewById<ListView>(R.id.lv_full_chat)
        lvFullChat.adapter = adapter
        // History loads after the adapter is attached, so a refresh it triggers has an adapter to
        // notify.
        viewModel.loadHistory()

        // The handler returns false, so the list still gets the touch and can scroll. ACTION_DOWN
        // only closes the panel.
        requireView().findViewById<ListView>(R.id.lv_full_chat).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (chatInputEdit.initViewModel() >= 0) {
                    chatInputEdit.showPanel(-1)
                }
            }
            return@setOnTouchListener false
        }
        // Only the key-up of Back is consumed, and only when the panel check passes. In every
        // other case the dialog's default key handling runs.
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP) {
                    if (chatInputEdit.initViewModel() >= 0) {
                        chatInputEdit.showPanel(-1)
                        return@OnKeyListener true
                    }
                }
            }
            return@OnKeyListener false
        })
    }

    /**
     * The listener is registered before the views exist. That is why the message handlers use
     * adapter?.
     */
    override fun init() {
        //单聊
        TCPrivateChatMgr.getInstance().addListener(this)
        initViewData()
    }

    override fun onClick(v: View?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This removes the registration made in init, so a destroyed view gets no further
        // messages.
        TCPrivateChatMgr.getInstance().removeListener(this)
    }

    override fun onResume() {
        super.onResume()
        // The ad bar is hidden for anchors and VIP users. It is checked again on every resume, so
        // a change made in the VIP web page shows on return.
        if (UserInfoMannager.isAnchor() || UserInfoMannager.isVip()) {
            requireView().findViewById<LinearLayout>(R.id.llVipAds).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.llVipAds).visibility = View.VISIBLE
        }
    }

    override fun onStart() {
        super.onStart()
        val window: Window = dialog.window!!
        val attributes = window.attributes
        arguments?.getBoolean("isFull", true)
        // A dim amount of 0 keeps the content behind the dialog from being darkened.
        attributes.dimAmount = 0f
        window.setAttributes(attributes)
    }

    override fun onViewModelReady() {
        viewModel.profileLiveData.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.tv_title).setText(it?.nickName)
            requireView().findViewById<TextView>(R.id.tv_full_chat_title).setText(it?.nickName)
        })

        viewModel.coinLiveData.observe(this, Observer<CoinModel> {
            UserInfoMannager.isAnchor()
        })

        // After each change the list jumps to the last row, at index size - 1.
        viewModel.messagesLiveData.observe(this, Observer { Unit ->
            adapter?.notifyDataSetChanged()
            requireView().findViewById<ListView>(R.id.lv_full_chat)
                .setSelection(viewModel.messages.size - 1)
        })

        viewModel.sendStatusLiveData.observe(
            this,
            Observer<ChatInputPanModel.TIMMessageSendWrap> { wrap ->
                wrap?.let {
                    // Status 0 appends the sent message. Statuses 1 and 2 only redraw, since their
                    // message is already in the list.
                    when (it.status()) {
                        0 -> {
                            addMessage(it.message())
                        }

                        1 -> {
                            adapter?.notifyDataSetChanged()
                        }

                        2 -> {
                            adapter?.notifyDataSetChanged()
                        }

                    }
                }
            })
    }

    /**
     * Each message's shown time is worked out against the message before it. The first message in
     * an empty list is compared with null.
     */
    private fun addMessage(msg: TIMMessage) {
        val message = MessageFactory.create(msg)
        message?.apply {
            if (viewModel.messages.size == 0) {
                updateShowTime(null)
            } else {
                updateShowTime(viewModel.messages[viewModel.messages.size - 1].message)
            }

            viewModel.messages.add(this)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Messages from any conversation other than the current peer's are ignored here.
     */
    override fun onC2CMessage(msg: TIMMessage) {
        val conversation = msg.conversation
        val sender = conversation.peer
        if (sender != viewModel.peerId) {
            return
        }
        val createMessage = MessageFactory.create(msg)
        // The conversation is marked read before the profile check. If the peer profile has not
        // loaded yet, the message is not added to the list, though the conversation is still
        // marked read.
        ImMannager.getInstance().setConversationRead(msg.conversation)
        val peerProfile = viewModel.profileLiveData.value
        if (peerProfile != null) {
            // The peer identifier goes into extra, and the face URL supplies the avatar for the
            // row.
            createMessage.extra = peerProfile.identifier
            createMessage.avatarUrl = peerProfile.faceUrl
            viewModel.messages.add(createMessage)
            adapter?.notifyDataSetChanged()
        }
    }

    companion object
}
