/*
 * Base ViewModel that reaches the hosting UI only through nullable callbacks (fragment manager
 * provider, loading toggle, web transport), which a host sets and later drops with clearCallbacks,
 * so the ViewModel holds no lasting reference to a view. It also offers string and toast helpers
 * backed by the Application context, and a lazily created LiveData used as a close-activity
 * signal.
 */
package com.dramevik.chat.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import com.dramevik.chat.ext.toast
import com.galmeto.base.bean.WebTransportModel

/**
 * ViewModel基类。
 * 非内存泄漏：通过clearCallbacks()，由某些基类方法来统一调用。
 */
open class BaseViewModel : AndroidViewModel {
    private var extras: Bundle?=null

    /**
     * Each host callback stays null until the host sets it and returns to null after
     * clearCallbacks, so anything that reads it through its getter must null-check it.
     */
    private var fragmentManagerProvider: (() -> FragmentManager)? = null
    private var loadingCallback: ((Boolean) -> Unit)? = null
    private var webTransportCallback: ((WebTransportModel) -> Unit)? = null
    /**
     * The LiveData is created on the first getFinishedActivityLiveData2 call, and every later call
     * returns that same instance to all observers.
     */
    private val finishedActivityLiveDataDelegate = lazy { MutableLiveData<Any>() }

    constructor(application: Application) : super(application)


    constructor(application: Application,extras: Bundle?) : super(application) {
        this.extras=extras
    }


    fun setFragmentManagerProvider(provider: (() -> FragmentManager)?) {
        fragmentManagerProvider = provider
    }

    fun setLoadingCallback(callback: ((Boolean) -> Unit)?) {
        loadingCallback = callback
    }

    fun getFragmentManagerProvider(): (() -> FragmentManager)? = fragmentManagerProvider

    fun getWebTransportCallback(): ((WebTransportModel) -> Unit)? = webTransportCallback

    fun getLoadingCallback(): ((Boolean) -> Unit)? = loadingCallback

    fun clearCallbacks() {
        fragmentManagerProvider = null
        loadingCallback = null
        webTransportCallback = null
    }

    fun setWebTransportCallback(callback: ((WebTransportModel) -> Unit)?) {
        webTransportCallback = callback
    }

    fun showToast(@StringRes msg: Int) {
        getApplication<Application>().getString(msg).toast()
    }

    fun getStringById(@StringRes msg: Int):String{
        return getApplication<Application>().getString(msg)
    }

    /**
     * @description 关闭Activity事件的LiveData。
     */
    fun getFinishedActivityLiveData2() = finishedActivityLiveDataDelegate.value
}
