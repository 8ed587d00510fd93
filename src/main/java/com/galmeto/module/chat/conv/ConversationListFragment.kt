/*
 * Builds the Messages list from two LiveData streams: the guild conversation and the private
 * conversations. The latest value of each is kept in a field, and every change redraws the
 * combined list through showConversations, which also reports the total unread count. A third
 * stream shows or hides the guild-application row. The view model's IM listeners are registered in
 * onResume and removed in onPause, so the list follows IM only while the page is in front.
 */
package com.galmeto.module.chat.conv

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.BaseFragment
import com.galmeto.module.chat.R
import com.galmeto.module.chat.bean.ConversationItem
import com.galmeto.module.chat.guildapply.GuildApplyActivity
import com.quararen.prouter.PRouter

/**
 * The Messages tab: the guild group's conversation (when there is one) above the private chats,
 * pinned ones first, then the latest active. Tapping a row opens its chat. The list follows IM while
 * the page is resumed.
 */
class ConversationListFragment : BaseFragment<ConversationViewModel>() {
    private lateinit var emptyView: TextView
    /**
     * Made together with the fragment; a tap on any row, the guild row included, goes to openChat.
     */
    private val adapter = ConversationAdapter { openChat(it) }
    /**
     * The latest guild conversation, or null when there is none. It is always put above the
     * private chats.
     */
    private var guildConv: ConversationItem? = null
    /**
     * The latest private conversations as delivered. They are sorted in showConversations and
     * never changed here.
     */
    private var privateConvs: List<ConversationItem> = emptyList()
    private var unReadCountListener: ((Int) -> Unit)? = null

    /** listener gets the number of unread messages of the listed conversations whenever they are shown. */
    fun setUnReadCountListener(listener: (Int) -> Unit) {
        unReadCountListener = listener
    }

    override fun requestLayoutId() = R.layout.fragment_conversation_list

    override fun initData(argments: Bundle?) {}

    override fun initView(rootView: View?) {
        // With no root view, nothing is set up here.
        val view = rootView ?: return
        emptyView = view.findViewById(R.id.tvConversationEmpty)
        view.findViewById<RecyclerView>(R.id.rvConversation).also {
            it.layoutManager = LinearLayoutManager(mContext)
            it.adapter = adapter
        }
    }

    override fun observeLiveData() {
        // Bound to the view's lifecycle, so observers stop with the view and are added again if
        // the view is rebuilt. A null list counts as empty.
        viewModel.customConvListLiveData.observe(viewLifecycleOwner, Observer { list ->
            privateConvs = list ?: emptyList()
            showConversations()
        })
        // the applications to join the guild the user leads: a row above the chats opens them
        viewModel.guildApplyConvLiveData.observe(viewLifecycleOwner, Observer { first ->
            val row = requireView().findViewById<TextView>(R.id.tvGuildApply)
            // Null means there are no applications to show, and the row is hidden.
            row.visibility = if (first == null) View.GONE else View.VISIBLE
            // The first application's nickname and its unread count fill the row's text.
            first?.let { row.text = getString(R.string.chat_guild_apply_row, it.nickname, it.unreadCount) }
            row.setOnClickListener { startActivity(Intent(mContext, GuildApplyActivity::class.java)) }
        })
        viewModel.guildConvLiveData.observe(viewLifecycleOwner, Observer { item ->
            guildConv = item
            showConversations()
        })
    }

    override fun setViewData(savedInstanceState: Bundle?) {}

    override fun onResume() {
        super.onResume()
        // Paired with removeListeners in onPause, so listeners are never registered twice across
        // resumes.
        viewModel.registerListeners()
    }

    override fun onPause() {
        super.onPause()
        viewModel.removeListeners()
    }

    private fun showConversations() {
        val rows = ArrayList<ConversationItem>()
        guildConv?.let { rows.add(it) }
        // Sorts by topType, highest first, then by time, newest first. Example: topType 2 comes
        // before 1, which comes before 0, and rows with equal topType show the later time first.
        // The guild row stays on top whatever its values.
        rows.addAll(privateConvs.sortedWith(compareByDescending<ConversationItem> { it.topType }.thenByDescending { it.time }))
        adapter.setItems(rows)
        emptyView.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        // Unread counts of all rows shown, the guild row included, are added as Long and passed on
        // as an Int.
        unReadCountListener?.invoke(rows.sumOf { it.timConversation?.unreadMessageNum ?: 0L }.toInt())
    }

    private fun openChat(item: ConversationItem) {
        // The conversation's type goes along serialized and its peer as a string. This is done for
        // every row, group rows included.
        PRouter.navigate(mContext, ARouter.getInstance().build("/message/private_chat")
            .withSerializable("conv_type", item.convType)
            .withString("conv_peer", item.peer))
    }
}
