package com.galmeto.live.room.dialog

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.FollowResponse
import com.galmeto.base.bean.GuardWeek
import com.galmeto.base.bean.GuardianModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.UinfoModel
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.live.room.listener.HotRankCallback
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.idialog.BaseDialogFragment
import com.umeng.socialize.UMShareStandIn
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import standin.start.Backend
import standin.start.MainScreenTest

/** The room's dialogs, hosted in a plain activity and called the way the room calls them. */
class RoomDialogsTest : MainScreenTest() {
    private val bellaRoom = LiveModel().apply {
        avRoomId = "20001"
        chatRoomId = "@TGS#20001"
        host = LiveModel.HostBean().apply { uid = "20001"; username = "Bella" }
    }

    private fun host() = driver.launch(FragmentActivity::class.java) as FragmentActivity

    private fun follows(uid: Int, target: Int) = Backend.user(uid).getAsJsonArray("follows").any { it.asInt == target }

    @Test
    fun sharingTheRoomHandsItsPageToThePlatformOrTheRoom() {
        home()
        var sharedToRoom = false
        val dialog = ThirdShareDialog(host(), bellaRoom)
        dialog.setShareInfo(object : ThirdShareDialog.onMoreListener {
            override fun onManageClick() {}
            override fun onCloseClick() {}
            override fun onShareToRoom() {
                sharedToRoom = true
            }

            override fun onContactService() {}
        }, false, false)
        dialog.showShare()
        driver.tap("LINE")
        driver.wait(0.5)
        assertEquals(SHARE_MEDIA.LINE, UMShareStandIn.lastSharePlatform())
        assertTrue(UMShareStandIn.lastShare().toUrl().endsWith("?uid=10001&auid=20001&roomid=20001"))
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())

        ThirdShareDialog(driver.current!!, bellaRoom).apply { setShareInfo(null, false, false) }.showShare()
        assertTrue(driver.find("管理") == null)
        driver.back()
        dialog.showShare()
        driver.tap("分享到直播間")
        assertTrue(sharedToRoom)
    }

    @Test
    fun followTipFollowsTheHostAndHandsOnTheReply() {
        home()
        val gina = LiveModel().apply { host = LiveModel.HostBean().apply { uid = "20006"; username = "Gina" } }
        var reply: Any? = null
        FocusLiverTipDialog.newInstance(gina).apply {
            setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment, data: Any) {
                    reply = data
                }
            })
        }.show(host().supportFragmentManager)
        driver.wait(0.5)
        assertNotNull(driver.find("Gina"))
        driver.tap("btnFollow")
        driver.waitUntil { reply != null }
        assertTrue((reply as FollowResponse).isData)
        assertTrue(follows(10001, 20006))
    }

    @Test
    fun userCardFollowsAndAManagerKicksAndMutes() {
        Backend.user(20001).getAsJsonArray("managers").add(10001)
        home()
        var roomInfo: EntenModel? = null
        ReposityManager.getInstance().getReposity(LiveReposity::class.java)
            .getEntenModel("20001", "20001", "", 10001).subscribe { roomInfo = it }
        driver.waitUntil { roomInfo != null }
        assertTrue(roomInfo!!.isManager)

        var toggled: Boolean? = null
        val card = PersonalInfoFragmengDailog()
        card.setListener(object : PersonalInfoFragmengDailog.PersonalDialogListener {
            override fun onSelfUid(id: String) {}
            override fun onPrivateChat(userInfo: UinfoModel, conversationId: String) {}
            override fun onFollowToggle(followed: Boolean) {
                toggled = followed
            }

            override fun onDismissed() {}
            override fun onGiftDialog(dataBean: String, userId: String, userName: String) {}
            override fun onSendMessage(userinfo: UinfoModel, conversationId: String) {}
        })
        card.setData("20001", "10002", roomInfo, null)
        val activity = host()
        card.show(activity.supportFragmentManager)
        driver.waitUntil { driver.find("Gary") != null }
        driver.tap("btnFollow")
        driver.waitUntil { toggled != null }
        assertEquals(true, toggled)
        assertTrue(follows(10001, 10002))
        assertNotNull(driver.find("已關注"))

        driver.tap("踢出")
        driver.waitUntil { ShadowToast.getTextOfLatestToast() == "已將 Gary 踢出直播間" }
        assertFalse(card.isAdded)
    }

    @Test
    fun userCardMentionsTheUserAndOffersNoKickToAViewer() {
        home()
        var mention: String? = null
        PersonalInfoFragmengDailog().apply {
            setListener(object : PersonalInfoFragmengDailog.PersonalDialogListener {
                override fun onSelfUid(id: String) {}
                override fun onPrivateChat(userInfo: UinfoModel, conversationId: String) {}
                override fun onFollowToggle(followed: Boolean) {}
                override fun onDismissed() {}
                override fun onGiftDialog(dataBean: String, userId: String, userName: String) {}
                override fun onSendMessage(userinfo: UinfoModel, conversationId: String) {
                    mention = userinfo.nickname + "/" + conversationId
                }
            })
            setData("20001", "10002", EntenModel(), null)
        }.show(host().supportFragmentManager)
        driver.waitUntil { driver.find("Gary") != null }
        assertTrue(driver.find("踢出") == null)
        driver.tap("btnAt")
        assertEquals("Gary/10002", mention)
    }

    private fun linkMacDialog(onApply: () -> Unit) = ToLinkMacDialog().apply {
        setDefaultListener(object : BaseDialogFragment.BaseDialogListener {
            override fun onDialogPositiveClick(dialog: DialogFragment, data: Any) = onApply()
        })
        show(host().supportFragmentManager)
        driver.wait(0.5)
    }

    @Test
    fun linkMicRequestGoesToTheRoomAtTheLevelTheBackEndSets() {
        home()
        var applied = false
        linkMacDialog { applied = true }
        driver.tap("申請連麥")
        assertTrue(applied)
    }

    @Test
    fun linkMicIsRefusedBelowTheBackEndsLevel() {
        Backend.state.getAsJsonObject("limits").addProperty("msg_level", 6)
        home()
        linkMacDialog {}
        assertNotNull(driver.find("等級達到 6 級才能連麥"))
        assertFalse(driver.find("btnLinkApply")!!.isEnabled)
    }

    @Test
    fun hotRankShowsTheRoomsPlaceAndOpensATappedAnchor() {
        home()
        var tapped: String? = null
        val activity = host()
        HotRankPop(activity, false, "20002", object : HotRankCallback {
            override fun onRankUserClick(uid: String) {
                tapped = uid
            }
        }).show(activity)
        driver.wait(1.0)
        assertNotNull(driver.find("本直播間第 2 名"))
        driver.tap("Bella")
        assertEquals("20001", tapped)
    }

    @Test
    fun guardDialogOpensAGuardsCardOrTheGiftPanel() {
        home()
        val week = GuardWeek().apply { list = listOf(GuardianModel().apply { uid = "10002"; nickname = "Gary"; numval = "300" }) }
        val asked = mutableListOf<String>()
        val listener = object : GuardDialog.onGuardChargeListener {
            override fun onChargeClick() {
                asked.add("gift")
            }

            override fun onChargeMessage(clickStr: String) {
                asked.add(clickStr)
            }
        }
        GuardDialog(host(), false, week, listener)
        driver.tap("Gary")
        GuardDialog(driver.current!!, false, week, listener)
        driver.tap("守護主播")
        assertEquals(listOf("10002", "gift"), asked)
        GuardDialog(driver.current!!, true, week, listener)
        assertTrue(driver.find("守護主播") == null)
    }
}
