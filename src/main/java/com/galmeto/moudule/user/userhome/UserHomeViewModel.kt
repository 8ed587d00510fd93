/*
 * Drives a user home screen by calling the user and live repositories through RxJava and posting
 * each result into a LiveData that the screen observes. Room entry happens in stages: managers go
 * straight to requestEntenModel, and other users pass through checkBlacklist first. That check
 * either reports a block, hands a secret room to showSecretDialogLiveModel, or requests entry.
 * Failures print and toast their message, except for one room-ended case.
 */
package com.galmeto.moudule.user.userhome

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.FollowResponse
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.bean.UserHomePageModel
import com.galmeto.base.bean.UserInfoModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity
import com.galmeto.base.service.user.UserReposity

import io.reactivex.functions.Consumer

class UserHomeViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Each LiveData is created lazily on first access. The Unit-typed ones are signals with no
     * payload.
     */
    val userInfoLiveModel by lazy { MutableLiveData<UserInfoModel>() }
    val homePageLiveData by lazy { MutableLiveData<UserHomePageModel>() }
    val followLiveData by lazy { MutableLiveData<Boolean>() }
    val showYaMedalsLiveData by lazy { MutableLiveData<Unit>() }
    val entenModelLiveData by lazy { MutableLiveData<EnterRoomWrap>() }
    val blackDialogLiveData by lazy { MutableLiveData<Unit>() }
    val showSecretDialogLiveModel by lazy { MutableLiveData<LiveModel>() }

    /**
     * Pairs the room with its entry response. A null EntenModel marks a room whose entry request
     * failed with the room-ended message.
     */
    class EnterRoomWrap(private val liveModel: LiveModel, private val entenModel: EntenModel?) {
        fun getLiveModel() = liveModel
        fun getEntenModel() = entenModel
    }

    fun enterLiveRoom(liveModel: LiveModel) {
        // If no user info is stored, nothing happens and no LiveData is posted. Managers skip the
        // blacklist check and pass "1" as the secret.
        UserInfoManager.getUserInfo()?.let {
            if (it.isManager) {
                requestEntenModel(liveModel, "1")
            } else {
                checkBlacklist(liveModel)
            }
        }
    }

    // Checks whether the current user is blacklisted by the host before entering the room
    @SuppressLint("CheckResult")
    private fun checkBlacklist(liveModel: LiveModel) {
        // A room without a host returns silently, because the query below needs the host uid.
        liveModel.host?:return
        getRepo(LiveReposity::class.java).getGroupManage(
            0,
            liveModel.host.uid,
            liveModel.host.uid,
            "blacklist", "search", UserInfoManager.getUserId()
        )
            .withShowLoading(this)
            .subscribe(Consumer {
                // A zero count means the blacklist search found no match for the current user. Any
                // other count posts blackDialogLiveData.
                if (it.countNum == 0) {
                    if (liveModel.isSecret) {
                        // Secret rooms stop here. Entry continues only if the observer later calls
                        // requestEntenModel with a secret.
                        showSecretDialogLiveModel.value = liveModel
                    } else {
                        requestEntenModel(liveModel, "")
                    }
                } else {
                    blackDialogLiveData.value = Unit
                }
            }, Consumer {
                it.printStackTrace()
                it.message?.asToast(getApplication())
            })

    }

    @SuppressLint("CheckResult")
    fun requestEntenModel(liveModel: LiveModel, secret: String) {
        getRepo(LiveReposity::class.java).getEntenModel(liveModel.host.uid, liveModel.avRoomId, secret, UserInfoManager.getUserId())
            .withShowLoading(this)
            .subscribe(Consumer {
                if (liveModel.isSecret) {
                    // Only secret rooms take the stream URL from the response, and it is written
                    // into the passed LiveModel itself.
                    liveModel.steamurl =it.steamurl
                }
                entenModelLiveData.value = EnterRoomWrap(liveModel, it)
            }, Consumer {
                // An error whose message contains this fixed text is posted as an entry result
                // with a null EntenModel instead of a toast. A null message falls through to the
                // else branch and shows nothing.
                if (it.message.orEmpty().contains("直播已结束")) {
                    entenModelLiveData.value = EnterRoomWrap(liveModel, null)
                } else {
                    it.message?.asToast(getApplication())
                }
            })
    }

    @SuppressLint("CheckResult")
    fun loadUserHomeInfo(targetUid: String) {
        getRepo(UserReposity::class.java).getUserHomeInfo(UserInfoManager.getUserId(), targetUid)
            .subscribe(Consumer {
                userInfoLiveModel.value = it
            }, Consumer {
                it.printStackTrace()
                it.message?.asToast(getApplication())
            })
    }

    @SuppressLint("CheckResult")
    fun follow(isFollow: Boolean, targetUserId: Int) {
        getRepo(UserReposity::class.java).followUser(
            UserInfoManager.getUserId(),
            if (isFollow) "follow" else "cancel",
            targetUserId.toString(), ""
        )
            .map { it as FollowResponse }
            .subscribe(Consumer {
                // The two flags are independent: the medal signal can fire without a follow
                // change. followLiveData receives the requested isFollow, not a value from the
                // response, and only when isData is true.
                if (it.isYaMedals) {
                    showYaMedalsLiveData.value = Unit
                }
                if (it.isData) {
                    followLiveData.value = isFollow
                }
            }, Consumer {
                it.printStackTrace()
                it.message?.asToast(getApplication())
            })
    }

    @SuppressLint("CheckResult")
    fun loadHomePage(page: Int) {
        getRepo(UserReposity::class.java).userHomePage(page, UserInfoManager.getUserId())
            .subscribe(Consumer {
                homePageLiveData.value = it
            }, Consumer {
                it.printStackTrace()
                it.message?.asToast(getApplication())
            })
    }
}
