/*
 * Decides how the current user enters a live room and reports each outcome through LiveData for
 * the view to observe. enterRoom is the entry point: managers go straight to requestEnterRoom with
 * secret "1", while everyone else first goes through checkBlacklist. That check either requests
 * entry with an empty secret, posts the room to showSecretDialogLiveModel when the room is secret,
 * or signals blackDialogLiveData. Successful entry responses arrive on entenModelLiveData, and
 * failed requests are printed and shown as a toast.
 */
package com.galmeto.live.room.ViewerActivity

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.LiveModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity

class FamliyLiveListViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Pairs the room with its entry response, so one observer receives both values together.
     */
    class EnterRoomWrap(val liveModel: LiveModel, val entenModel: EntenModel)
    val entenModelLiveData by lazy { MutableLiveData<EnterRoomWrap>() }
    val blackDialogLiveData by lazy { MutableLiveData<Unit>() }
    val showSecretDialogLiveModel by lazy { MutableLiveData<LiveModel>() }
    @SuppressLint("CheckResult")
    private fun checkBlacklist(liveModel: LiveModel) {
        // The host uid is passed twice, with the "blacklist" and "search" actions, to look the
        // current user up in that host's list.
        getRepo(LiveReposity::class.java)
            .getGroupManage(0, liveModel.host.uid, liveModel.host.uid, "blacklist", "search", UserInfoManager.getUserId())
            .withShowLoading(this)
            .subscribe(
                {
                    // A count of zero lets entry go ahead; any other count only raises the
                    // blacklist signal and makes no entry request.
                    if (it.countNum == 0) {
                        if (liveModel.isSecret) {

                            // Secret rooms make no entry request here; the room is only handed to
                            // the observers of showSecretDialogLiveModel.
                            showSecretDialogLiveModel.value=liveModel
                        } else {
                            requestEnterRoom(liveModel, "")
                        }
                    } else {
                        blackDialogLiveData.value = Unit
                    }
                },
                {
                    it.printStackTrace()
                    it.message?.asToast(getApplication<Application>())
                })
    }


    fun enterRoom(liveModel: LiveModel) {
        // If getUserInfo returns null, nothing happens and no LiveData is posted.
        UserInfoManager.getUserInfo()?.let {
            if (it.isManager) {
                // Managers skip the blacklist lookup and the secret-room branch entirely.
                requestEnterRoom(liveModel, "1")
            } else {
                checkBlacklist(liveModel)
            }
        }
    }

    @SuppressLint("CheckResult")
    fun requestEnterRoom(liveModel: LiveModel, secret: String) {
        getRepo(LiveReposity::class.java).getEntenModel(liveModel.host.uid, liveModel.avRoomId, secret, UserInfoManager.getUserId())
            .withShowLoading(this)
            .subscribe(
                {
                    // Both calls that lead here go through withShowLoading on this view model
                    // before subscribing.
                    entenModelLiveData.value = EnterRoomWrap(liveModel, it)
                },
                {
                    it.printStackTrace()
                    it.message?.asToast(getApplication<Application>())
                })
    }
}
