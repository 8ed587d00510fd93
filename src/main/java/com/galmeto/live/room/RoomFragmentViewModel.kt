package com.galmeto.live.room

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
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

    private var noticesPending = false

    private val room get() = getRepo(RoomReposity::class.java)

    /** A new room: whether its socket is on and the tasks; its notices come with the first loadRoomInfo. */
    @SuppressLint("CheckResult")
    fun initRoom() {
        getRepo(ConfigReposity::class.java).getSwitchs(UserInfoManager.userId, "socket", "1")
            .subscribe({ socketSwitchLiveData.value = it }, { it.printStackTrace() })
        noticesPending = true
        loadDailyTasks()
    }

    /** The audience and the host's pearls (the room's id is its host's uid). */
    @SuppressLint("CheckResult")
    fun loadRoomInfo(roomId: String) {
        if (noticesPending) {
            noticesPending = false
            room.getRoomNotice(roomId).subscribe({ messageListLiveData.value = it.toMutableList() }, { it.printStackTrace() })
        }
        room.getRoomMembers(roomId).subscribe({ memberListLiveData.value = it }, { it.printStackTrace() })
        room.getLiverPerl(roomId).subscribe({ perlLiveData.value = it }, { it.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    fun loadRankList(roomId: String) {
        room.getHotRankReply(roomId).subscribe({ hotRankLiveData.value = it }, { it.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    fun loadGiftList(roomId: String) {
        // TODO_GIFTS
    }

    @SuppressLint("CheckResult")
    fun loadBanner(roomId: String) {
        getRepo(LiveReposity::class.java).getHotLiveBanner(UserInfoManager.userId.toString())
            .subscribe({ bannerLiveData.value = it }, { it.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    fun loadGuardList(roomId: String) {
        room.getGuardWeek(roomId).subscribe({ guardWeekLiveData.value = it }, { it.printStackTrace() })
    }

    /** Forgets the last gift sent, so a new room starts without it. */
    fun resetGiftState() {
        sendGiftData.value = null
    }

    /** Forgets the last room's audience and rank. */
    fun resetRoomState() {
        memberListLiveData.value = null
        hotRankLiveData.value = null
    }

    @SuppressLint("CheckResult")
    fun loadDailyTasks() {
        room.getUnclaimedTaskCount(UserInfoManager.userId).subscribe({ taskCountData.value = it }, { it.printStackTrace() })
    }

    /** The watch time reached a step of the watch task. */
    @SuppressLint("CheckResult")
    fun reportWatchTask(flag: String) {
        room.reportWatchTask(UserInfoManager.userId, flag).subscribe({ loadDailyTasks() }, { it.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    fun refreshUserInfo() {
        getRepo(UserReposity::class.java).getUserInfo(UserInfoManager.userId)
            .subscribe({ UserInfoManager.updateUserInfo(it) }, { it.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    fun setFirstGameShown() {
        room.setFirstGameShown(UserInfoManager.userId).subscribe({}, { it.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    fun queryRoomState(roomId: String) {
        room.getRoomState(roomId, UserInfoManager.userId).subscribe({ roomStateData.value = it }, { it.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    fun reportRoom(uid: Int, roomId: String, reason: String) {
        room.reportRoom(uid, roomId, reason).subscribe({ "舉報成功".asToast(getApplication()) }, { it.message?.asToast(getApplication()) })
    }
}
