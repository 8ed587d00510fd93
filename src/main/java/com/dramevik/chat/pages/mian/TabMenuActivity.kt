/*
 * Runs the main tabbed screen. Each tab button selects a page, which is created on first selection
 * under a fixed tag and afterwards only shown or hidden, so it keeps its state. onCreate registers
 * for private-chat messages, which onDestroy undoes, and starts the incoming-call listener, the
 * switch setup and the floating window. The unread badge is recounted on each resume, each private
 * message and each official notice.
 */
package com.dramevik.chat.pages.mian

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.dramevik.chat.R
import com.dramevik.chat.base.act.BaseLacalBroadActivity
import com.dramevik.chat.manager.SwitchManager
import com.dramevik.chat.manager.im.helper.ImMannager
import com.dramevik.chat.manager.im.helper.TCPrivateChatMgr
import com.dramevik.chat.manager.remote.FloatWindowController
import com.dramevik.chat.pages.call.IncomingCallListener
import com.dramevik.chat.pages.im.MessageFragment
import com.dramevik.chat.pages.mian.home.HomeFragment
import com.dramevik.chat.pages.mian.voicechat.VoiceChatFragment
import com.dramevik.chat.pages.user.circle.CircleFragment
import com.dramevik.chat.pages.user.mine.MineFragment
import com.dramevik.chat.utils.SystemMsgUnReadUtil
import com.tencent.imsdk.TIMMessage
import kotlinx.android.synthetic.main.activity_tab_menu_chat.*

/**
 * The chat program's main screen: the voice chat, moments, message and mine tabs. Each tab's page
 * is added once and then shown or hidden; the message tab shows the unread count, which follows
 * each private message and official notice that arrives.
 */
class TabMenuActivity : BaseLacalBroadActivity(), TCPrivateChatMgr.C2CListener {
    // Indexes line up with tabs() and newPage: position 0 is the voice tab and 3 is the mine tab.
    private val tags = arrayOf("voice", "moments", "message", "mine")
    // Stays at -1 until the first selection, so the first selectTab never returns early.
    private var current = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tab_menu_chat)
        tabs().forEachIndexed { index, tab -> tab.setOnClickListener { selectTab(index) } }
        // After recreation, the saved tab is reselected. The restored pages are found by their
        // tags rather than added twice.
        selectTab(savedInstanceState?.getInt("tab") ?: 0)
        // from the main screen on, a call request opens the incoming-call screen
        IncomingCallListener.register()
        TCPrivateChatMgr.getInstance().addListener(this)
        // logged in: the IM switch (imShowLast) says whether messages go through the friend check
        SwitchManager.init(this)
        // the floating window's service: its notification, and the window over other apps once the app leaves the screen
        FloatWindowController.getInstance().startFloatWindow(this)
    }

    override fun onDestroy() {
        // Pairs with the addListener in onCreate.
        TCPrivateChatMgr.getInstance().removeListener(this)
        super.onDestroy()
    }

    override fun onC2CMessage(msg: TIMMessage) = updateMessageUnreadCount()

    override fun onReceiveOfficeMsg(templateId: String?) {
        // The base class handles the notice first; the count is then read again.
        super.onReceiveOfficeMsg(templateId)
        updateMessageUnreadCount()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back by onCreate to reopen the same tab.
        outState.putInt("tab", current)
    }

    override fun onResume() {
        super.onResume()
        updateMessageUnreadCount()
    }

    private fun tabs(): List<TextView> = listOf(tvTabVoice, tvTabMoments, tvTabMessage, tvTabMine)

    private fun newPage(index: Int): Fragment = when (index) {
        0 -> VoiceChatFragment()
        1 -> HomeFragment()
        2 -> MessageFragment()
        else -> MineFragment()
    }

    private fun selectTab(index: Int) {
        // Selecting the open tab again does nothing.
        if (index == current) return
        val transaction = supportFragmentManager.beginTransaction()
        tags.forEachIndexed { i, tag ->
            val page = supportFragmentManager.findFragmentByTag(tag)
            if (i == index) {
                // Only the chosen page is added or shown; every other existing page is hidden, and
                // pages never selected are not created.
                if (page == null) transaction.add(R.id.flTabContent, newPage(i), tag) else transaction.show(page)
            } else if (page != null) {
                transaction.hide(page)
            }
        }
        // Committed at once, so the next selection finds the pages by tag. State loss is allowed
        // so a tap after the state was saved does not throw.
        transaction.commitNowAllowingStateLoss()
        current = index
        tabs().forEachIndexed { i, tab ->
            tab.isSelected = i == index
            tab.setTextColor(ContextCompat.getColor(this, if (i == index) R.color.chat_login_tab_on else R.color.chat_login_tab_off))
        }
    }

    /**
     * Unread private messages plus unread official notices, on the message tab.
     */
    fun updateMessageUnreadCount() {
        val count = ImMannager.getInstance().unreadMessageCount + SystemMsgUnReadUtil.getUnreadCount()
        // Example: 120 unread shows "99+", 7 shows "7", and 0 hides the badge.
        tvMessageUnread.text = if (count > 99) "99+" else count.toString()
        tvMessageUnread.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    /** The moments feed starts its publish screen (111) from this activity; the result goes on to the feed, which reloads. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The feed sits in a tab page's child fragment manager, so the result is handed on by hand
        // to each CircleFragment found there.
        if (requestCode == 111) supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<CircleFragment>().forEach { it.onActivityResult(requestCode, resultCode, data) }
    }
}
