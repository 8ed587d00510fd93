/*
 * Requests a game change for the current user through the room repository, passing the user id as
 * a string and the chosen type. The returned string is published to observers of
 * changeGameLivedata, and failures are logged and shown as a toast.
 */
package com.galmeto.live.room.LiverActivity

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity

class ChooseGameViewModel(application: Application) : BaseViewModel(application) {

    val changeGameLivedata by lazy { MutableLiveData<String>() }

    @SuppressLint("CheckResult")
    fun changeGame(type: String) {
        getRepo<RoomReposity>(RoomReposity::class.java)
                .getChangeGame("" + UserInfoManager.userId, type)
                .subscribe({
                    // LiveData.value must be set on the main thread, so this relies on the
                    // repository stream delivering its result there.
                    changeGameLivedata.value = it
                }, {
                    it.printStackTrace()
                    ToastUtil.showToast(AppCache.getContext(), it.message)
                })

    }
}
