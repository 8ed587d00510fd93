/*
 * Runs room repository calls and publishes each result to its own LiveData for observers. Each
 * method subscribes at once and, on success, writes exactly one LiveData. On failure, a matching
 * error consumer from this package shows a toast, and that LiveData keeps its previous value. The
 * methods share no state beyond these holders, so they can be called in any order, and repeating a
 * call replaces the stored value.
 */
package com.galmeto.live.room.struggle

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.LhdHistoryModel
import com.galmeto.base.bean.LhdBetModel
import com.galmeto.base.bean.LhdGameTimeModel
import com.galmeto.base.bean.LhdWinModel
import com.galmeto.base.bean.SanguoBean
import com.galmeto.base.bean.ZjhRankBean
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity

import io.reactivex.functions.Consumer

class StruggleViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Each holder is created on first access, whether by an observer or by the load method that
     * writes it, and starts with no value.
     */
    val gameTimeLiveData by lazy { MutableLiveData<LhdGameTimeModel>() }
    val historyLiveData by lazy { MutableLiveData<LhdHistoryModel>() }
    val lhdBetLiveData by lazy { MutableLiveData<LhdBetModel>() }
    val lhdInitCoinLiveData by lazy { MutableLiveData<CommonParseModel<SanguoBean>>() }
    val lhdRankLogLiveData by lazy { MutableLiveData<List<ZjhRankBean>>() }
    val sanguoTimeLiveData by lazy { MutableLiveData<CommonListResult<String>>() }
    val winCoinLiveData by lazy { MutableLiveData<LhdWinModel>() }

    /**
     * CheckResult is suppressed because the Disposable returned by subscribe is dropped; every
     * method below follows the same pattern.
     */
    @SuppressLint("CheckResult")
    fun loadGameTime(liverId: String) {
        getRepo(RoomReposity::class.java)
            .getRoomGameTime(liverId)
            .subscribe(Consumer {
                // setValue only works on the main thread, so the repository stream must deliver
                // its result there.
                gameTimeLiveData.value = it
            }, GetGameTimeErrorConsumer)
    }

    @SuppressLint("CheckResult")
    fun loadInitCoin(auid: String) {
        // The caller passes only auid; the user id comes from UserInfoManager and is converted to
        // a string each time this runs.
        getRepo(RoomReposity::class.java)
            .getLhdInitCoin(auid, UserInfoManager.userId.toString())
            .subscribe(Consumer {
                lhdInitCoinLiveData.value = it
            }, GetInitCoinErrorConsumer)
    }

    @SuppressLint("CheckResult")
    fun lhdHistory(auid: String) {
        getRepo(RoomReposity::class.java)
            .getLhdHistory(auid)
            .subscribe(Consumer {
                historyLiveData.value = it
            }, LhdHistoryErrorConsumer)
    }

    @SuppressLint("CheckResult")
    fun lhdRankList(auid: String) {
        getRepo(RoomReposity::class.java)
            .getLhdRankLog(auid)
            .subscribe(Consumer {
                lhdRankLogLiveData.value = it
            }, LhdRankListErrorConsumer)
    }

    @SuppressLint("CheckResult")
    fun getSanguoTime() {
        getRepo(RoomReposity::class.java)
            .getSanguoTime()
            .subscribe(Consumer {
                sanguoTimeLiveData.value = it
            }, GetSanguoTimeErrorConsumer)
    }

    @SuppressLint("CheckResult")
    fun loadWinCoin(auid: String, uid: String) {
        // Unlike loadInitCoin and placeBet, both ids come from the caller rather than from
        // UserInfoManager.
        getRepo(RoomReposity::class.java)
            .getWinCoin(auid, uid)
            .subscribe(Consumer {
                winCoinLiveData.value = it
            }, GetWinCoinErrorConsumer)
    }

    @SuppressLint("CheckResult")
    fun placeBet(auid: String, idx: Int, amount: String, coinNum: Int) {
        // idx, amount and coinNum are passed through unchanged, and the current user id is
        // inserted right after auid, as in loadInitCoin.
        getRepo(RoomReposity::class.java)
            .getLhdChipin(
                auid,
                UserInfoManager.userId.toString(),
                idx,
                amount,
                coinNum
            )
            .subscribe(Consumer {
                lhdBetLiveData.value = it
            }, GetLhdChipinErrorConsumer)
    }

}
