/*
 * Routes one typed line using state that showWith stores before the dialog appears, since init
 * reads the mention and sendType when the view is built. The send button calls send, which does
 * one of three things: it raises a toast through MessageCallback, hands danmaku text to
 * onSendText, or posts a chat message on the room conversation through MessageSender and reports
 * success back to the callback. Only a true result clears the input and closes the dialog.
 */
package com.galmeto.live.room

import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.msg.MessageSender
import com.galmeto.im.TCChatRoomMgr
import com.galmeto.live.R
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMValueCallBack

/**
 * The room's input: a line for the room chat (sent as 260, then shown), a danmaku (the 彈幕 switch,
 * on at once for sendType 3) or, for sendType 4, a special line (279). A mention (ownerOnline) starts
 * the text with "@name ". A muted user, or one not in the room's group yet, is told and sends nothing.
 */
class SendMessageFragment : BaseDialogFragment() {

    interface MessageCallback {
        fun onShowToast(message: String)

        fun onSendText(text: String)

        fun onSendSpecialMessage(pic1: String, pic2: String, pic3: String, text: String)

        fun onSendNamedMessage(actionType: Int, msg: String, pic: String)
    }

    /**
     * Without a callback send returns false at once, so nothing is sent and the dialog stays open.
     */
    private var callback: MessageCallback? = null
    private var mention = ""
    private var mute = false
    private var canSend = true
    private var sendType = 1

    init {
        applyGravityStyle(GravityEnum.Bottom)
    }

    fun setMessageCallback(callback: MessageCallback) {
        this.callback = callback
    }

    fun showWith(fm: FragmentManager?, roomId: String?, name: String?, ownRoomId: String?, ownerOnline: Boolean, isOwnRoom: Boolean,
                 mute: Boolean, canSend: Boolean, sendType: Int) {
        // Example: ownerOnline true with name x gives "@x "; a null or empty name, or ownerOnline
        // false, gives no prefix.
        mention = if (ownerOnline && !name.isNullOrEmpty()) "@$name " else ""
        this.mute = mute
        this.canSend = canSend
        this.sendType = sendType
        if (fm != null) show(fm)
    }

    override fun getViewLayoutId() = R.layout.dialog_room_send_message

    override fun init() {
        val input = requireView().findViewById<EditText>(R.id.etRoomMessage)
        val danmu = requireView().findViewById<CheckBox>(R.id.cbRoomDanmu)
        input.setText(mention)
        input.setSelection(mention.length)
        danmu.isChecked = sendType == 3
        requireView().findViewById<TextView>(R.id.tvRoomSend).setOnClickListener {
            val text = input.text.toString().trim()
            if (send(text, danmu.isChecked)) {
                input.setText("")
                dismiss()
            }
        }
    }

    private fun send(text: String, asDanmu: Boolean): Boolean {
        val cb = callback ?: return false
        when {
            // Checks run in order: empty text first, then mute, then joining, so a danmaku is
            // stopped by all three.
            text.isEmpty() -> cb.onShowToast(getString(R.string.room_say_empty))
            mute -> cb.onShowToast(getString(R.string.tips_chat_message_nospeek))
            !canSend -> cb.onShowToast(getString(R.string.room_not_joined))
            asDanmu -> {
                cb.onSendText(text)
                return true
            }
            else -> {
                // sendType 4 sends 279 with flag "1"; any other sendType, including 3 with the box
                // unticked, sends 260 with "0".
                val type = if (sendType == 4) 279 else 260
                val flag = if (sendType == 4) "1" else "0"
                val user = UserInfoManager.getUserInfo() ?: return false
                // Read now while the fragment is attached, since the send callback may run after
                // the dialog has closed.
                val noSpeak = getString(R.string.tips_chat_message_nospeek)
                MessageSender().sendMessage(TCChatRoomMgr.getInstance().conversation, type, user, text, flag, "", "", "",
                    object : TIMValueCallBack<TIMMessage> {
                        override fun onError(code: Int, desc: String?) {
                            // Code 10017 shows the muted text; other codes show the SDK's
                            // description, or an empty text when it is null.
                            cb.onShowToast(if (code == 10017) noSpeak else desc ?: "")
                        }

                        override fun onSuccess(value: TIMMessage?) {
                            // On success sendType 4 goes to onSendSpecialMessage with the text in
                            // the first slot, and other types go to onSendNamedMessage as 260.
                            if (sendType == 4) cb.onSendSpecialMessage(text, "", "", "") else cb.onSendNamedMessage(260, text, "")
                        }
                    })
                // True before the server answers, so the dialog closes and any failure arrives
                // later as a toast.
                return true
            }
        }
        return false
    }

    override fun createViewModelAndObserveLiveData() {}
}
