/*
 * Makes the room fragment's back-end calls and posts the answers into LiveData, logging failures.
 * Three fields order the first load. initRoom marks the room ready and the notices due, and the
 * next loadRoomInfo fetches the notices once. A room state fetched by queryRoomState before
 * initRoom waits in pendingState and is posted when initRoom runs. resetRoomState and
 * resetGiftState prepare the same instance for another room.
 */
package com.galmeto.live.room

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.bean.GuardWeek
import com.galmeto.base.bean.SendGiftBean
import com.galmeto.base.bean.HotRankModel
import com.galmeto.base.bean.LiverPerlBean
import com.galmeto.base.bean.MamberModel
import com.galmeto.base.bean.RoomState
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.Switch
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.gift.GiftReposity
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

/** The room fragment's data: audience, host's pearls, rank, guards, banners, notices, tasks and the viewer's state. */
class RoomFragmentViewModel(application: Application) : BaseViewModel(application) {
    @JvmField
    val socketSwitchLiveData = MutableLiveData<Switch>()
    @JvmField
    val memberListLiveData = MutableLiveData<CommonListResult<MamberModel>>()
    @JvmField
    val hotRankLiveData = MutableLiveData<CommonParseModel<HotRankModel>>()
    @JvmField
    val pkBeanLiveData = MutableLiveData<Any>()
    @JvmField
    val guardWeekLiveData = MutableLiveData<GuardWeek>()
    @JvmField
    val bannerLiveData = MutableLiveData<List<BannerModel>>()
    @JvmField
    val messageListLiveData = MutableLiveData<MutableList<String>>()
    @JvmField
    val perlLiveData = MutableLiveData<LiverPerlBean>()
    @JvmField
    val taskCountData = MutableLiveData<Int>()
    @JvmField
    val roomStateData = MutableLiveData<CommonParseModel<RoomState>>()
    @JvmField
    val sendGiftData = MutableLiveData<SendGiftBean>()

    /**
     * Set by initRoom and resetRoomState and cleared by the loadRoomInfo that fetches notices, so
     * notices load once per room.
     */
    private var noticesPending = false
    var giftList: GiftModel? = null
        private set
    /**
     * Once true it is never cleared here, so after the first initRoom every fetched state is
     * posted as it arrives.
     */
    private var roomReady = false
    /**
     * The latest fetched state is kept even after posting, so a later initRoom posts it again.
     */
    private var pendingState: CommonParseModel<RoomState>? = null

    /**
     * This is a getter, so each use asks getRepo again rather than keeping one repository.
     */
    private val room get() = getRepo(RoomReposity::class.java)

    /** A new room: whether its socket is on and the tasks; its notices come with the first loadRoomInfo. */
    @SuppressLint("CheckResult")
    fun initRoom() {
        // This asks for the same socket switch as LiveRoomViewModel.loadSwitch, but posts it to
        // this model's own LiveData.
        getRepo(ConfigReposity::class.java).getSwitchs(UserInfoManager.userId, "socket", "1")
            .subscribe({ socketSwitchLiveData.value = it }, { it.printStackTrace() })
        noticesPending = true
        roomReady = true
        // A state that arrived before initRoom is posted now; one that arrives later is posted by
        // queryRoomState itself.
        pendingState?.let { roomStateData.value = it }
        loadDailyTasks()
    }

    /** The audience and the host's pearls (the room's id is its host's uid). */
    @SuppressLint("CheckResult")
    fun loadRoomInfo(roomId: String) {
        if (noticesPending) {
            noticesPending = false
            // The notice list is copied into a mutable list for observers.
            room.getRoomNotice(roomId).subscribe({ messageListLiveData.value = it.toMutableList() }, { it.printStackTrace() })
        }
        room.getRoomMembers(roomId).subscribe({ memberListLiveData.value = it }, { it.printStackTrace() })
        room.getLiverPerl(roomId).subscribe({ perlLiveData.value = it }, { it.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    fun loadRankList(roomId: String) {
        room.getHotRankReply(roomId).subscribe({ hotRankLiveData.value = it }, { it.printStackTrace() })
    }

    /** The room's gift list, kept for the room (the gift panel shows its own). */
    @SuppressLint("CheckResult")
    fun loadGiftList(roomId: String) {
        // Kept in giftList with no LiveData, so callers read it when needed. It is null until the
        // call answers and again after resetGiftState.
        getRepo(GiftReposity::class.java).getGiftList(UserInfoManager.userId).subscribe({ giftList = it }, { it.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    fun loadBanner(roomId: String) {
        // Banners are requested by user id; a failure leaves bannerLiveData as it was.
        getRepo(LiveReposity::class.java).getHotLiveBanner(UserInfoManager.userId.toString())
            .subscribe({ bannerLiveData.value = it }, { it.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    fun loadGuardList(roomId: String) {
        room.getGuardWeek(roomId).subscribe({ guardWeekLiveData.value = it }, { it.printStackTrace() })
    }

    /** Forgets the last room's gift list; loadGiftList brings the new one. */
    fun resetGiftState() {
        giftList = null
    }

    /** A new room: its notices come with the next loadRoomInfo. */
    fun resetRoomState() {
        noticesPending = true
    }

    @SuppressLint("CheckResult")
    fun loadDailyTasks() {
        // This also runs from initRoom and after each successful watch report.
        room.getUnclaimedTaskCount(UserInfoManager.userId).subscribe({ taskCountData.value = it }, { it.printStackTrace() })
    }

    /** The watch time reached a step of the watch task. */
    @SuppressLint("CheckResult")
    fun reportWatchTask(flag: String) {
        // A successful report reloads the unclaimed task count, so taskCountData follows it.
        room.reportWatchTask(UserInfoManager.userId, flag).subscribe({ loadDailyTasks() }, { it.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    fun refreshUserInfo() {
        // The answer updates UserInfoManager directly, and nothing here is posted.
        getRepo(UserReposity::class.java).getUserInfo(UserInfoManager.userId)
            .subscribe({ UserInfoManager.updateUserInfo(it) }, { it.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    fun setFirstGameShown() {
        // The answer is ignored; only failures are logged.
        room.setFirstGameShown(UserInfoManager.userId).subscribe({}, { it.printStackTrace() })
    }

    /** The viewer's state in the room; it is told once the room is set up (initRoom), as it fills the room's banners. */
    @SuppressLint("CheckResult")
    fun queryRoomState(roomId: String) {
        room.getRoomState(roomId, UserInfoManager.userId).subscribe({
            pendingState = it
            if (roomReady) roomStateData.value = it
        }, { it.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    fun reportRoom(uid: Int, roomId: String, reason: String) {
        // Success shows a fixed toast text, and a failure toasts the error's message, or nothing
        // when it has none.
        room.reportRoom(uid, roomId, reason).subscribe({ "舉報成功".asToast(getApplication()) }, { it.message?.asToast(getApplication()) })
    }
}
