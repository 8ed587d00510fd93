/*
 * View model for the settings screen: it runs the version check through ConfigReposity and
 * publishes the returned UpdateBean on updataLiveData for the activity to observe. It also acts as
 * an auth listener; an error that has a message becomes a toast, and a success does nothing. The
 * three LiveData objects are created lazily on first access.
 */
package com.galmeto.moudule.user.setting

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.IActivityHandler
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.share.UAuthListener
import com.quararen.share.ULoginBean
import com.galmeto.base.bean.UpdateBean
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.service.config.ConfigReposity

import io.reactivex.functions.Consumer

import java.lang.ref.WeakReference

class SettingViewModel(application: Application) : BaseViewModel(application), UAuthListener {

    /**
     * Weak, so a view model that outlives its activity does not keep that activity in memory.
     */
    private var activityHandlerRef: WeakReference<IActivityHandler>? = null
    fun setActivityHandler(contextHandler: IActivityHandler) {
        activityHandlerRef = WeakReference<IActivityHandler>(contextHandler)
    }

    override fun onError(errorCode: Int, msg: String?) {
        msg?.let {
            msg.asToast(getApplication())
        }
    }

    override fun onSuccess(bean: ULoginBean?) {

    }

    /**
     * Each holder is built on first access through the delegated properties below.
     */
    private val updateLazy = lazy { MutableLiveData<UpdateBean>() }
    private val loginOutLazy = lazy { MutableLiveData<Unit>() }
    private val bindWxLazy = lazy { MutableLiveData<Unit>() }

    val bindWxLiveData: MutableLiveData<Unit> by bindWxLazy
    val loginOutLiveData: MutableLiveData<Unit> by loginOutLazy
    val updataLiveData: MutableLiveData<UpdateBean> by updateLazy

    @SuppressLint("CheckResult")
    fun checkUpdata() {
        // The request goes through withShowLoading with this view model before subscribing; a
        // failure reaches the empty consumer and leaves updataLiveData unchanged, so the screen
        // shows nothing for it.
        getRepo(ConfigReposity::class.java).getVersion("android", "new")
            .withShowLoading(this)
            .subscribe(Consumer {
                updataLiveData.value = it
            }, Consumer<Throwable> { })
    }

}
