/*
 * Exposes backpack prop requests from GiftReposity as LiveData. loadBackpack posts the fetched
 * list or signals backpackError. useBackpackItem posts the used model or signals useBackpackerror.
 * The error streams carry Unit, so observers learn only that a failure happened, not why.
 */
package com.galmeto.lib_giftview.fragment

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.PackbackPropModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.gift.GiftReposity

import io.reactivex.functions.Consumer

class BackPackViewModel(application: Application) : BaseViewModel(application) {
    val backpackList: MutableLiveData<List<PackbackPropModel>> by lazy {
        MutableLiveData<List<PackbackPropModel>>()
    }
    val backpackError: MutableLiveData<Unit> by lazy {
        MutableLiveData<Unit>()
    }

    val useBackpack: MutableLiveData<PackbackPropModel> by lazy {
        MutableLiveData<PackbackPropModel>()
    }
    val useBackpackerror: MutableLiveData<Unit> by lazy {
        MutableLiveData<Unit>()
    }

    @SuppressLint("CheckResult")
    fun loadBackpack() {
        getRepo(GiftReposity::class.java).rucksack(UserInfoManager.getUserId())
            .subscribe(Consumer {
                // Assigning value calls setValue, which LiveData accepts only on the main thread.
                backpackList.value = it
            }, Consumer {
                backpackError.value = Unit
            })
    }

    @SuppressLint("CheckResult")
    fun useBackpackItem(liverId: String, prid: String, model: PackbackPropModel) {
        getRepo(GiftReposity::class.java).useprop(
            UserInfoManager.getUserId(),
            liverId,
            prid.toInt()
        ).subscribe(Consumer {
            // Posts the model that was passed in rather than the server response, so observers get
            // back the same item they asked to use.
            useBackpack.value = model
        }, Consumer {
            useBackpackerror.value = Unit
        })
    }
}
