/*
 * Backs the home sub-pages: each public method fires one repository request, subscribes, and
 * writes the result (or a Unit error signal) into one of the LiveData fields the page observes.
 * Room entry runs enterLive, then either straight to enterRoom for managers or through
 * checkBlacklist, which ends in a blacklist dialog, a secret-room dialog or enterRoom with an
 * empty secret. enterRoom logs start and end events through UploadPointManager and posts an
 * EnterRoomWrap. The GpsTracker built at construction supplies the coordinates for the
 * location-based lists.
 */
package com.talbevia.live.activity.main.homepage.pages

import android.annotation.SuppressLint
import android.app.Application
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.json.JsonUtil
import com.quararen.ut.AppCache
import com.quararen.ut.AppUtil
import com.galmeto.base.bean.BannerModel
import com.galmeto.base.bean.CloseChatModel
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.FollowResponse
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.NearbyModel
import com.galmeto.base.bean.OnlineUserModel
import com.galmeto.base.bean.Switch
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.user.UserReposity
import com.galmeto.base.utils.GpsTracker
import com.galmeto.base.utils.NetworkUtils
import com.galmeto.base.utils.UploadPointManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HomeSubPageViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Filled by loadLiveList for every tag except "fj", and by loadHomeTabs with the rooms after
     * the first four.
     */
    val anchorLiveData by lazy { MutableLiveData<List<LiveModel>>() }
    val followPlayingLiveData by lazy { MutableLiveData<List<LiveModel>>() }
    /**
     * Shared failure signal for loadLiveList (all three branches) and loadHomeTabs.
     */
    val anchorErrorLiveData by lazy { MutableLiveData<Unit>() }
    val bannerLiveData by lazy { MutableLiveData<List<BannerModel>>() }
    val topLiveData by lazy { MutableLiveData<List<LiveModel>>() }
    /**
     * Holds whatever setLivePage emits, untyped.
     */
    val canSetLiveData by lazy { MutableLiveData<Any>() }
    val closeChatLiveData by lazy { MutableLiveData<List<CloseChatModel>>() }
    val onlineUserLiveData by lazy { MutableLiveData<List<OnlineUserModel>>() }
    val followLiveData by lazy { MutableLiveData<LiveModel>() }
    val shopSwitchLiveData by lazy { MutableLiveData<Switch>() }
    val nearbyLiveData by lazy { MutableLiveData<List<NearbyModel>>() }
    val showYaMedalsLiveData by lazy { MutableLiveData<Unit>() }
    /**
     * Pairs the room with its enter result; the EntenModel is null when enterRoom hits the
     * ended-broadcast error.
     */
    val entenModelLiveData by lazy { MutableLiveData<EnterRoomWrap>() }
    val blackDialogLiveData by lazy { MutableLiveData<Unit>() }
    val showSecretDialogLiveModel by lazy { MutableLiveData<LiveModel>() }

    /**
     * Created once in init and read at request time, so each list call sends the tracker's current
     * longitude and latitude as strings.
     */
    private var gpsTracker: GpsTracker? = null

    init {
        gpsTracker = GpsTracker(application)
    }

    @SuppressLint("CheckResult")
    private fun checkBlacklist(liveModel: LiveModel) {
        // Searches the host's blacklist for the current user; a countNum of 0 means the user is
        // not listed and may go on.
        getRepo(LiveReposity::class.java).getGroupManage(0, liveModel.host.uid, liveModel.host.uid, "blacklist", "search", UserInfoManager.userId)
                .withShowLoading(this)
                .subscribe({
                    if (it.countNum == 0) {
                        // Secret rooms are not entered here; the page gets the model through
                        // showSecretDialogLiveModel instead.
                        if (liveModel.isSecret) {
                            showSecretDialogLiveModel.value = liveModel
                        } else {
                            enterRoom(liveModel, "")
                        }
                    } else {
                        blackDialogLiveData.value = Unit
                    }
                }, {
                    // Errors only log and toast, so no LiveData changes and the page stays where
                    // it was.
                    it.printStackTrace()
                    it.message?.asToast(getApplication())
                })
    }

    @SuppressLint("CheckResult")
    fun loadLiveList(tag: String) {
        // The tag picks the endpoint with a case-sensitive match: "sjtj" and "fj" send location,
        // and any other tag is passed to liveList as the category with 100 as the last argument.
        if (tag.equals("sjtj")) {
            getRepo(LiveReposity::class.java).newFollowList(UserInfoManager.userId.toString(), gpsTracker?.longitude.toString(), gpsTracker?.latitude.toString())
                    .subscribe({
                        anchorLiveData.value = it
                    }, {
                        anchorErrorLiveData.value = Unit
                    })
        } else if (tag.equals("fj")) {
            getRepo(LiveReposity::class.java).nearbyList(UserInfoManager.userId.toString(), gpsTracker?.longitude.toString(), gpsTracker?.latitude.toString())
                    .subscribe({
                        nearbyLiveData.value = it
                    }, {
                        // A nearby-list failure still reports through the anchor error signal,
                        // since there is no separate one for nearby.
                        anchorErrorLiveData.value = Unit
                    })
        } else {
            getRepo(LiveReposity::class.java).liveList(UserInfoManager.userId.toString(), tag, 100)
                    .subscribe({
                        anchorLiveData.value = it
                    }, {
                        anchorErrorLiveData.value = Unit
                    })
        }
    }

    fun enterLive(liveModel: LiveModel) {
        // If no user info is cached, nothing happens and no request is made.
        UserInfoManager.getUserInfo()?.run {
            if (isManager) {
                // Managers skip the blacklist check and enter with secret "1".
                enterRoom(liveModel, "1")
            } else {
                checkBlacklist(liveModel)
            }
        }
    }

    @SuppressLint("CheckResult")
    fun loadCloseChatList() {
        getRepo(LiveReposity::class.java).getCloseChatList(UserInfoManager.userId)
                .subscribe({ closeChatLiveData.value = it }, { it.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    fun loadFollowPlaying() {
        // Same endpoint as the generic branch of loadLiveList with the "gz" tag, but failures are
        // only logged.
        getRepo(LiveReposity::class.java).liveList(UserInfoManager.userId.toString(), "gz", 100)
                .subscribe({ followPlayingLiveData.value = it }, { it.printStackTrace() })
    }


    @SuppressLint("CheckResult")
    fun loadOnlineUsers() {
        getRepo(LiveReposity::class.java).getOnlineUser(UserInfoManager.userId)
                .subscribe({ onlineUserLiveData.value = it }, { it.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    fun loadShopSwitch() {
        getRepo(ConfigReposity::class.java).getSwitchs(UserInfoManager.userId, "shopSwitch", AppUtil.e(AppCache.getContext()).toString())
                .subscribe({ shopSwitchLiveData.value = it }, { it.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    fun loadHomeTabs() {
        // False until the first emission; concat emits the room list before the banner list, so
        // this tells the two apart when a list is empty.
        var roomsLoaded = false
        Observable.concat(getRepo(LiveReposity::class.java).liveList(UserInfoManager.userId.toString(), "rm", 100),
                getRepo(LiveReposity::class.java).getHotLiveBanner(UserInfoManager.userId.toString()))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Both streams share one subscriber, so the element type of the first item
                    // decides which list arrived.
                    if (!it.isEmpty()) {
                        if (it[0] is LiveModel) {
                            // the first four rooms go to the top section, the rest to the anchor list
                            if (it.size <= 4) {
                                topLiveData.value = it.subList(0, it.size) as? List<LiveModel>
                                anchorLiveData.value = it.subList(0, 0) as? List<LiveModel>
                            } else if (it.size > 4) {
                                topLiveData.value = it.subList(0, 4) as? List<LiveModel>
                                anchorLiveData.value = it.subList(4, it.size) as? List<LiveModel>
                            }
                        } else if (it[0] is BannerModel) {
                            bannerLiveData.value = it as List<BannerModel>
                        }
                    } else if (!roomsLoaded) {
                        anchorLiveData.value = it.subList(0, 0) as? List<LiveModel>
                    }
                    roomsLoaded = true
                }, {
                    // An error in either stream ends the concat, so a banner failure also raises
                    // anchorErrorLiveData after rooms were shown.
                    it.printStackTrace()
                    anchorErrorLiveData.value = Unit
                })
    }

    @SuppressLint("CheckResult")
    fun requestLivePage() {
        getRepo(LiveReposity::class.java).setLivePage(UserInfoManager.userId)
                .subscribe({ canSetLiveData.value = it }, { it.printStackTrace() })

    }

    @SuppressLint("CheckResult")
    fun followHost(liveModel: LiveModel) {
        getRepo(UserReposity::class.java).followUser(UserInfoManager.userId, "follow", liveModel.host.uid, "")
                .map { it as FollowResponse }
                .subscribe({
                    // The medal flag and the data flag are checked independently, so one response
                    // can trigger both.
                    if (it.isYaMedals) {
                        showYaMedalsLiveData.value = Unit
                    }
                    if (it.isData) {
                        followLiveData.value = liveModel
                    }
                    UserInfoManager.getUserInfo()?.run {
                        // Bumps the cached follow count locally on every success, whatever isData
                        // says: "3" becomes "4", and an empty value becomes "1".
                        var count = if (!TextUtils.isEmpty(concern)) concern.toInt() else 0
                        concern = "${++count}"
                    }
                }, {
                    it.printStackTrace()
                    it.message?.asToast(getApplication())
                })
    }

    @SuppressLint("CheckResult")
    fun enterRoom(liveModel: LiveModel, secret: String) {
        // Used only as the label in the upload-point events; on success the response JSON is
        // appended to it.
        val requestPath = "/live/enterroom" + "auid=" + liveModel.host.uid + "&rid=" + liveModel.avRoomId + "&secret=" + secret + "&uid=" + UserInfoManager.userId
        // Opens the event with the network type and the start time; the matching close is written
        // in the callbacks below.
        UploadPointManager.addEventInfo(true, NetworkUtils.getAPNType(AppCache.getContext()), 1, System.currentTimeMillis(), 0, "", requestPath)
        getRepo(LiveReposity::class.java)
                .getEntenModel(liveModel.host.uid, liveModel.avRoomId, secret, UserInfoManager.userId)
                .withShowLoading(this)
                .subscribe({
                    // Closes the event with the end time and code "1000".
                    UploadPointManager.addEventInfo(false, -1, -1, 0, System.currentTimeMillis(), "1000", requestPath + JsonUtil.toJson(it))
                    if (liveModel.isSecret) {
                        // Copies the stream URL from the enter response onto the caller's
                        // LiveModel, so the page receives the updated model in the wrap.
                        liveModel.steamurl = it.steamurl
                    }
                    entenModelLiveData.value = EnterRoomWrap(liveModel, it)
                }, {
                    // Failures close the event with code "500" and the message, then upload the
                    // crash log before deciding what the page sees.
                    UploadPointManager.addEventInfo(false, -1, -1, 0, System.currentTimeMillis(), "500", it.message ?: "")
                    UploadPointManager.upLoadCrashLog(false)
                    // The ended-broadcast message is not toasted; the page gets a wrap with a null
                    // EntenModel instead.
                    if (it.message?.contains("直播已结束") == true) {
                        entenModelLiveData.value = EnterRoomWrap(liveModel, null)
                    } else {
                        it.message?.asToast(getApplication())
                    }
                })
    }

    @SuppressLint("CheckResult")
    fun reportLiveListStatistics(posi: String, type: String) {
        // Fire-and-forget: the result is ignored and nothing is posted to the page.
        getRepo(UserReposity::class.java).liveListStatistics(UserInfoManager.userId, type, posi).subscribe()
    }

    class EnterRoomWrap(val liveModel: LiveModel, val entenModel: EntenModel?)

}
