/*
 * Holds the given list by reference and draws it as it is, so a caller that changes the list must
 * notify the adapter. Each bind decodes msg as JSON into MsgModel to get a fallback text and the
 * sender's level, and sends name taps and long presses to AdapterCallBack.
 */
package com.galmeto.live.room.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.bean.ChatLineModel
import com.galmeto.base.bean.MsgModel
import com.galmeto.live.R
import com.quararen.json.JsonUtil

/**
 * The room chat: one line per ChatLineModel, the sender's name then the text. Tapping a name opens
 * the sender's card; a long press on a user's line offers its translation. Lines without a sender
 * (system lines, notices) show only their text.
 */
class ChatMsgAdapter(
    private val context: Context,
    private val layoutId: Int,
    private val lines: List<ChatLineModel>,
    private val callBack: AdapterCallBack
) : RecyclerView.Adapter<ChatMsgAdapter.Holder>() {

    interface AdapterCallBack {
        fun onNameClick(conversationId: String)

        fun showTranslateDialog(chatId: String, kongId: String, rlUserAction: Int)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvChatLineName)
        val text: TextView = view.findViewById(R.id.tvChatLineText)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(layoutId, parent, false))

    override fun getItemCount() = lines.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val line = lines[position]
        val body = line.msg?.let { JsonUtil.fromJson(it, MsgModel::class.java) }
        // Text falls back from the line's normal_Msg to the decoded one, then to the raw msg, then
        // to empty; a line whose JSON lacks normal_Msg shows the raw JSON string.
        val text = line.normal_Msg ?: body?.normal_Msg ?: line.msg ?: ""
        val sender = line.userId
        // userAction 13 lines hide the name even when they have a sender.
        holder.name.visibility = if (sender.isNullOrEmpty() || line.userAction == 13) View.GONE else View.VISIBLE
        holder.name.text = context.getString(R.string.room_chat_name, line.nickName ?: "")
        holder.text.text = text
        // Set on every bind because recycled holders must not keep a previous line's sender.
        holder.name.setOnClickListener { if (!sender.isNullOrEmpty()) callBack.onNameClick(sender) }
        holder.itemView.setOnLongClickListener {
            if (sender.isNullOrEmpty()) return@setOnLongClickListener false
            // The level falls back to 1 when it is missing or not a number, e.g. "abc" gives 1.
            callBack.showTranslateDialog(line.nickName ?: "", text, body?.level?.toIntOrNull() ?: 1)
            true
        }
    }

    /** The view shows or hides the chat (both its layouts) on each tap. */
    fun bindLayouts(view: ImageView, topChatLayout: ViewGroup, chatLayout: ViewGroup) {
        view.setOnClickListener {
            // Only chatLayout's state is read, so topChatLayout always ends up matching it.
            val show = chatLayout.visibility != View.VISIBLE
            chatLayout.visibility = if (show) View.VISIBLE else View.GONE
            topChatLayout.visibility = if (show) View.VISIBLE else View.GONE
        }
    }
}
