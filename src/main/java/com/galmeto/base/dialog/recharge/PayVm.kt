/*
 * Connects two repository calls to LiveData that the payment dialog observes. Each call subscribes
 * to an Rx result and stores it in a lazily created LiveData. On error it only prints the stack
 * trace, so observers see no change.
 */
package com.galmeto.base.dialog.recharge

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.GoogleConinsModel
import com.galmeto.base.bean.GoogleOrderModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.recharge.RechargeReposity
import com.galmeto.base.service.user.UserReposity

class PayVm(application: Application) : BaseViewModel(application) {

    val googleOrderLiveData by lazy { MutableLiveData<GoogleOrderModel>() }

    val googleConinsLiveData by lazy { MutableLiveData<GoogleConinsModel>() }

    @SuppressLint("CheckResult")
    fun googlepaytransaction(receipt: String, sku: String, inappSignature: String) {
        // Sends the user id as a string together with the Play receipt, sku and signature; the
        // reply becomes googleConinsLiveData's value.
        getRepo(RechargeReposity::class.java)
            .googlepaytransaction(
                UserInfoManager.getUserId().toString(), receipt, sku, inappSignature
            ).subscribe({
                googleConinsLiveData.value = it
            }, {
                it.printStackTrace()
            })
    }

    @SuppressLint("CheckResult")
    fun qygoogleorderlist() {
        // Fetches the pack list; on success it replaces googleOrderLiveData's value, and the
        // dialog's observer rebuilds the grid from it.
        getRepo(UserReposity::class.java).qygoogleorderlist().subscribe({
            googleOrderLiveData.value = it
        }, {
            it.printStackTrace()
        })


    }

}
