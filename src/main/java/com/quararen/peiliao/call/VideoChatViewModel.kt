/*
 * Back-end calls for the video call screen, each result handed over through LiveData. loadPeer
 * fills peerLiveData and startCall fills callLiveData. Any failure of startCall or chargeMinute
 * posts its message to endLiveData, which ends the call.
 */
package com.quararen.peiliao.call

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.CallModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

/** The call's back-end side: the peer's profile, placing the call, the per-minute charge. */
class VideoChatViewModel(application: Application) : BaseViewModel(application) {
    val peerLiveData by lazy { MutableLiveData<UserInfo>() }
    val callLiveData by lazy { MutableLiveData<CallModel>() }
    /** The call cannot go on: the back end's reason. */
    val endLiveData by lazy { MutableLiveData<String>() }

    @SuppressLint("CheckResult")
    fun loadPeer(peerId: Int) {
        // A failed profile load is only logged and does not end the call.
        getRepo(UserReposity::class.java).getUserInfo(peerId).subscribe({ peerLiveData.value = it }, { it.printStackTrace() })
    }

    @SuppressLint("CheckResult")
    fun startCall(peerId: String) {
        getRepo(UserReposity::class.java).startCall(peerId).subscribe({ callLiveData.value = it }, { endLiveData.value = it.message ?: "" })
    }

    /** Charges the caller one minute. */
    @SuppressLint("CheckResult")
    fun chargeMinute(callId: String) {
        // Success needs no action; a failed charge ends the call, with an empty message when the
        // error gives none.
        getRepo(UserReposity::class.java).chargeCall(callId).subscribe({}, { endLiveData.value = it.message ?: "" })
    }
}
