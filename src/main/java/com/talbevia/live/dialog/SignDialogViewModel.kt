/*
 * Sends the sign-in request for the current user and signals success to SignDialog through
 * singLiveData.
 */
package com.talbevia.live.dialog

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity

class SignDialogViewModel(application: Application) : BaseViewModel(application) {

    val singLiveData by lazy { MutableLiveData<Unit>() }

    @SuppressLint("CheckResult")
    fun signIn(){
        val signData = getRepo(UserReposity::class.java).signin(UserInfoManager.getUserId())
        val withShowLoading = signData.withShowLoading(this)
        // Only success posts Unit, and the empty error handler leaves the dialog on its sign
        // panel.
        withShowLoading.subscribe({
        singLiveData.value = Unit
        }, { })
    }
}
