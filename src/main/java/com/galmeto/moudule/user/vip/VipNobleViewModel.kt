/*
 * Holds the honor data behind a read-only LiveData for the pages to observe, and reads the user's
 * VIP level from the cached user info for their comparisons.
 */
package com.galmeto.moudule.user.vip

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galmeto.base.bean.ViphonorModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.quararen.frame.mvvm.architecture.BaseViewModel

/** The noble ranks of the VIP/noble screen, shared by its fragments. */
class VipNobleViewModel(application: Application) : BaseViewModel(application) {
    private val vipHonorData = MutableLiveData<ViphonorModel>()

    fun getVipHonorData(): LiveData<ViphonorModel> = vipHonorData

    /** The user's VIP level, 0 without one. */
    fun getUserLevel(): Int = UserInfoManager.getUserInfo()?.vip?.level?.toIntOrNull() ?: 0

    @SuppressLint("CheckResult")
    fun loadVipHonor() {
        // A failure leaves the LiveData unset, so the pages stay blank and only a toast appears.
        getRepo(UserReposity::class.java).getVipHonor()
            .subscribe({ vipHonorData.value = it }, { it.message?.asToast(getApplication()) })
    }
}
