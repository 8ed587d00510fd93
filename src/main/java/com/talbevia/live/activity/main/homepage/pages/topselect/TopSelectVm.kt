/*
 * Fetches one page of top-select posts through CircleReposity and posts the list, or null on
 * error, to topSelectLiveData for the fragment to observe.
 */
package com.talbevia.live.activity.main.homepage.pages.topselect

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.TopSelectBean
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.circle.CircleReposity

class TopSelectVm(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {

    val topSelectLiveData: MutableLiveData<List<TopSelectBean>> by lazy {
        MutableLiveData<List<TopSelectBean>>()
    }


    /**
     * Paging cursor that starts at "0", is sent with every request, and is replaced only by a
     * successful response's lastId.
     */
    var lastId = "0"

    @SuppressLint("CheckResult")
    fun fetchTopSelect(pageNo: Int) {
        getRepo(CircleReposity::class.java)
                .getTopSelect(UserInfoManager.getUserId(), pageNo, lastId)
                .subscribe({
                    lastId = it.lastId
                    topSelectLiveData.value = it.data
                }, {
                    // Null signals the error to the observer, which reports it to the refresh
                    // helper, and the message is also shown as a toast.
                    topSelectLiveData.value = null
                    it.printStackTrace()
                    it.message?.asToast()
                })
    }
}
