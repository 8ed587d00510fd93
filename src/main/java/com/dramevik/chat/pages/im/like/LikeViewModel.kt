/*
 * Fetches one page of like messages through HttpAction and publishes it on likeMsgLiveData for the
 * activity to observe.
 */
package com.dramevik.chat.pages.im.like

import android.app.Application
import androidx.lifecycle.MutableLiveData
import android.os.Bundle
import com.dramevik.chat.base.BaseViewModel
import com.dramevik.chat.http.HttpAction
import com.dramevik.chat.http.HttpVmMonitor
import com.dramevik.chat.model.LikeMsg

class LikeViewModel(application: Application, bundle: Bundle?) : BaseViewModel(application, bundle) {
    fun getLikeMsg(page: Int) {
        // Success posts the parsed list; failure posts null, which the observing activity treats
        // as a fetch error.
        val call = HttpVmMonitor<List<LikeMsg>>(HttpVmMonitor.listType(LikeMsg::class.java), {
            likeMsgLiveData.value = it
        }, {
            likeMsgLiveData.value = null
        })
        HttpAction.getInstance().fetchAbCallback(call)
    }

    val likeMsgLiveData: MutableLiveData<List<LikeMsg>> by lazy { MutableLiveData<List<LikeMsg>>() }

}
