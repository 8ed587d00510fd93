/*
 * Defines the row holders for each message kind. Text, voice, gift and unknown messages share a
 * padded bubble TextView from MsgViewHolderTextual, and pictures use a square ImageView. Each
 * holder only fills its content. The rest of the row is bound by MsgViewHolderBase.
 */
package com.galmeto.module.chat.vh

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.galmeto.base.msg.custom.GiftInfoMessage
import com.galmeto.chatinput.voice.PlayEngine
import com.galmeto.emoji.EmotionHelper
import com.galmeto.im.msg.IMMessage
import com.galmeto.im.msg.PicMessage
import com.galmeto.im.msg.TextMessage
import com.galmeto.im.msg.VoiceMessage
import com.galmeto.module.chat.ChatAdapter
import com.galmeto.module.chat.R

/** The message's text in a bubble. */
abstract class MsgViewHolderTextual<T : IMMessage<*>>(adapter: ChatAdapter) : MsgViewHolderBase<T>(adapter) {
    /**
     * One bubble per holder; MsgViewHolderBase keeps it and reuses it for later binds.
     */
    override fun createContent(context: Context): View = TextView(context).apply {
        setBackgroundResource(R.drawable.chat_bubble)
        // The padding values are pixels, not dp.
        setPadding(24, 16, 24, 16)
    }
}

class MsgViewHolderText(adapter: ChatAdapter) : MsgViewHolderTextual<TextMessage>(adapter) {
    override fun bindContent(content: View, message: TextMessage) {
        (content as TextView).text = EmotionHelper.parseEmotions(content.context, SpannableStringBuilder(message.text))
    }
}

class MsgViewHolderPicture(adapter: ChatAdapter) : MsgViewHolderBase<PicMessage>(adapter) {
    override fun createContent(context: Context): View = ImageView(context).apply {
        id = R.id.ivMsgPicture
        // 120dp turned into pixels, for example 360px at a density of 3.0.
        val size = (120 * context.resources.displayMetrics.density).toInt()
        layoutParams = android.widget.FrameLayout.LayoutParams(size, size)
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    override fun bindContent(content: View, message: PicMessage) {
        Glide.with(content.context).load(message.path).placeholder(R.drawable.default_square_middle).into(content as ImageView)
    }
}

/** A voice clip: its length; a tap plays it (or stops it while it plays). */
class MsgViewHolderAudio(adapter: ChatAdapter) : MsgViewHolderTextual<VoiceMessage>(adapter) {
    override fun bindContent(content: View, message: VoiceMessage) {
        val view = content as TextView
        // Picks the label from whether PlayEngine is playing this message's path, so the label
        // always shows the engine's current state.
        fun show() {
            view.text = view.context.getString(if (PlayEngine.playing == message.path) R.string.chat_voice_playing else R.string.chat_voice, message.duration)
        }
        show()
        view.setOnClickListener {
            // A tap on the clip that is playing stops it. Any other tap plays this clip, and the
            // callback updates the label when the engine calls back.
            if (PlayEngine.playing == message.path) PlayEngine.release() else PlayEngine.play(message.path) { show() }
            // Updates the label right after the tap, without waiting for the engine's callback.
            show()
        }
    }
}

class MsgViewHolderGift(adapter: ChatAdapter) : MsgViewHolderTextual<GiftInfoMessage>(adapter) {
    override fun bindContent(content: View, message: GiftInfoMessage) {
        val gift = message.giftInfo
        (content as TextView).text = content.context.getString(R.string.chat_gift_sent, gift.name, gift.coins)
    }
}

/** Any other message: the text a conversation list shows for it. */
class MsgViewHolderUnknown(adapter: ChatAdapter) : MsgViewHolderTextual<IMMessage<*>>(adapter) {
    override fun bindContent(content: View, message: IMMessage<*>) {
        (content as TextView).text = message.convShowContent ?: content.context.getString(R.string.chat_unknown_message)
    }
}
