/*
 * Holds two LiveData streams of untyped values. Each is created on first access and then shared by
 * every observer of this view model.
 */
package com.quararen.beautify

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

/**
 * 包名：com.quararen.beautify
 */
class BeautityMaterialVm(application: Application) : AndroidViewModel(application) {


    val groupMaterialInfoLiveData by lazy {
        MutableLiveData<Any>()
    }

    val downMaterialInfo by lazy {
        MutableLiveData<Any>()
    }
}
