/*
 * Loads one page of activity tabs for the current user and publishes either the list or an error
 * signal on the two LiveData objects that ActiveActivity observes.
 */
package com.talbevia.live.activity.active

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.ActiveTabModel
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.config.ConfigReposity

class ActiveViewModel(application: Application) : BaseViewModel(application) {

    val activeTabLiveData by lazy { MutableLiveData<List<ActiveTabModel>>() }
    val activeTabErrorLiveData by lazy { MutableLiveData<Unit>() }

    @SuppressLint("CheckResult")
    fun fetchActiveTabs(page: Int) {
        // The page is sent as a string with the user id. The callbacks set value directly, which
        // LiveData allows only on the main thread, so the stream must deliver there.
        getRepo(ConfigReposity::class.java)
                .activeColumn(UserInfoManager.getUserId(), page.toString())
                .withShowLoading(this)
                .subscribe({
                    activeTabLiveData.value = it
                }, {
                    activeTabErrorLiveData.value = Unit
                })
    }

}
