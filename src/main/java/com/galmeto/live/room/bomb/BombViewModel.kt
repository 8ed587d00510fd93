/*
 * Drives the bomb betting game screen by sending each user action or refresh to a repository call
 * and publishing the reply into a matching LiveData that the UI observes. Every method follows one
 * pattern: it gets the repository by class, passes the current user id where the call needs it,
 * subscribes, and on success assigns the result to its own LiveData. Failures never reach
 * observers. Only placeBomb and loadSanguoTime show them as a toast; the rest print the stack
 * trace. No method here depends on another's result, so they may be called in any order.
 */
package com.galmeto.live.room.bomb

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.BombResultBean
import com.galmeto.base.bean.BombBetBean
import com.galmeto.base.bean.BombRecordBean
import com.galmeto.base.bean.MyWalletModel
import com.galmeto.base.bean.RewordBean
import com.galmeto.base.bean.SanguoBean
import com.galmeto.base.bean.ZjhRankBean
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity
import com.galmeto.base.service.user.UserReposity

class BombViewModel(application: Application) :
    BaseViewModel(application) {

    /**
     * Each LiveData is created lazily on first access, by an observer or by a success callback. It
     * holds only the latest reply and keeps its last value when a later request fails.
     */
    val walletLiveData by lazy { MutableLiveData<MyWalletModel>() }

    val remainCoinLiveData by lazy { MutableLiveData<BombBetBean>() }

    val nowTimeLiveData by lazy { MutableLiveData<CommonListResult<String>>() }

    val bombBeanLiveData by lazy { MutableLiveData<CommonParseModel<SanguoBean>>() }

    val bombResultLiveData by lazy { MutableLiveData<BombResultBean>() }


    val bombRewordLiveData by lazy { MutableLiveData<RewordBean>() }

    val bombRecordLiveData by lazy { MutableLiveData<BombRecordBean>() }


    val bombRankLogLiveData by lazy { MutableLiveData<List<ZjhRankBean>>() }


    /**
     * 投注炸弹币
     */
    @SuppressLint("CheckResult")
    fun placeBomb(camp: String, amount: String, auid: String) {
        // The user id is turned into a string before sending, while camp, amount and auid are
        // passed through as given, with no check here.
        getRepo(RoomReposity::class.java).betBombMoney(
            UserInfoManager.getUserId().toString(),
            camp, amount, auid
        ).subscribe(
            {
                // Assigning value directly means this callback must run on the main thread, as
                // LiveData.setValue requires.
                remainCoinLiveData.value = it
            },
            {
                // A failed bet shows the error message to the user. The LiveData is left
                // unchanged, so observers see no update.
                ToastUtil.show(AppCache.getContext(), it.message)
            }
        )
    }

    /**
     * 获取历史投注列表
     */
    @SuppressLint("CheckResult")
    fun loadBombRecord() {
        // Unlike the other loaders, this request sends no user id.
        getRepo(RoomReposity::class.java).getBombRecord().subscribe(
            {
                bombRecordLiveData.value = it
            },
            {
                it.printStackTrace()
            }
        )
    }

    /**
     * 获取炸弹币结果
     */
    @SuppressLint("CheckResult")
    fun loadBombResult() {
        getRepo(RoomReposity::class.java).getBombResult(
            UserInfoManager.getUserId().toString()
        ).subscribe(
            {
                bombResultLiveData.value = it
            },
            {
                it.printStackTrace()
            }
        )
    }

    /**
     * 获取炸弹币收益情况
     */
    @SuppressLint("CheckResult")
    fun loadBombReword() {
        getRepo(RoomReposity::class.java).getBombReword(
            UserInfoManager.getUserId().toString()
        ).subscribe(
            {
                bombRewordLiveData.value = it
            },
            {
                it.printStackTrace()
            }
        )
    }

    /**
     * 获取钱包数据
     */
    @SuppressLint("CheckResult")
    fun loadMyWallet() {
        getRepo(UserReposity::class.java).getMyWallet(UserInfoManager.getUserId().toString())
            .subscribe(
                {
                    walletLiveData.value = it
                },
                {
                    it.printStackTrace()
                }
            )
    }


    /**
     * 刷新炸弹币当前时间戳
     */
    @SuppressLint("CheckResult")
    fun loadSanguoTime() {
        getRepo(RoomReposity::class.java).getSanguoTime().subscribe(
            {
                nowTimeLiveData.value = it
            },
            {
                // On this failure the user sees a fixed message and the stack trace is also
                // printed, so the failure is both shown and logged.
                ToastUtil.show(AppCache.getContext(), "获取游戏配置失败，请重新进入游戏")
                it.printStackTrace()
            }
        )
    }


    /**
     * 开始游戏
     */
    @SuppressLint("CheckResult")
    fun startGame() {
        getRepo(RoomReposity::class.java).startBombGame(
            UserInfoManager.getUserId().toString()
        ).subscribe(
            {
                // The reply stays wrapped in CommonParseModel, so observers must unwrap the
                // SanguoBean themselves.
                bombBeanLiveData.value = it
            },
            {
                it.printStackTrace()
            }
        )
    }

    /**
     * 获取主播的排行记录
     */
    @SuppressLint("CheckResult")
    fun loadBombRankLog(auid: String) {
        // The rank log is requested by the given auid, not by the current user id.
        getRepo(RoomReposity::class.java).getBombRankLog(auid).subscribe(
            {
                bombRankLogLiveData.value = it
            },
            {
                it.printStackTrace()
            }
        )
    }

}
