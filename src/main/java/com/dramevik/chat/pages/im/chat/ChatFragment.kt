/*
 * Shows a one-to-one chat with a single peer: a message list, a child input panel and a header
 * that differs between full-screen and embedded mode. initView reads the arguments, registers with
 * TCPrivateChatMgr for incoming C2C messages, mounts ChatInputEdit in a child container and binds
 * the ListView to viewModel.messageList through PrivateChatAdapter1. initData then observes the
 * view model's LiveData, so profile, send-status and new-message events refresh the titles and the
 * list. Incoming messages from onC2CMessage and locally sent ones are both appended to the same
 * messageList. Closing marks the conversation read, then either finishes the activity or invokes
 * the dismiss callback.
 */
package com.dramevik.chat.pages.im.chat

import androidx.lifecycle.Observer
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.dramevik.chat.R
import com.dramevik.chat.application.AppConfig
import com.dramevik.chat.base.fragment.BaseVmFragment
import com.dramevik.chat.ext.webpController
import com.dramevik.chat.manager.UserInfoMannager
import com.dramevik.chat.manager.im.MessageFactory
import com.dramevik.chat.manager.im.TextMessage
import com.dramevik.chat.manager.im.helper.ImMannager
import com.dramevik.chat.manager.im.helper.TCPrivateChatMgr
import com.galmeto.base.bean.WebTransportModel
import com.dramevik.chat.pages.adapter.PrivateChatAdapter1
import com.dramevik.chat.pages.topic.TopicsSelectorDialog
import com.quararen.peiliao.report.ReportActivity
import com.dramevik.chat.pages.user.anchorinfo.AnchorInfoActivity
import com.dramevik.chat.pages.user.mine.MineVipActivity
import com.dramevik.chat.utils.ScreenUtils
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMUserProfile

/**
 * Implements C2CListener so TCPrivateChatMgr can push incoming single-chat messages here;
 * onC2CMessage drops those meant for other peers.
 */
class ChatFragment : BaseVmFragment<ChatInputPanModel>(), View.OnClickListener,
    TCPrivateChatMgr.C2CListener {

    /**
     * Child input fragment created in initView; onKeyUp and the list's touch listener dereference
     * it with !!, so both need initView to have run first.
     */
    private var inputEdit: ChatInputEdit? = null
    /**
     * Reads viewModel.messageList; each add made in this class is followed by notifyDataSetChanged
     * on it.
     */
    private var adapter: PrivateChatAdapter1? = null

    /**
     * Comes from the isInParentDialog argument; in dismiss, false finishes the host activity and
     * true invokes dismissCallback instead.
     */
    private var inParentDialog: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_chat
    }

    override fun initView() {
        arguments?.let {
            inParentDialog = it.getBoolean("isInParentDialog", false)
        }
        // Paired with removeListener in onDestroyView, so callbacks stop once the view is gone.
        TCPrivateChatMgr.getInstance().addListener(this)
        // A missing key gives full-screen mode without gift, from these defaults.
        val isFull: Boolean? = arguments?.getBoolean("isFull", true)
        val isShowGift: Boolean? = arguments?.getBoolean("isShowGift", false)
        val transaction = childFragmentManager.beginTransaction()

        // The gift flag picks the first argument of ChatInputEdit.newInstance: 2 when isShowGift
        // is true, otherwise -1.
        inputEdit = ChatInputEdit.newInstance(if (isShowGift!!) 2 else -1, inParentDialog)

        // replace rather than add, so the container holds a single input panel.
        transaction.replace(R.id.chatInputEditContainner, inputEdit!!)
        transaction.commit()

        // Embedded mode (isFull false) shows the live-room header and the spacer and hides the
        // full-screen header; both its back and close icons call dismiss.
        if (!isFull!!) {
            requireView().findViewById<View>(R.id.head_live_room).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rl_head_root).visibility = View.GONE

            requireView().findViewById<ImageView>(R.id.iv_room_back).setOnClickListener {
                dismiss()
            }
            requireView().findViewById<ImageView>(R.id.iv_room_close).setOnClickListener { dismiss() }
            requireView().findViewById<View>(R.id.view_holder).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.head_live_room).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rl_head_root).visibility = View.VISIBLE

            requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener { dismiss() }
            requireView().findViewById<TextView>(R.id.tv_full_chat_more).setOnClickListener {
                val view = LayoutInflater.from(context).inflate(R.layout.popup_report, null)
                // Popup is 200dp by 46dp and focusable, from the last constructor argument.
                val b = PopupWindow(view, ScreenUtils.dp2px(activity, 200f),
                    ScreenUtils.dp2px(activity, 46f), true)
                view.findViewById<RelativeLayout>(R.id.rlReportUser).setOnClickListener {
                    b.dismiss()
                    ReportActivity.start(context!!, viewModel.peerId)
                }
                // The x offset 120 - 200dp moves the popup left of the anchor: if dp2px returns
                // 600 for 200dp, x is -480 px, and y is 30 px down.
                b.showAsDropDown(requireView().findViewById<TextView>(R.id.tv_full_chat_more), 120 - ScreenUtils.dp2px(activity, 200f),30)
            }
            requireView().findViewById<View>(R.id.view_holder).visibility = View.GONE
        }
        // Opens MineVipActivity with the configured VIP URL and the current user id; onResume
        // decides whether this banner is visible.
        requireView().findViewById<TextView>(R.id.tvGetVip).setOnClickListener {
            val m = WebTransportModel()
            m.url = AppConfig.vipUrl
            m.uid = UserInfoMannager.getUserId()
            MineVipActivity.start(context, m)
        }

        // Animated topic icon loaded from the app's assets through the asset scheme; tapping it
        // shows the lazily built topicDialog.
        val uri = Uri.parse("asset:///webp/ic_topic_room.webp")
        requireView().findViewById<SimpleDraweeView>(R.id.ivTopic).controller = webpController(
            uri)
        requireView().findViewById<SimpleDraweeView>(R.id.ivTopic).setOnClickListener {
            topicDialog.show(
                this@ChatFragment.childFragmentManager
            )
        }

        // Tapping a user in a message row opens that user's profile page.
        adapter = PrivateChatAdapter1(activity, R.layout.item_private_chat_item, viewModel.messageList, object : PrivateChatAdapter1.ClickListener {
            override fun onUserClick(userId: String) {
                AnchorInfoActivity.start(context!!, userId)
            }
        })
        requireView().findViewById<ListView>(R.id.lv_full_chat).adapter = adapter
        // initData observes peerInfoLiveData to fill both titles from this profile.
        viewModel.loadPeerProfile()
        // On touch down, calls showPanel(-1) when inputEdit.initViewModel() is zero or more, the
        // same rule onKeyUp uses; returning false lets the list still scroll and handle clicks.
        requireView().findViewById<ListView>(R.id.lv_full_chat).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (initViewModel()!!.initViewModel() >= 0) {
                    initViewModel()!!.showPanel(-1)
                }
            }
            false
        }
    }

    /**
     * 关闭聊天
     */
    private fun dismiss() {
        // Marks the peer's C2C conversation read before leaving, but only when peerId is
        // non-empty.
        if (!TextUtils.isEmpty(viewModel.peerId)) {
            ImMannager.getInstance().setConversationRead(
                TIMManager.getInstance()
                    .getConversation(TIMConversationType.C2C, viewModel.peerId)
            )
        }

        if (!inParentDialog) {
            activity?.finish()
        } else {
            dismissCallback?.invoke()
        }
    }

    /**
     * Returns the child input fragment, which is null until initView runs.
     */
    fun initViewModel(): ChatInputEdit? {
        return inputEdit
    }

    override fun initData() {
        // Both header titles get the peer's nickname; a null profile sets them to null text.
        viewModel.peerInfoLiveData.observe(this, Observer<TIMUserProfile> { t ->
            requireView().findViewById<TextView>(R.id.tv_title).text = t?.nickName
            requireView().findViewById<TextView>(R.id.tv_full_chat_title).text = t?.nickName
        })
        viewModel.privateChatPriceLiveData.observe(this, Observer { t ->
            if (!UserInfoMannager.isSpecialType()) {

            }
        })

        // A new-message event redraws the list and scrolls to its last item.
        viewModel.newMsgLiveData.observe(this, Observer { t ->
            adapter?.notifyDataSetChanged()
            requireView().findViewById<ListView>(R.id.lv_full_chat).setSelection(viewModel.messageList.size - 1)
        })
        // Send progress: status 0 appends t.msg through appendMessage, 1 and 2 only redraw the
        // list, and any other value or a null event does nothing.
        viewModel.messageSeedingLiveData.observe(this, Observer { t ->
            if (t != null) {
                when (t.status) {
                    0 -> {
                        appendMessage(t.msg)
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
     * Wraps a raw SDK message with MessageFactory and drops it if the factory returns null;
     * updateShowTime gets the current last message, or null when the list is empty.
     */
    private fun appendMessage(message: TIMMessage) {
        val m = MessageFactory.create(message)
        if (m != null) {
            val list = viewModel.messageList
            if (list.size == 0) {
                m.updateShowTime(null)
            } else {
                val last = list[list.size - 1].message
                m.updateShowTime(last)
            }
            list.add(m)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        TCPrivateChatMgr.getInstance().removeListener(this)
    }

    override fun onClick(v: View?) {

    }

    /**
     * Handles only messages whose conversation peer equals peerId and marks that conversation read
     * at once. The wrapped message is added only after the peer profile has loaded, taking the
     * sender id and avatar from it; before that it is not added here.
     */
    override fun onC2CMessage(msg: TIMMessage) {
        val conversation = msg.conversation
        if (conversation.peer != viewModel.peerId) {
            return
        }
        val m = MessageFactory.create(msg)
        ImMannager.getInstance().setConversationRead(msg.conversation)
        if (m != null) viewModel.peerInfoLiveData.value?.let {
            m.extra = it.identifier
            m.avatarUrl = it.faceUrl
            viewModel.messageList.add(m)
            adapter?.notifyDataSetChanged()
        }

    }

    /**
     * Set through setDismissCallback; dismiss invokes it only in dialog mode.
     */
    private var dismissCallback: (() -> Unit)? = null


    override fun onResume() {
        super.onResume()

        // The banner is hidden for special-type or VIP users and shown otherwise; checking on
        // every resume reflects a status change made while away.
        if (UserInfoMannager.isSpecialType() || UserInfoMannager.isVip()) {
            requireView().findViewById<LinearLayout>(R.id.llVipAds).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.llVipAds).visibility = View.VISIBLE
        }
    }

    fun setDismissCallback(callback: () -> Unit) {
        this.dismissCallback = callback
    }

    /**
     * Called by the host for key events: on back key up, calls showPanel(-1) and returns true when
     * inputEdit.initViewModel() is zero or more; otherwise returns false so the host handles back.
     */
    fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            if (inputEdit!!.initViewModel() >= 0) {
                inputEdit!!.showPanel(-1)
                true
            } else {
                false
            }
        } else false
    }

    /**
     * Built on first tap, reading peerId at that moment. The two ids swap by role: a special-type
     * user passes their own id first and peerId second, others pass peerId first and their own id
     * second. A chosen topic is sent as a TextMessage through viewModel.sendMessage with false.
     */
    private val topicDialog by lazy {
        TopicsSelectorDialog.newInstance(
            if (UserInfoMannager.isSpecialType()) UserInfoMannager.getUserId() else viewModel.peerId,
            if (UserInfoMannager.isSpecialType()) viewModel.peerId else UserInfoMannager.getUserId(), "", false).apply {
            listener = object : TopicsSelectorDialog.TopicListener {
                override fun onTopicSelected(s: String?) {
                    val m = TextMessage(s)
                    viewModel.sendMessage(m, false)
                }
            }
        }
    }

    companion object {
        fun newInstance(bundle: Bundle, isInParentDialog: Boolean): ChatFragment {
            val fragment = ChatFragment()
            // Writes the flag into the caller's bundle, which becomes the arguments; isFull and
            // isShowGift are read from that same bundle.
            bundle.putBoolean("isInParentDialog", isInParentDialog)
            fragment.arguments = bundle
            return fragment
        }
    }
}
