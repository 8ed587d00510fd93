package com.quararen.frame.mvvm.architecture

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

/**
 * ViewModel of the MVVM frame: reaches the repositories through getRepo and tells its screen when
 * to show the loading dialog or a toast. extras are the screen's intent extras or arguments.
 */
open class BaseViewModel @JvmOverloads constructor(application: Application, val extras: Bundle? = null) :
    AndroidViewModel(application) {

    val showLoadingLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    val showToastLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    val application: Application
        @JvmName("app") get() = getApplication()

    fun <T : BaseReposity<*>> getRepo(clazz: Class<T>): T = ReposityManager.getInstance().getRepository(clazz)
}
