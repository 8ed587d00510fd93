/*
 * Fetches wallet data through the user repository and publishes each result to a LiveData that
 * observers watch. Each method gets the repository with getRepo, subscribes to one request and
 * writes the success value into its matching LiveData. Errors are printed. Only the shell
 * conversion also shows a toast. The methods share no state beyond these holders, so they can be
 * called in any order.
 */
package com.galmeto.moudule.user.wallet

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.GoogleConinsModel
import com.galmeto.base.bean.GoogleOrderModel
import com.galmeto.base.bean.MyWalletModel
import com.galmeto.base.bean.PearlBean
import com.galmeto.base.bean.ShellToCoinResultModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity

import io.reactivex.functions.Consumer

class MyWalletViewModel(application: Application) : BaseViewModel(application) {
    /**
     * Created on first access, so observers and the success callback always reach the same
     * instance; the same holds for each LiveData below.
     */
    val walletLiveData by lazy {
        MutableLiveData<MyWalletModel>()
    }
    val pearlLiveData by lazy {
        MutableLiveData<List<PearlBean>>()
    }
    val resultLiveData by lazy {
        MutableLiveData<ShellToCoinResultModel>()
    }
    val googleOrderLiveData by lazy {
        MutableLiveData<GoogleOrderModel>()
    }
    val googleConinsLiveData by lazy {
        MutableLiveData<GoogleConinsModel>()
    }

    @SuppressLint("CheckResult")
    fun getCoinList() {
        getRepo(UserReposity::class.java)
            .requestCoinList()
            .subscribe(Consumer {
                // Assigning value must happen on the main thread, so the repository stream has to
                // deliver its result there.
                pearlLiveData.value = it
            }, Consumer {
                it.printStackTrace()
            })
    }


    @SuppressLint("CheckResult")
    fun getMyWallet() {
        getRepo(UserReposity::class.java)
            .getMyWallet("${UserInfoManager.getUserId()}")
            .subscribe(Consumer {
                walletLiveData.value = it
            }, Consumer {
                it.printStackTrace()
            })
    }

    @SuppressLint("CheckResult")
    fun googlepaytransaction(receipt: String, sku: String, inappSignature: String) {
        getRepo(UserReposity::class.java)
            .googlepaytransaction("${UserInfoManager.getUserId()}", receipt, sku, inappSignature )
            .subscribe(Consumer {
                googleConinsLiveData.value = it
            }, Consumer {
                it.printStackTrace()
            })
    }

    @SuppressLint("CheckResult")
    fun qygoogleorderlist() {
        getRepo(UserReposity::class.java)
            .qygoogleorderlist()
            .subscribe(Consumer {
                googleOrderLiveData.value = it
            }, Consumer {
                it.printStackTrace()
            })
    }





    fun convertShellToCoin(shell: String) {
        getRepo(UserReposity::class.java)
            .shellToCoin(UserInfoManager.getUserId(), shell)
            .subscribe(Consumer {
                resultLiveData.value = it
            }, Consumer {
                it.printStackTrace()
                // A toast appears only when the error has a message; a null message skips it and
                // leaves just the printed trace.
                it.message?.asToast(getApplication<Application>())
            })
    }
}
