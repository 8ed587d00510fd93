/*
 * Fetches leaderboard and PK ranking data from LiveReposity for the current user and publishes it
 * through LiveData. Both loaders show a loading state while the request runs. Successful results
 * go to their own LiveData, and failures are toasted and signalled on a single error LiveData
 * shared by both loaders. Screens start a load and then observe the matching getter.
 */
package com.talbevia.live.activity.ranklist

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.PKRankModel
import com.galmeto.base.bean.RankingListModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.live.LiveReposity

import io.reactivex.functions.Consumer

class RankingListViewModel(application: Application) :BaseViewModel(application){
    /**
     * Lazily created, so the LiveData exists from the first getter call or load, whichever comes
     * first.
     */
    private val rankListLiveData by lazy { MutableLiveData<CommonListResult<RankingListModel>>() }
    private val pkRankLiveData by lazy { MutableLiveData<CommonParseModel<PKRankModel>>() }
    /**
     * Shared by loadRankList and loadPkRank, so an observer cannot tell which request failed.
     */
    private val rankListLiveErrorData by lazy { MutableLiveData<Unit>() }

    @SuppressLint("CheckResult")
    fun loadRankList(posi:String,type:String){
        getRepo(LiveReposity::class.java).getRankingList(UserInfoManager.getUserId(),posi,type)
            .withShowLoading(this)
            .subscribe(object : Consumer<CommonListResult<RankingListModel>>{
                override fun accept(t: CommonListResult<RankingListModel>?) {
                    rankListLiveData.value = t
                }
            }, object :Consumer<Throwable>{
                override fun accept(t: Throwable?) {
                    // A throwable without a message skips the toast, but observers are still
                    // signalled with Unit.
                    t?.message?.asToast(getApplication())
                    rankListLiveErrorData.value = Unit
                }
            })
    }

    @SuppressLint("CheckResult")
    fun loadPkRank(type:String){
        getRepo(LiveReposity::class.java).getPKRanking(UserInfoManager.getUserId(),type)
            .withShowLoading(this)
            .subscribe(object : Consumer<CommonParseModel<PKRankModel>>{
                override fun accept(t: CommonParseModel<PKRankModel>?) {
                    pkRankLiveData.value = t
                }
            }, object :Consumer<Throwable>{
                override fun accept(t: Throwable?) {
                    t?.message?.asToast(getApplication())
                    rankListLiveErrorData.value = Unit
                }
            })
    }

    fun getPkRankLiveData2():MutableLiveData<CommonParseModel<PKRankModel>>{
        return pkRankLiveData
    }

    /**
     * Returns the mutable instance itself, so callers can also set values on it.
     */
    fun getRankListLiveData2():MutableLiveData<CommonListResult<RankingListModel>>{
        return rankListLiveData
    }

    fun getRankListLiveErrorData2():MutableLiveData<Unit>{
        return rankListLiveErrorData
    }
}
