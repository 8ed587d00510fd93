/*
 * Makes the room screen's back-end calls and posts each answer into its own LiveData for the
 * screen to observe. Most failures are only logged and leave the LiveData unchanged. Entering a
 * room posts null on failure instead, and the room list answers the view with null.
 * changeVideoQuality and retryCreateRoom change LiveData with no call at all.
 */
package com.galmeto.live.room

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.IsRechargeModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.PushUrlModel
import com.galmeto.base.bean.Switch
import com.galmeto.base.bean.UinfoModelWrap
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.live.room.impl.NewChatRoomViewImpl
import com.quararen.frame.mvvm.architecture.BaseViewModel

/** The room screen's data: entering a room, the room list to swipe through, the link-mic streams, recharge state. */
open class LiveRoomViewModel(application: Application) : BaseViewModel(application) {
    @JvmField
    val enterRoomData = MutableLiveData<EntenModel>()
    @JvmField
    val roomStatusData = MutableLiveData<Boolean>()
    @JvmField
    val rechargeData = MutableLiveData<IsRechargeModel>()
    @JvmField
    val pushUrlData = MutableLiveData<PushUrlModel>()
    @JvmField
    val playUrlData = MutableLiveData<PushUrlModel>()
    @JvmField
    val videoQualityData = MutableLiveData<Int>()
    @JvmField
    val linkRequestData = MutableLiveData<UinfoModelWrap>()
    @JvmField
    val roomStateData = MutableLiveData<String>()
    @JvmField
    val switchData = MutableLiveData<Switch>()

    /** Enters the room whose id is its host's uid; null entry data means it cannot be entered. */
    @SuppressLint("CheckResult")
    fun enterRoom(roomId: String) {
        // roomId is passed twice, as the room and as its host, and the third parameter is left
        // empty.
        getRepo(LiveReposity::class.java).getEntenModel(roomId, roomId, "", UserInfoManager.userId)
            .subscribe({ enterRoomData.value = it }, { enterRoomData.value = null })
    }

    /**
     * reloadRoom and getRoomInfo are plain aliases: both enter the room again and answer through
     * enterRoomData.
     */
    fun reloadRoom(roomId: String) = enterRoom(roomId)

    fun getRoomInfo(roomId: String) = enterRoom(roomId)

    /** Whether the host has stopped: true asks for the room list again, false reloads the room. */
    @SuppressLint("CheckResult")
    fun checkLiveStatus(auid: String, uid: String, roomId: String) {
        // The answer is inverted, so a host still live posts false and a stopped one posts true.
        getRepo(RoomReposity::class.java).getLiveStatus(auid, uid, roomId)
            .subscribe({ live -> roomStatusData.value = !live }, { it.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    fun checkRecharge() {
        getRepo(ConfigReposity::class.java).isRecharge(UserInfoManager.userId)
            .subscribe({ rechargeData.value = it }, { it.printStackTrace() })
    }

    /** The rooms of the list the room was opened from, answered to roomView with refreshType; null when it failed. */
    @SuppressLint("CheckResult")
    fun getLiveList(roomView: NewChatRoomViewImpl, fromType: String, refreshType: Int, switchRoom: LiveModel?) {
        // A failed load still calls back, with null, so the view always learns the outcome for
        // refreshType; switchRoom is handed back unchanged.
        getRepo(LiveReposity::class.java).liveList(UserInfoManager.userId.toString(), fromType, 100)
            .subscribe({ roomView.onRoomListLoaded(it, refreshType, switchRoom) }, { roomView.onRoomListLoaded(null, refreshType, switchRoom) })
    }

    /** Where this viewer pushes for the link mic with host auid. */
    @SuppressLint("CheckResult")
    fun requestPushUrl(auid: String, uid: String) {
        // requestPushUrl and getLinkPlayUrl make the same call and differ only in which LiveData
        // takes the answer, so observers of one never see the other.
        getRepo(RoomReposity::class.java).getLinkMicUrl(auid, uid).subscribe({ pushUrlData.value = it }, { it.printStackTrace() })
    }

    /** Where the host's link-mic stream is played. */
    @SuppressLint("CheckResult")
    fun getLinkPlayUrl(auid: String, uid: String) {
        getRepo(RoomReposity::class.java).getLinkMicUrl(auid, uid).subscribe({ playUrlData.value = it }, { it.printStackTrace() })
    }

    /** The host picked a video quality (0 SD, 1 HD) for the room's pusher. */
    fun changeVideoQuality(quality: Int) {
        // This sets value directly, so it must be called on the main thread.
        videoQualityData.value = quality
    }

    /** Whether the room's socket channel is on. */
    @SuppressLint("CheckResult")
    fun loadSwitch() {
        getRepo(ConfigReposity::class.java).getSwitchs(UserInfoManager.userId, "socket", "1")
            .subscribe({ switchData.value = it }, { it.printStackTrace() })
    }

    /** The room's group could not be made now (it is still there): the host joins it instead. */
    fun retryCreateRoom() {
        // No request is made; posting "join" only tells the observer to switch to joining.
        roomStateData.value = "join"
    }

    /** Viewer targetId asks host uid to link mic: who it is, for the host's answer. */
    @SuppressLint("CheckResult")
    fun sendLinkInvite(uid: String, targetId: String) {
        // uid is parsed with toInt, which throws on a non-numeric id; the user looked up is
        // targetId.
        getRepo(UserReposity::class.java).getUinfo(targetId, uid.toInt())
            .subscribe({ linkRequestData.value = it }, { it.printStackTrace() })
    }
}
