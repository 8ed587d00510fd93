/*
 * Tests the one-to-one chat screen as it is reached from the Messages tab. A peer writes first,
 * the tap on that message opens PrivateChatActivity, and the test then sends, receives and manages
 * that conversation. Outgoing messages are checked through the local IM store and
 * MessageReceiver.parseMessage, and follows, blacklists, reports, guild membership and coins are
 * checked against Backend.state. The default login is an ordinary user; the guild tests log in
 * with a second phone and password, whose account can invite and tag guild members.
 */
package com.galmeto.module.chat

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmeto.im.msg.PicMessage
import com.galmeto.im.msg.TextMessage
import com.galmeto.im.msg.VoiceMessage
import com.tencent.imsdk.IMServerStandIn
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMTextElem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.start.Backend
import standin.start.MainScreenTest
import java.io.File

/** The private chat as the Messages tab opens it. */
class PrivateChatTest : MainScreenTest() {

    /**
     * Uses the sender's uid as both the conversation peer and the sender, then settles so the
     * message is on screen before the caller goes on.
     */
    private fun deliver(from: String, text: String) {
        IMServerStandIn.deliver(TIMConversationType.C2C, from, from, TIMMessage().apply { addElement(TIMTextElem().apply { this.text = text }) })
        driver.settle()
    }

    /** Logs in, has uid write first and opens the chat from the Messages tab. */
    private fun openChatFrom(uid: String, text: String, phone: String = "912345678", password: String = "12345678"): PrivateChatActivity {
        home(phone, password)
        deliver(uid, text)
        driver.tap("rbMessage")
        // Tapping the delivered text in the Messages tab is how the chat is opened, so the text
        // must be unique in that list.
        driver.tap(text)
        assertTrue(driver.waitUntil { driver.current is PrivateChatActivity })
        driver.wait(1.0)
        return driver.current as PrivateChatActivity
    }

    /**
     * Reads up to 100 local messages with peer 20001 and keeps only the user's own. They are
     * reversed so the list reads in the order the test sent them, which the ordered text assertion
     * relies on; each one is then parsed into the app's message types.
     */
    private fun sent() = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "20001").let { conv ->
        val list = ArrayList<TIMMessage>()
        conv.getLocalMessage(100, null, object : com.tencent.imsdk.TIMValueCallBack<List<TIMMessage>> {
            override fun onSuccess(p0: List<TIMMessage>?) { list.addAll(p0.orEmpty().filter { it.isSelf }.reversed()) }
            override fun onError(p0: Int, p1: String?) {}
        })
        list.map { com.galmeto.im.MessageReceiver.parseMessage(it) }
    }

    @Test
    fun textEmojiPictureAndVoiceGoOutAndRepliesArriveAndAreRead() {
        val chat = openChatFrom("20001", "你好呀")
        assertTrue(driver.waitUntil { chat.title.toString() == "Bella" })
        driver.type("inputEt", "哈囉")
        driver.tap("btn_send")
        driver.tap("btnEmoticon")
        driver.tap("[face1]")
        driver.tap("btn_send")
        // driver.picked is the file the album picker returns when 相冊 is tapped.
        driver.picked = File("stubs/standin/backend/static/cover_blue.png")
        driver.tap("btn_add")
        driver.tap("相冊")
        driver.wait(1.0)
        driver.tap("btn_voice")
        // Holding the voice panel for 2 seconds records the clip whose duration must then read 2.
        driver.hold("voice_panel", 2.0)
        val out = sent()
        assertEquals(listOf("哈囉", "[face1]"), out.filterIsInstance<TextMessage>().map { it.text })
        assertTrue(out.filterIsInstance<PicMessage>().single().path.endsWith("cover_blue.png"))
        assertEquals(2L, out.filterIsInstance<VoiceMessage>().single().duration)
        val clip = out.filterIsInstance<VoiceMessage>().single().path
        assertTrue(File(clip).length() > 44)
        // a tap plays the clip until its end
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(clip),
            org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0))
        driver.tap("▶ 2″")
        assertTrue(driver.find("■ 2″") != null)
        driver.wait(2.5)
        assertTrue(driver.find("▶ 2″") != null)
        // the peer's reply shows at once and counts as read; so does what came before the chat opened
        deliver("20001", "收到了")
        assertTrue(driver.find("收到了") != null)
        driver.back()
        driver.wait(1.0)
        assertTrue(driver.current is com.talbevia.live.activity.main.MainActivity)
        assertEquals(0L, TIMManager.getInstance().getConversation(TIMConversationType.C2C, "20001").unreadMessageNum)
        assertEquals(View.GONE, driver.current!!.findViewById<TextView>(com.talbevia.live.R.id.vUnReadMsg).visibility)
    }

    /**
     * Throws NoSuchElementException if the backend has no user with that uid.
     */
    private fun user(uid: Int) = Backend.state.getAsJsonArray("users").map { it.asJsonObject }.first { it.get("uid").asInt == uid }

    /**
     * A user with no array under the key gives an empty list rather than null.
     */
    private fun ints(uid: Int, key: String) = user(uid).getAsJsonArray(key)?.map { it.asInt }.orEmpty()

    private fun text(id: String) = (driver.find(id) as TextView).text.toString()

    @Test
    fun giftsCostCoinsAndAreRefusedWhenShort() {
        openChatFrom("20001", "你好呀")
        driver.tap("btn_add")
        driver.tap("禮物")
        // 1200 coins before the gift, minus the heart's 30 coins, gives the 1170 checked on
        // screen, on the backend and in the chat line.
        assertEquals("1200", text("tvCoin"))
        driver.tap("愛心")
        driver.tap("btnSendGift")
        assertTrue(driver.waitUntil { text("tvCoin") == "1170" })
        assertEquals(1170, user(10001).get("coin").asInt)
        assertTrue(driver.find("送出禮物 愛心（30 金幣）") != null)
        // the castle costs more than is left: nothing is sent, the top-up is offered instead
        driver.tap("城堡")
        driver.tap("btnSendGift")
        driver.tap("去儲值")
        driver.wait(1.0)
        assertEquals(1170, user(10001).get("coin").asInt)
        assertTrue((driver.current as PrivateChatActivity).supportFragmentManager.findFragmentByTag("SpecialGiftBagDialogFragment") != null)
    }

    @Test
    fun theGiftPanelShowsEightGiftsAPage() {
        val grabs = Backend.state.getAsJsonObject("giftCatalog").getAsJsonArray("grabs")
        // Each existing gift is copied with a new id starting at 7 and added to the same array,
        // doubling the catalog. The assertions below rely on it then having twelve positions, 0 to
        // 11.
        grabs.map { it.asJsonObject.deepCopy() }.forEachIndexed { i, g -> g.addProperty("id", "${7 + i}"); grabs.add(g) }
        openChatFrom("20001", "你好呀")
        driver.tap("btn_add")
        driver.tap("禮物")
        val grid = driver.find("giftrecyclerview") as RecyclerView
        fun shown() = (0 until grid.childCount).map { grid.getChildAt(it) }
            .filter { it.left >= 0 && it.right <= grid.width }.map { grid.getChildAdapterPosition(it) }.sorted()
        assertTrue(driver.waitUntil { shown() == (0..7).toList() })
        // the second page holds 4 gifts: a fling forward stops at the grid's end, one back at the first page
        grid.fling(5000, 0)
        // A forward fling stops where the last eight positions fill the view: with twelve gifts
        // that is 4 to 11, not a page starting at 8.
        assertTrue(driver.waitUntil { shown() == (4..11).toList() })
        grid.fling(-5000, 0)
        assertTrue(driver.waitUntil { shown() == (0..7).toList() })
    }

    @Test
    fun theMenuFollowsBlocksAndReports() {
        openChatFrom("20001", "你好呀")
        assertTrue(20001 in ints(10001, "follows"))
        // Unfollowing must flip the menu item back to 關注 and remove 20001 from user 10001's
        // follows.
        driver.tap("取消關注")
        assertTrue(driver.waitUntil { text("menuFollow") == "關注" })
        assertTrue(20001 !in ints(10001, "follows"))
        driver.tap("拉黑")
        assertTrue(driver.waitUntil { driver.find("取消拉黑") != null })
        // The blacklist must then hold 20001 exactly once; unblocking must leave it empty.
        assertEquals(listOf(20001), ints(10001, "blacklist"))
        driver.tap("取消拉黑")
        assertTrue(driver.waitUntil { driver.find("拉黑") != null })
        assertEquals(emptyList<Int>(), ints(10001, "blacklist"))
        driver.tap("舉報")
        assertTrue(driver.waitUntil { Backend.state.has("reports") })
        // The backend's reports array exists only after a report is filed; its last entry must
        // target 20001.
        assertEquals(20001, Backend.state.getAsJsonArray("reports").last().asJsonObject.get("to_uid").asInt)
        // only a guild's leaders may invite
        assertTrue(driver.find("邀請入會") == null)
    }

    @Test
    fun aGuildLeaderInvitesThePeerIntoTheGuild() {
        // Logs in as the second account and has user 10003 write first; this account's chat menu
        // offers 邀請入會.
        openChatFrom("10003", "會長好", "987654321", "87654321")
        driver.tap("邀請入會")
        assertTrue(driver.waitUntil { driver.find("[公會邀請] 星光公會") != null })
    }

    @Test
    fun anAtPicksAGuildMemberToMention() {
        openChatFrom("10003", "會長好", "987654321", "87654321")
        driver.type("inputEt", "@")
        // Typing @ opens the member picker; searching "Ga" must filter Daisy out and leave Gary.
        // Tapping Gary must fill the input with "@Gary ", trailing space included.
        assertTrue(driver.waitUntil { driver.find("Daisy") != null })
        driver.type("etSearchMember", "Ga")
        assertTrue(driver.waitUntil { driver.find("Daisy") == null })
        driver.tap("Gary")
        assertEquals("@Gary ", (driver.current as PrivateChatActivity).findViewById<TextView>(R.id.inputEt).text.toString())
    }

    @Test
    fun guildApplicationsAreLetInOrRefused() {
        home("987654321", "87654321")
        driver.tap("rbMessage")
        driver.tap("入會申請：Helen 等 2 人")
        assertTrue(driver.waitUntil { driver.current is com.galmeto.module.chat.guildapply.GuildApplyActivity })
        // Both rows are found before any click, because each row leaves the list once its request
        // is handled.
        val rows = listOf("Helen", "Gina").associateWith { driver.row(it) }
        driver.findIn(rows.getValue("Helen"), "agreeBtn")!!.performClick()
        assertTrue(driver.waitUntil { driver.find("Helen") == null })
        driver.findIn(rows.getValue("Gina"), "refuseBtn")!!.performClick()
        assertTrue(driver.waitUntil { driver.find("Gina") == null })
        // Agreeing must add Helen, 10003, to the first guild's members; refusing must keep Gina,
        // 20006, out; and both applications must be gone from the backend.
        val guild = Backend.state.getAsJsonArray("guilds")[0].asJsonObject
        assertTrue(10003 in guild.getAsJsonArray("members").map { it.asInt })
        assertTrue(20006 !in guild.getAsJsonArray("members").map { it.asInt })
        assertEquals(0, Backend.state.getAsJsonArray("applies").size())
        // the guild group hears who joined
        val group = TIMManager.getInstance().getConversation(TIMConversationType.Group, "@TGS#guild501")
        val last = ArrayList<TIMMessage>()
        // Reads only the newest message of the guild group and expects it to be the join notice
        // for Helen.
        group.getLocalMessage(1, null, object : com.tencent.imsdk.TIMValueCallBack<List<TIMMessage>> {
            override fun onSuccess(p0: List<TIMMessage>?) { last.addAll(p0.orEmpty()) }
            override fun onError(p0: Int, p1: String?) {}
        })
        assertEquals("Helen 加入了公會", com.galmeto.im.MessageReceiver.parseMessage(last.single()).convShowContent)
    }

    @Test
    fun onlyThePeersMessagesShowAndAnAvatarOpensTheSendersPage() {
        openChatFrom("20001", "你好呀")
        // A message from another peer, 20002, must not show in the open chat with 20001, and must
        // stay unread in its own conversation.
        deliver("20002", "我是 Chloe")
        assertTrue(driver.find("我是 Chloe") == null)
        assertEquals(1L, TIMManager.getInstance().getConversation(TIMConversationType.C2C, "20002").unreadMessageNum)
        driver.tap("ivAvatarLeft")
        assertTrue(driver.waitUntil { driver.current is com.galmeto.moudule.user.userhome.UserInfoActivity })
        assertEquals("20001", (driver.current as com.galmeto.moudule.user.userhome.UserInfoActivity).targetUid)
    }
}
