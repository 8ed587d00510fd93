/*
 * Shows conversation rows in a RecyclerView. Each row is drawn from its ConversationItem and from
 * a cache of peer name and avatar. setItems replaces the rows and starts one profile lookup for
 * each new C2C peer. The lookup asks IM first and falls back to the back end when IM fails or has
 * no nickname. Whichever answer arrives is stored with showProfile, which redraws every row of
 * that peer. The asked set stops the same peer from being looked up twice while a lookup is
 * pending or done.
 */
package com.galmeto.module.chat.conv

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.service.user.UserReposity
import com.galmeto.module.chat.R
import com.galmeto.module.chat.bean.ConversationItem
import com.galmeto.module.chat.ext.formatConversationTime
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.imageloader.ImageLoader
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.imsdk.TIMUserProfile
import com.tencent.imsdk.TIMValueCallBack
import io.reactivex.functions.Consumer

/**
 * Rows of the Messages tab: avatar, name, last message, time and unread count of each conversation.
 * A peer's name and avatar come from its IM profile, or from the back end's user when IM has no name.
 */
class ConversationAdapter(private val onItemClick: (ConversationItem) -> Unit) :
    RecyclerView.Adapter<ConversationAdapter.Holder>() {

    /**
     * The adapter's own copy of the rows. setItems replaces its contents, and callers' lists are
     * never kept.
     */
    private val items = ArrayList<ConversationItem>()

    /** Name and avatar url by peer, once known. */
    private val profiles = HashMap<String, Pair<String, String>>()
    /**
     * Peers whose lookup has started. add returns false for a peer already in it, which stops a
     * second lookup. Only a failed back-end lookup removes a peer, so that peer is tried again on
     * the next setItems.
     */
    private val asked = HashSet<String>()

    fun setItems(list: List<ConversationItem>) {
        items.clear()
        items.addAll(list)
        // Runs before the redraw, so peers already cached are drawn with their name straight away
        // and the rest update when their lookup returns.
        items.forEach { loadProfile(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_conversation, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val context = holder.itemView.context
        val profile = item.peer?.let { profiles[it] }
        // Group rows always show the fixed guild label. Other rows show the cached name if it is
        // not empty, else the peer id. Example: a cached name "" with peer "1001" shows "1001".
        // The result is also written back into item.userName.
        item.userName = if (item.convType == TIMConversationType.Group) context.getString(R.string.conversation_guild)
        else profile?.first?.takeIf { it.isNotEmpty() } ?: item.peer
        holder.name.text = item.userName
        // An empty or missing avatar url loads null, which leaves the grey placeholder or error
        // colour in place.
        ImageLoader.with(context).load(profile?.second?.takeIf { it.isNotEmpty() })
            .placeholder(android.R.color.darker_gray).error(android.R.color.darker_gray).into(holder.avatar)
        holder.message.text = item.message ?: ""
        // The time is held in seconds and turned into milliseconds for formatting; 0 or less
        // leaves it blank.
        holder.time.text = if (item.time > 0) formatConversationTime(item.time * 1000) else ""
        val unread = item.timConversation?.unreadMessageNum ?: 0
        holder.unread.visibility = if (unread > 0) View.VISIBLE else View.GONE
        // The count is capped at two digits: 7 shows "7" and 150 shows "99+". When the count is 0
        // the badge is hidden above.
        holder.unread.text = if (unread > 99) "99+" else unread.toString()
        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    private fun loadProfile(item: ConversationItem) {
        val peer = item.peer ?: return
        // Only C2C peers get a lookup, and only once: a cached peer or one already in asked stops
        // here.
        if (item.convType != TIMConversationType.C2C || profiles.containsKey(peer) || !asked.add(peer)) return
        TIMFriendshipManager.getInstance().getUsersProfile(listOf(peer), false, object : TIMValueCallBack<List<TIMUserProfile>> {
            override fun onSuccess(result: List<TIMUserProfile>?) {
                val profile = result?.firstOrNull()
                // An IM profile with an empty nickname counts as no profile and goes on to the
                // back end.
                if (profile != null && !profile.nickName.isNullOrEmpty()) {
                    showProfile(peer, profile.nickName, profile.faceUrl ?: "")
                } else {
                    loadBackendProfile(peer)
                }
            }

            override fun onError(code: Int, desc: String?) {
                loadBackendProfile(peer)
            }
        })
    }

    @SuppressLint("CheckResult")
    private fun loadBackendProfile(peer: String) {
        // The back end is keyed by a numeric user id. A peer such as "10086" becomes 10086. A
        // non-numeric peer stops here and stays in asked, so it keeps showing its peer id.
        val uid = peer.toIntOrNull() ?: return
        ReposityManager.getInstance().getRepository(UserReposity::class.java).getUserInfo(uid)
            .subscribe(Consumer<UserInfo> { showProfile(peer, it.nickname ?: "", it.avatar ?: "") },
                Consumer<Throwable> { asked.remove(peer) })
    }

    private fun showProfile(peer: String, name: String, avatar: String) {
        profiles[peer] = name to avatar
        // Redraws every row of that peer, since the same peer could appear in more than one row.
        items.forEachIndexed { i, item -> if (item.peer == peer) notifyItemChanged(i) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.ivConvAvatar)
        val name: TextView = view.findViewById(R.id.tvConvName)
        val message: TextView = view.findViewById(R.id.tvConvMessage)
        val time: TextView = view.findViewById(R.id.tvConvTime)
        val unread: TextView = view.findViewById(R.id.tvConvUnread)

        init {
            unread.background = GradientDrawable().apply {
                setColor(Color.parseColor("#FF4444"))
                // Rounds the badge with a 9dp radius turned into pixels, for example 18px at a
                // density of 2.0.
                cornerRadius = 9 * view.resources.displayMetrics.density
            }
        }
    }
}
