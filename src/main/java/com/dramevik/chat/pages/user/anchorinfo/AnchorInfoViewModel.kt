/*
 * Loads an anchor's profile and the share QR code through HttpAction and publishes each result to
 * its own LiveData. Requests run on the io scheduler and deliver on the main thread, so LiveData
 * values are set there. A failure that carries a message is shown through showErrorMessage and
 * leaves the LiveData unchanged.
 */
package com.dramevik.chat.pages.user.anchorinfo

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.quararen.datasource.FetchStrategy
import com.dramevik.chat.base.BaseViewModel
import com.dramevik.chat.ext.showErrorMessage
import com.dramevik.chat.http.HttpAction
import com.dramevik.chat.model.AnchorInfo
import com.dramevik.chat.model.RqCode
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AnchorInfoViewModel(application: Application): BaseViewModel(application) {

    val uInfoLivedata by lazy {
        MutableLiveData<AnchorInfo>()
    }

    val getShareQrcodeLiveData by lazy {
        MutableLiveData<RqCode>()
    }

    init {
        // The QR request starts when the view model is built; LiveData keeps the last value, so
        // observers added later still receive it.
        fetcherRqCode()
    }

    @SuppressLint("CheckResult")
    private fun fetcherRqCode() {
        HttpAction.getInstance().fetchShareQrcode()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    getShareQrcodeLiveData.value = it
                }, { t ->
                    t.message?.let { showErrorMessage(it) }
                })
    }

    @SuppressLint("CheckResult")
    fun getProfileHomePage(anchorUid: String, forceReload: Boolean) {
        // Each call starts a new request, and every emitted result replaces the current profile
        // value.
        HttpAction.getInstance().fetchAnchorInfo(anchorUid, forceReload, FetchStrategy.CacheQuickUi, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ info ->
                    uInfoLivedata.value = info
                }, { t ->
                    t.message?.let { showErrorMessage(it) }
                })
    }
}
