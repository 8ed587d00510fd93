package com.quararen.beautify

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData

/**
 * 包名：com.quararen.beautify
 */
class BeautityMaterialVm(application: Application) : AndroidViewModel(application) {


    /**
     * Each LiveData is created on first access and carries untyped values.
     */
    val groupMaterialInfoLiveData by lazy {
        MutableLiveData<Any>()
    }

    val downMaterialInfo by lazy {
        MutableLiveData<Any>()
    }
}
