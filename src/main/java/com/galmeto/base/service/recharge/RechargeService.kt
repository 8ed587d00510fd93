/*
 * Retrofit calls for recharge: the exclusive gift bag, looked up by uid and sign, and crediting a
 * Google Play purchase from its receipt, sku and in-app signature.
 */
package com.galmeto.base.service.recharge

import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.GiftBagModel
import com.galmeto.base.bean.GoogleConinsModel
import com.galmeto.base.bean.common.CommonParseModel
import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Both are form-encoded POSTs answered by a CommonParseModel. The purchase call sends receipt and
 * inappSignature as Strings, exactly as the caller gives them.
 */
interface RechargeService {

    /**
     * 充值专属礼包信息
     */
    @POST("activity/getBagInfo")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getBagInfo(@Field("uid") uid: Int, @Field("sign") sign: String): Observable<CommonParseModel<GiftBagModel>>

    /**
     * Google Play 购买入账；同一张收据只入账一次
     */
    @POST("pay/googlepaytransaction")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun googlepaytransaction(
        @Field("uid") uid: String,
        @Field("receipt") receipt: String,
        @Field("sku") sku: String,
        @Field("inappSignature") inappSignature: String
    ): Observable<CommonParseModel<GoogleConinsModel>>
}
