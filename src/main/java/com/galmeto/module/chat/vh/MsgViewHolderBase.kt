/*
 * Binds one chat row. The shared parts are done here: time, side, avatar, resend mark and
 * listeners. The message's own content is made by the subclass through createContent and filled by
 * bindContent. One holder belongs to one row view, so its content view is made on the first bind
 * and reused after that. The sender profile is loaded asynchronously, and its answer is dropped
 * when the row has since been bound to another message.
 */
package com.galmeto.module.chat.vh

import android.content.Context
import android.text.format.DateFormat
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.galmeto.im.IMUIKit
import com.galmeto.im.msg.IMMessage
import com.galmeto.module.chat.ChatAdapter
import com.galmeto.module.chat.R
import com.tencent.imsdk.TIMMessageStatus
import com.tencent.imsdk.TIMUserProfile
import com.tencent.imsdk.TIMValueCallBack

/**
 * One row of the chat: the sender's avatar (left for others, right for the user), the time when
 * the adapter marks it, the content of type T that the subclass makes and fills, and a resend mark
 * for a failed send. A tap on an avatar goes to IMUIKit's session listener, a long press on the
 * content and a tap on the resend mark to the adapter's event listener.
 */
abstract class MsgViewHolderBase<T : IMMessage<*>>(protected val adapter: ChatAdapter) {
    /**
     * Made on the first bind and kept for every later bind of this row.
     */
    private var content: View? = null
    /**
     * The message bound last. The profile callback compares against it to drop answers for earlier
     * messages.
     */
    private var boundMessage: IMMessage<*>? = null

    protected abstract fun createContent(context: Context): View

    protected abstract fun bindContent(content: View, message: T)

    @Suppress("UNCHECKED_CAST")
    fun bind(row: View, message: IMMessage<*>) {
        val context = row.context
        boundMessage = message
        val box = row.findViewById<FrameLayout>(R.id.flMsgContent)
        // On the first bind the subclass's view is created and added to the row's content box.
        // Later binds reuse it.
        val view = content ?: createContent(context).also {
            content = it
            box.addView(it)
        }
        // The cast cannot be checked at run time. The factory's pairing of message class and
        // holder class must keep T right, or bindContent fails on the wrong type.
        bindContent(view, message as T)
        view.setOnLongClickListener { adapter.getEventListener()?.onMessageLongClick(it, this, message) ?: false }

        row.findViewById<TextView>(R.id.tvMsgTime).apply {
            // The time shows only on messages for which the adapter's containsMsgId returns true.
            visibility = if (adapter.containsMsgId(message)) View.VISIBLE else View.GONE
            // The timestamp is in seconds and is multiplied by 1000 for formatting.
            text = DateFormat.format("yyyy-MM-dd HH:mm", message.timestamp() * 1000)
        }
        row.findViewById<LinearLayout>(R.id.llMsgBody).gravity = if (message.isSelf) Gravity.END else Gravity.START
        val left = row.findViewById<ImageView>(R.id.ivAvatarLeft)
        val right = row.findViewById<ImageView>(R.id.ivAvatarRight)
        // The unused avatar is INVISIBLE, not GONE, so it still takes its space on its side.
        left.visibility = if (message.isSelf) View.INVISIBLE else View.VISIBLE
        right.visibility = if (message.isSelf) View.VISIBLE else View.INVISIBLE
        val avatar = if (message.isSelf) right else left
        avatar.setOnClickListener { IMUIKit.sessionEventListener?.onAvatarClick(context, message) }
        // Reset to the default before the async load, so a recycled row does not show the previous
        // sender's face.
        avatar.setImageResource(R.drawable.default_circle_head)
        message.getSenderProfile(object : TIMValueCallBack<TIMUserProfile> {
            override fun onSuccess(profile: TIMUserProfile?) {
                // A late answer for an earlier message of this row is dropped.
                if (boundMessage !== message) return
                val face = profile?.faceUrl
                if (!face.isNullOrEmpty()) Glide.with(context).load(face).placeholder(R.drawable.default_circle_head).into(avatar)
            }

            override fun onError(code: Int, desc: String?) {}
        })
        row.findViewById<TextView>(R.id.tvMsgResend).apply {
            // The resend mark shows only for a message whose send failed.
            visibility = if (message.timMessage.status() == TIMMessageStatus.SendFail) View.VISIBLE else View.GONE
            setOnClickListener { adapter.getEventListener()?.onMessageClick(message) }
        }
    }
}
