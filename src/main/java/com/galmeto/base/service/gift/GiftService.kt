/*
 * Retrofit calls for gifts. Each is a form-encoded POST with the user's uid, answered with the
 * gift list, the coins left, the backpack props, or the outcome of using a prop.
 */
package com.galmeto.base.service.gift

import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.CoinModel
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.bean.PackbackPropModel
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Only rucksack answers with a CommonListResult, which its repository unwraps with the list
 * filter. useprop sends the host as liverid and the prop as prid, and its data is left as Any.
 */
interface GiftService {

    /**
     * 礼物列表
     */
    @POST("gift/giftList")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getGiftList(@Field("uid") uid: Int): Observable<CommonParseModel<GiftModel>>

    /**
     * 剩余金币
     */
    @POST("gift/remainCoin")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getRemainCoin(@Field("uid") uid: Int): Observable<CommonParseModel<CoinModel>>

    /**
     * 背包道具
     */
    @POST("gift/rucksack")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun rucksack(@Field("uid") uid: Int): Observable<CommonListResult<PackbackPropModel>>

    /**
     * 使用背包道具；用完时拒绝
     */
    @POST("gift/useprop")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun useprop(@Field("uid") uid: Int, @Field("liverid") liverId: String, @Field("prid") prid: Int): Observable<CommonParseModel<Any>>
}
