/*
 * Sends a join-family request for the signed-in user with the given code and publishes the
 * returned JoinFamilyModel. The call passes through withShowLoading with this view model, and
 * errors only pass their message to asToast.
 */
package com.galmeto.moudule.user.family

import android.annotation.SuppressLint
import android.app.Application
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.JoinFamilyModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.moudule.user.R

class FamilyViewModel(application: Application) : BaseViewModel(application) {

    val joinfamilyLiveData: MutableLiveData<JoinFamilyModel> by lazy { MutableLiveData<JoinFamilyModel>() }

    @SuppressLint("CheckResult")
    fun joinFamily(code: String) {
        getRepo(UserReposity::class.java).joinfamily(UserInfoManager.getUserId(), code)
            .withShowLoading(this)
            .subscribe({
                // The model is stored first, then a short Toast with tips_inform_family is shown;
                // on error no LiveData value is set.
                this.joinfamilyLiveData.value = it
                Toast.makeText(getApplication<Application>(), R.string.tips_inform_family, Toast.LENGTH_SHORT).show()
            }, { it.message?.asToast(getApplication<Application>()) })
    }

}
