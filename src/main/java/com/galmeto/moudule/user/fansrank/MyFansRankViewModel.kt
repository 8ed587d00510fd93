/*
 * Loads the fan ranking into fansLiveData for the activity to observe and sends follow requests
 * for a chosen fan. Any failure only shows the error message as a toast.
 */
package com.galmeto.moudule.user.fansrank

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.GuardianModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

class MyFansRankViewModel(application: Application) : BaseViewModel(application) {
    val fansLiveData by lazy { MutableLiveData<List<GuardianModel>>() }

    @SuppressLint("CheckResult")
    fun loadFansRank(uid: Int) {
        // withShowLoading adds the loading indicator, and each success replaces the whole list at
        // once.
        getRepo(UserReposity::class.java).getFansRank(uid).withShowLoading(this)
            .subscribe({ fansLiveData.value = it }, { it.message?.asToast(getApplication()) })
    }

    @SuppressLint("CheckResult")
    fun follow(fan: GuardianModel) {
        // The follow goes from the signed-in user's id to the fan's uid with an empty last
        // argument, and the reply's message, if any, is toasted.
        getRepo(UserReposity::class.java).followUser(UserInfoManager.getUserId(), "follow", fan.uid, "")
            .subscribe({ it.message?.asToast(getApplication()) }, { it.message?.asToast(getApplication()) })
    }
}
