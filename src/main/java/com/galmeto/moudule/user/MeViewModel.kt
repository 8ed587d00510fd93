/*
 * Loads the current user's profile and sets the do-not-disturb mode through UserReposity. Each
 * result goes into its own lazily created MutableLiveData for the screen to observe. Both calls
 * read UserInfoManager.userId, so that id must be set first.
 */
package com.galmeto.moudule.user

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.UserInfo
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity

class MeViewModel(application: Application) : BaseViewModel(application) {
    private val userInfoLiveDataDelegate = lazy { MutableLiveData<UserInfo>() }
    private val setDisturbanceLiveDataDelegate = lazy { MutableLiveData<Any>() }

    @SuppressLint("CheckResult")
    fun setDisturbance(disturbanceType: Int) {
        // Both values are sent as strings, and the error callback is empty, so a failed call
        // leaves the LiveData unchanged.
        getRepo(UserReposity::class.java).setDisturbance(UserInfoManager.userId.toString(), disturbanceType.toString())
            .subscribe({
                getSetDisturbanceLiveData().value = it
            }, {
            })
    }

    fun getSetDisturbanceLiveData() : MutableLiveData<Any> {
        return setDisturbanceLiveDataDelegate.value
    }


    @SuppressLint("CheckResult")
    fun getUserInfo() {
        getRepo(UserReposity::class.java).getUserInfo(UserInfoManager.userId)
            .subscribe({
                // The shared cache is updated before observers are notified.
                UserInfoManager.updateUserInfo(it)
                getUserInfoLiveData().value = it
            }, {
            })
    }

    fun getUserInfoLiveData() : MutableLiveData<UserInfo> {
        return userInfoLiveDataDelegate.value
    }
}
