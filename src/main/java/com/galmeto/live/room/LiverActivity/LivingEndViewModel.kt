/*
 * Sends the end-of-live request for the current user with the given watch count and time span, and
 * exposes the resulting EndLiveModel through endLiveData. Errors are only logged, so observers get
 * no update when the request fails.
 */
package com.galmeto.live.room.LiverActivity

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.EndLiveModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity

class LivingEndViewModel(application: Application) : BaseViewModel(application) {

    val endLiveData by lazy { MutableLiveData<EndLiveModel>() }

    @SuppressLint("CheckResult")
    fun getEndsData(watchCount: String, timeSpan: String) {
        getRepo<RoomReposity>(RoomReposity::class.java)
                .liverEndLive(UserInfoManager.userId, watchCount, timeSpan)
                .subscribe({
                    endLiveData.value = it
                }, {
                    it.printStackTrace()
                })
    }
}
