/*
 * Must get setData before it shows: roomId and the target uid drive every request, roomInfo
 * decides the manager buttons, and conversation carries the kick and mute notices. init sets
 * button visibility from uid and roomInfo alone, wires the buttons and starts loading the user.
 * bind stores the answer in user, which follow, the listener actions and kick or mute all wait
 * for. Actions that leave the card close it before calling PersonalDialogListener.
 */
package com.galmeto.live.room.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.UinfoModel
import com.galmeto.base.bean.UinfoModelWrap
import com.galmeto.base.dialog.ItemListDialog
import com.galmeto.base.env.ConstantCacha
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.live.R
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.imageloader.ImageLoader
import com.tencent.imsdk.TIMConversation
import com.galmeto.base.bean.ChatLineModel
import com.galmeto.base.msg.MessageSender
import com.quararen.json.JsonUtil
import org.json.JSONObject

/**
 * A user's card in the room, loaded from the back end: follow, @-mention, private chat, gift and
 * report; a room manager (EntenModel.isManager) may also kick and mute the user, which the back
 * end records and the room hears as room messages.
 */
class PersonalInfoFragmengDailog : BaseDialogFragment() {
    private var roomId = ""
    /**
     * Filled from setData's conversationId and used as the target user's id in every request and
     * listener call.
     */
    private var uid = ""
    private var roomInfo: EntenModel? = null
    private var conversation: TIMConversation? = null
    private var listener: PersonalDialogListener? = null
    /**
     * Null until getUinfo answers; follow, the listener actions, kick and mute do nothing before
     * then.
     */
    private var user: UinfoModelWrap? = null

    init {
        applyGravityStyle(GravityEnum.Bottom)
    }

    fun setData(roomId: String, conversationId: String, roomInfo: EntenModel?, conversation: TIMConversation?) {
        this.roomId = roomId
        this.uid = conversationId
        this.roomInfo = roomInfo
        this.conversation = conversation
    }

    fun setListener(listener: PersonalDialogListener?) {
        this.listener = listener
    }

    override fun getViewLayoutId() = R.layout.dialog_personal_info

    override fun createViewModelAndObserveLiveData() {}

    @SuppressLint("CheckResult")
    override fun init() {
        val view = requireView()
        // The current id is made a string to compare with uid; on the user's own card the actions
        // and report are hidden.
        val self = uid == UserInfoManager.getUserId().toString()
        view.findViewById<View>(R.id.llActions).visibility = if (self) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.tvReport).visibility = if (self) View.GONE else View.VISIBLE
        // Manager buttons need another user and isManager true; a null roomInfo hides them.
        val manager = !self && roomInfo?.isManager == true
        view.findViewById<View>(R.id.tvKick).visibility = if (manager) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.tvMute).visibility = if (manager) View.VISIBLE else View.GONE

        view.findViewById<View>(R.id.btnFollow).setOnClickListener { toggleFollow() }
        // Each action closes the card and passes the loaded user and uid on.
        view.findViewById<View>(R.id.btnAt).setOnClickListener { act { listener?.onSendMessage(it, uid) } }
        view.findViewById<View>(R.id.btnPrivateChat).setOnClickListener { act { listener?.onPrivateChat(it, uid) } }
        view.findViewById<View>(R.id.btnGift).setOnClickListener { act { listener?.onGiftDialog(uid, it.nickname, it.avatar) } }
        view.findViewById<View>(R.id.tvReport).setOnClickListener { report() }
        view.findViewById<View>(R.id.tvKick).setOnClickListener { manage("kick", R.string.card_kicked) }
        view.findViewById<View>(R.id.tvMute).setOnClickListener { manage("mute", R.string.card_muted) }

        ReposityManager.getInstance().getReposity(UserReposity::class.java)
            .getUinfo(uid, UserInfoManager.getUserId())
            .subscribe({ bind(it) }, { it.message?.asToast(context) })
    }

    private fun bind(info: UinfoModelWrap) {
        user = info
        // The answer may come after the card has closed; user is still stored, but with no view
        // nothing is drawn.
        val view = view ?: return
        view.findViewById<TextView>(R.id.tvName).text = info.nickname
        view.findViewById<TextView>(R.id.tvLevel).text = getString(R.string.card_level, info.level)
        view.findViewById<TextView>(R.id.tvSign).text = info.sign
        view.findViewById<TextView>(R.id.tvCounts).text = getString(R.string.card_counts, info.fans ?: "0", info.concern ?: "0")
        ImageLoader.with(requireContext()).url(info.avatar).into(view.findViewById<ImageView>(R.id.ivAvatar))
        showFollow()
    }

    private fun showFollow() {
        // Reads the stored flag, so it must run after isMyconcern changes; a user not yet loaded
        // shows the follow text.
        view?.findViewById<TextView>(R.id.btnFollow)?.setText(if (user?.isMyconcern == true) R.string.card_followed else R.string.card_follow)
    }

    /** Closes the card and hands the loaded user on; nothing happens before the user has loaded. */
    private fun act(call: (UinfoModel) -> Unit) {
        val info = user ?: return
        dismiss()
        call(info)
    }

    @SuppressLint("CheckResult")
    private fun toggleFollow() {
        val info = user ?: return
        // Flips the current state: a followed user gets "cancel", anyone else gets "follow".
        val follow = !info.isMyconcern
        ReposityManager.getInstance().getReposity(UserReposity::class.java)
            .followUser(UserInfoManager.getUserId(), if (follow) "follow" else "cancel", uid, "")
            .subscribe({
                // A non-200 answer leaves the flag and button unchanged and only toasts the server
                // message.
                if (it.code != 200) {
                    it.message?.asToast(context)
                    return@subscribe
                }
                // The local flag changes only after the server agrees; the button text and the
                // listener then follow it.
                info.isMyconcern = follow
                showFollow()
                listener?.onFollowToggle(follow)
            }, { it.message?.asToast(context) })
    }

    private fun report() {
        // The picker lists ConstantCacha.repostList; the chosen item arrives as data and must be a
        // String, which is sent as the reason.
        ItemListDialog.newInstance(ConstantCacha.repostList).apply {
            setDefaultListener(object : BaseDialogListener {
                @SuppressLint("CheckResult")
                override fun onDialogPositiveClick(dialog: DialogFragment, data: Any) {
                    // Toasts use the picker's context; if it is null when the request succeeds, no
                    // success toast is shown.
                    val context = dialog.context
                    ReposityManager.getInstance().getReposity(UserReposity::class.java)
                        .reportUser(uid, data as String)
                        .subscribe({ context?.getString(R.string.card_reported)?.asToast(context) }, { it.message?.asToast(context) })
                }
            })
        }.show(parentFragmentManager)
    }

    @SuppressLint("CheckResult")
    private fun manage(type: String, doneText: Int) {
        val info = user ?: return
        val context = requireContext()
        ReposityManager.getInstance().getReposity(RoomReposity::class.java)
            .roomManage(roomId, uid, type)
            .subscribe({
                // The room hears of a kick or mute only after the back end accepts it; a failure
                // only toasts and leaves the card open.
                tellRoom(type, info)
                context.getString(doneText, info.nickname).asToast(context)
                dismissAllowingStateLoss()
            }, { it.message?.asToast(context) })
    }

    /** Tells the room: a kick (267) names the user in msg; a mute (278) carries {uid, isNoSpeek, name}. */
    private fun tellRoom(type: String, info: UinfoModel) {
        val kick = type == "kick"
        val line = ChatLineModel().apply {
            userAction = if (kick) 267 else 278
            // The notice is sent as the acting manager; the target appears only inside msg.
            userId = UserInfoManager.getUserId().toString()
            nickName = UserInfoManager.getUserInfo()?.nickname
            // Example: muting uid 42 named x gives a JSON object with uid 42, isNoSpeek true and
            // name x; kicking 42 gives just 42.
            msg = if (kick) uid else JSONObject().put("uid", uid).put("isNoSpeek", true).put("name", info.nickname).toString()
        }
        // The whole line, as JSON, is the message body, with its userAction also passed as the
        // type; the conversation is passed as given by setData.
        MessageSender().sendCustomMessage(conversation, line.userAction, JsonUtil.toJson(line))
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismissed()
    }

    interface PersonalDialogListener {
        fun onSelfUid(id: String)
        fun onPrivateChat(userInfo: UinfoModel, conversationId: String)
        fun onFollowToggle(followed: Boolean)
        fun onDismissed()
        fun onGiftDialog(dataBean: String, userId: String, userName: String)
        fun onSendMessage(userinfo: UinfoModel, conversationId: String)
    }
}
