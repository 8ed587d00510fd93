/*
 * Tests the message tab and private chat by logging in both the app and the IM SDK without the
 * start screen, then launching TabMenuActivity directly. Incoming traffic comes from chatText or
 * IMServerStandIn.deliver, and driver.settle lets the app handle it before a screen is read. Sent
 * messages are read back from the local one-to-one conversation and decoded with MessageFactory.
 * Coin costs are checked in the back end's user record, and system notices go out as custom group
 * system elements. Robolectric shadows expose notifications, the overlay permission and toasts.
 */
package standin.chatapp

import android.app.NotificationManager
import android.content.Context
import android.util.Base64
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dramevik.chat.R
import com.dramevik.chat.application.App
import com.dramevik.chat.manager.SwitchManager
import com.dramevik.chat.manager.im.CustomMessage
import com.dramevik.chat.manager.im.ImageMessage
import com.dramevik.chat.manager.im.MessageFactory
import com.dramevik.chat.manager.im.TextMessage
import com.dramevik.chat.manager.im.VoiceMessage
import com.dramevik.chat.manager.im.helper.ImMannager
import com.dramevik.chat.manager.im.helper.TCIMInitMgr
import com.dramevik.chat.manager.im.helper.TCLoginMgr
import com.dramevik.chat.model.GiftBeen
import com.dramevik.chat.pages.im.OfficialNoticeActivity
import com.dramevik.chat.pages.im.PrivateChatActivity
import com.dramevik.chat.pages.im.chat.ChatListDialog
import com.dramevik.chat.pages.im.chat.PivateChatDialog
import com.dramevik.chat.pages.im.like.LikeMsgActivity
import com.dramevik.chat.pages.mian.TabMenuActivity
import com.dramevik.chat.pages.order.ViewerOrderMsgActivity
import com.google.gson.JsonObject
import com.quararen.idialog.BaseDialogFragment
import com.tencent.imsdk.IMServerStandIn
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMGroupSystemElemType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMSoundElem
import com.tencent.imsdk.TIMTextElem
import com.tencent.imsdk.TIMValueCallBack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import standin.start.Backend
import standin.start.chatText
import java.io.File

/** The chat program's message tab: conversations, the private chat, notices, likes, call history, the floating window. */
class MessagesTest : ChatAppTest() {

    /** The user (Amy, 10001, by default) logged in, on the tabs. */
    private fun tabs(user: Int = 10001, before: () -> Unit = {}): TabMenuActivity {
        // Saved before the IM log-in; the sig-<user> passed there is the sig savedLogin stores.
        savedLogin(user)
        // the IM log-in the start screen makes
        TCIMInitMgr.init(App.getInstance())
        TCLoginMgr.getInstance().login("$user", "sig-$user", null)
        // Runs after the IM log-in but before the tabs open. A message delivered here is already
        // waiting for them, and a setting changed here is in place when they start.
        before()
        return driver.launch(TabMenuActivity::class.java) as TabMenuActivity
    }

    /** from sends this user text, as the chat program sends it. */
    private fun deliver(from: String, name: String, text: String) {
        chatText(from, name, text)
        // Lets the app handle the delivery, so badges and lists reflect it before the test reads
        // them.
        driver.settle()
    }

    /**
     * Throws if the view is not found or is not a TextView, failing the test at that point.
     */
    private fun text(id: String) = (driver.find(id) as TextView).text.toString()

    /**
     * Read from the back end, so it shows what the server charged.
     */
    private fun coins(uid: Int) = Backend.user(uid).get("coin").asInt

    /**
     * Collects this user's own messages to peer from the local store, up to 100. The list is
     * returned straight after the call, so it holds what the callback had added by then, and an
     * error leaves it empty.
     */
    private fun sent(peer: String): List<TIMMessage> {
        val out = ArrayList<TIMMessage>()
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).getLocalMessage(100, null, object : TIMValueCallBack<List<TIMMessage>> {
            override fun onSuccess(list: List<TIMMessage>) { out.addAll(list.filter { it.isSelf }) }
            override fun onError(code: Int, desc: String?) {}
        })
        return out
    }

    @Test
    fun conversationsCountUnreadAndADeletedOneLeavesTheBadge() {
        // The first message goes in through before, ahead of the tabs, so the count must include
        // messages from both before and after they open: 1 + 1 = 2.
        tabs { deliver("20001", "Bella", "你好") }
        // one more arrives while the tabs are open, on another tab
        deliver("20001", "Bella", "在嗎")
        // The tab badge shows 2 while the first tab is still in front.
        assertEquals("2", text("tvMessageUnread"))
        driver.tap("tvTabMessage")
        assertTrue(driver.waitUntil { driver.find("Bella") != null })
        // Once the list shows, the row's count and the tab badge both read 2.
        assertEquals("2", text("tv_private_chat_msg_count"))
        assertEquals("2", text("tvMessageUnread"))
        // row finds the list row that holds the text; a long press on it offers tv_delete_chat.
        driver.row("Bella").performLongClick()
        driver.tap("tv_delete_chat")
        // After the delete, neither the row nor the badge can be found.
        assertNull(driver.find("Bella"))
        assertNull(driver.find("tvMessageUnread"))
    }

    @Test
    fun aTextAndAGiftGoOutAndCostCoins() {
        tabs()
        deliver("20001", "Bella", "你好")
        driver.tap("tvTabMessage")
        driver.tap("Bella")
        assertTrue(driver.waitUntil { driver.current is PrivateChatActivity })
        driver.type("etMsgEdit", "哈囉")
        driver.tap("btSend")
        // Sending is asynchronous, so the local store is polled until the message is there.
        assertTrue(driver.waitUntil { sent("20001").size == 1 })
        assertEquals("哈囉", (MessageFactory.create(sent("20001")[0]) as TextMessage).summary)
        // the sender rides along, for the receiver's notification and floating window
        assertEquals("10001", MessageFactory.create(sent("20001")[0]).userId)
        // A text costs 100 coins from the expected start of 1200, leaving 1100.
        assertEquals(1200 - 100, coins(10001))
        driver.tap("ivGift")
        driver.tap("玫瑰")
        driver.tap("btnSendGift")
        assertTrue(driver.waitUntil { sent("20001").size == 2 })
        // The gift costs 20 more: 1100 - 20 = 1080.
        assertEquals(1100 - 20, coins(10001))
    }

    @Test
    fun withTheIMSwitchOnATextGoesOutThroughTheFriendCheck() {
        // Set in the back end state before login so the app reads the switch at start; the test
        // then waits for SwitchManager.isEnabled to turn on.
        Backend.state.addProperty("im_show_last", true)
        tabs()
        assertTrue(driver.waitUntil { SwitchManager.isEnabled })
        deliver("20001", "Bella", "你好")
        driver.tap("tvTabMessage")
        driver.tap("Bella")
        driver.type("etMsgEdit", "哈囉")
        driver.tap("btSend")
        assertTrue(driver.waitUntil { sent("20001").size == 1 })
        assertEquals("哈囉", (MessageFactory.create(sent("20001")[0]) as TextMessage).summary)
        // Reset here because the flag is held on SwitchManager, not in the back end state that
        // each test starts afresh.
        SwitchManager.isEnabled = false
    }

    @Test
    fun aVoiceClipAndAPhotoGoOut() {
        tabs()
        deliver("20001", "Bella", "你好")
        driver.tap("tvTabMessage")
        driver.tap("Bella")
        driver.tap("ivVoice")
        // ivVoice shows the record button, and holding it for 2.5 seconds records the clip.
        driver.hold("recordBtn", 2.5)
        assertTrue(driver.waitUntil { sent("20001").size == 1 })
        assertTrue(MessageFactory.create(sent("20001")[0]) is VoiceMessage)
        // a two-second clip, not just the recorder's header
        val clip = sent("20001")[0].getElement(0) as TIMSoundElem
        // 2.5 seconds of holding gives a stored duration of 2 whole seconds.
        assertEquals(2L, clip.duration)
        assertTrue(File(clip.path).length() > 44)
        // The file the photo picker hands back when btn_photo is tapped.
        driver.picked = File("stubs/standin/backend/static/qr.png")
        driver.tap("ivMore")
        driver.tap("btn_photo")
        assertTrue(driver.waitUntil { sent("20001").size == 2 })
        // newest first
        assertTrue(MessageFactory.create(sent("20001")[0]) is ImageMessage)
        // The voice clip and the photo cost 100 each, like a text: 1200 - 200 = 1000.
        assertEquals(1200 - 2 * 100, coins(10001))
    }

    @Test
    fun aTopicDrawnInTheChatGoesOutFree() {
        tabs()
        deliver("20001", "Bella", "你好")
        driver.tap("tvTabMessage")
        driver.tap("Bella")
        driver.tap("ivTopic")
        driver.tap("tv_topic_start")
        assertTrue(driver.waitUntil { sent("20001").size == 1 })
        // The message sent is the topic shown in tv_topic_content, and the balance stays at 1200.
        assertEquals(text("tv_topic_content"), MessageFactory.create(sent("20001")[0]).summary)
        assertEquals(1200, coins(10001))
    }

    @Test
    fun theChatOpensAsADialogOverTheTabs() {
        val tabs = tabs()
        deliver("20001", "Bella", "晚安")
        // Opened on the tabs' fragment manager for 20001, the peer whose message just arrived.
        PivateChatDialog.newInstance("20001", false, false, "").show(tabs.supportFragmentManager)
        driver.settle()
        assertTrue(driver.waitUntil { driver.find("晚安") != null })
        driver.tap("iv_room_close")
        // Having shown the message, the chat leaves nothing unread once closed.
        assertEquals(0L, ImMannager.getInstance().unreadMessageCount)
        // the conversation list as a dialog hands the chosen peer to its host, as the call screen hears it
        var chosen: Any? = null
        ChatListDialog().setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
            override fun onConfirm(dialog: DialogFragment, data: Any) { chosen = data }
        }).show(tabs.supportFragmentManager)
        driver.settle()
        driver.tap("Bella")
        // onConfirm's data is the chosen peer's uid, as a string.
        assertEquals("20001", chosen)
    }

    @Test
    fun aMessageInTheBackgroundIsNotified() {
        tabs()
        driver.tap("tvTabMessage")
        // The app goes to the background before the message arrives, so the message must come up
        // as a notification.
        driver.home()
        deliver("20001", "Bella", "想你了")
        val nm = App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The notification's id is the sender's uid, 20001; its title is the sender's name and its
        // text the message.
        val shown = shadowOf(nm).getNotification(20001)
        assertEquals("Bella", shadowOf(shown).contentTitle.toString())
        assertEquals("想你了", shadowOf(shown).contentText.toString())
    }

    @Test
    fun loggedInTheFloatingWindowShowsOnTheHomeKeyOnlyWithTheOverlayPermissionAndShowsAMessageInTheBackground() {
        val app = App.getInstance()
        // The overlay permission is refused before the tabs start, so the first home press can
        // show no window.
        tabs { ShadowSettings.setCanDrawOverlays(false) }
        // the service the tabs start runs in the foreground
        val nm = app.getSystemService(NotificationManager::class.java)
        assertTrue(shadowOf(nm).allNotifications.any { shadowOf(it).contentText == app.getString(R.string.app_is_running) })
        driver.home()
        // After home, the app counts no started activity.
        assertEquals(0, app.mActivityCount)
        assertFalse(driver.screen().contains("tv_room_window_message"))
        // allowed in the settings, the home key shows the window over other apps
        ShadowSettings.setCanDrawOverlays(true)
        driver.home()
        // With the permission granted, the next home press shows the window with the running text;
        // a message that arrives then replaces it with name: text.
        assertTrue(driver.screen().contains("#tv_room_window_message \"${app.getString(R.string.app_is_running)}\""))
        deliver("20001", "Bella", "想你了")
        assertTrue(driver.screen().contains("#tv_room_window_message \"Bella: 想你了\""))
    }

    /** The system group tells every user something, as the server sends it. */
    private fun system(content: String) {
        // Delivered to @TGS#everyone from admin, with content as the custom info bytes of a group
        // system element.
        IMServerStandIn.deliver(TIMConversationType.Group, "@TGS#everyone", "admin", TIMMessage().apply {
            addElement(IMServerStandIn.groupSystemElem(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_CUSTOM_INFO, "@TGS#everyone", "admin", content.toByteArray()))
        })
        driver.settle()
    }

    @Test
    fun anOrderAndANoticeFromTheSystemGroupReachTheirCounts() {
        tabs()
        driver.tap("tvTabMessage")
        // The test expects userAction 4002, with 10001 among the uids, to raise the order count.
        system("""{"userAction":4002,"value":{"uids":["10002","10001"]}}""")
        assertTrue(driver.find("tvOrderCount")!!.isShown)
        val notice = """{"type":"normal_qlApplyAnchor","msgBody":"{\"uid\":\"10001\",\"contents\":\"審核通過\"}"}"""
        // This notice goes out Base64 encoded with NO_WRAP, and its msgBody is itself a JSON
        // string naming uid 10001.
        system(Base64.encodeToString(notice.toByteArray(), Base64.NO_WRAP))
        assertTrue(driver.find("tvOfficialCount")!!.isShown)
        // the tab's badge counts the notice
        assertTrue(driver.find("tvMessageUnread")!!.isShown)
        driver.tap("llOrder")
        assertTrue(driver.waitUntil { driver.current is ViewerOrderMsgActivity })
    }

    @Test
    fun aLikeFromTheSystemGroupShowsOnTheHeaderAndOpensTheLikes() {
        tabs(20001)
        driver.tap("tvTabMessage")
        // A like by 10002 on an entry of 20001's timeline, which is why this test logs in as
        // 20001.
        val like = """{"userAction":200002,"value":{"uids":{"click_uid":10002,"target_uid":20001,"timeline_id":1001}}}"""
        system(like)
        assertTrue(driver.find("tvLikeCount")!!.isShown)
        driver.tap("llLike")
        // The likes page must load and list the user who liked.
        assertTrue(driver.waitUntil { driver.current is LikeMsgActivity && driver.find("Gary") != null })
    }

    @Test
    fun theOfficialNoticesOpenFromTheHeader() {
        tabs()
        driver.tap("tvTabMessage")
        driver.tap("llOfficial")
        assertTrue(driver.waitUntil { driver.current is OfficialNoticeActivity && driver.find("系統維護公告") != null })
    }

    @Test
    fun theCallHistoryListsTheCalls() {
        tabs()
        // A call from 10001 to 20001 that began 60 seconds ago and lasted 75 seconds.
        val call = JsonObject().apply { addProperty("caller", 10001); addProperty("callee", 20001); addProperty("start", System.currentTimeMillis() / 1000 - 60); addProperty("duration", 75) }
        // Replaces chatCalls after the tabs have opened; the history is read when its screen
        // opens.
        Backend.state.add("chatCalls", com.google.gson.JsonArray().apply { add(call) })
        driver.tap("tvTabMessage")
        driver.tap("通話記錄")
        assertTrue(driver.waitUntil { driver.find("Bella") != null })
        // 75 seconds is shown as minutes and seconds: 1 minute 15 seconds, 01:15.
        assertTrue(driver.find("01:15") != null)
    }

    @Test
    fun unreadCountsOnlyOneToOneMessagesNotYetRead() {
        tabs()
        deliver("20001", "Bella", "a")
        deliver("20002", "Chloe", "b")
        IMServerStandIn.deliver(TIMConversationType.Group, "@TGS#everyone", "admin", TIMMessage().apply { addElement(TIMTextElem().apply { text = "x" }) })
        // Two one-to-one messages count; the group text does not, so the total is 2.
        assertEquals(2L, ImMannager.getInstance().unreadMessageCount)
        ImMannager.getInstance().setConversationRead(ImMannager.getInstance().getConversation("20001"))
        // Marking one conversation read leaves the other's 1.
        assertEquals(1L, ImMannager.getInstance().unreadMessageCount)
    }

    @Test
    fun theFactoryMakesAMessageOfEachElementType() {
        // Each message class wraps a TIMMessage, and create must map it back to the same class.
        assertTrue(MessageFactory.create(TextMessage("hi").message) is TextMessage)
        assertTrue(MessageFactory.create(ImageMessage("/x.png", false).message) is ImageMessage)
        assertTrue(MessageFactory.create(VoiceMessage(2, "/x.wav").message) is VoiceMessage)
        val gift = GiftBeen.GrabsBean().apply { grab_name = "玫瑰"; img = ""; svga = ""; comment = "" }
        assertTrue(MessageFactory.create(CustomMessage(gift, 1, CustomMessage.Type.GIFT).message) is CustomMessage)
    }

    @Test
    fun aGiftTooDearIsRefusedAndOffersACharge() {
        // The balance is cut to 10 before login, too low for the gift the test picks.
        Backend.user(10001).addProperty("coin", 10)
        tabs()
        deliver("20001", "Bella", "你好")
        driver.tap("tvTabMessage")
        driver.tap("Bella")
        driver.tap("ivGift")
        driver.tap("跑車")
        driver.tap("btnSendGift")
        // A refused gift sends nothing to poll for, so the test gives a fixed 1 second instead.
        driver.wait(1.0)
        assertEquals(10, coins(10001))
        assertTrue(sent("20001").isEmpty())
        // a message costs more than is left: the charge dialog instead
        driver.tap("ivGift")
        driver.type("etMsgEdit", "哈囉")
        driver.tap("btSend")
        // A text costs 100, more than the 10 left, so the charge prompt appears and nothing is
        // sent.
        assertTrue(driver.waitUntil { driver.find("您的餘額不足，請先儲值") != null })
        assertTrue(sent("20001").isEmpty())
    }
}
