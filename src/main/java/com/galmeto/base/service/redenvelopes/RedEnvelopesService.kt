/*
 * Retrofit calls for red packets in a live room: sending one into the host's room (liverid) with a
 * coin amount and num, and grabbing one by its flag.
 */
package com.galmeto.base.service.redenvelopes

import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.bean.RoomRedpackOpenResult
import com.galmeto.base.bean.common.CommonParseModel
import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Both are form-encoded POSTs answered by a CommonParseModel, and the grab reply's data is a
 * RoomRedpackOpenResult. All ids except liverid and flag are Ints.
 */
interface RedEnvelopesService {

    /**
     * 在直播间发红包：扣金币，不足时拒绝
     */
    @POST("redpacket/sendRoomRedPack")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun sendRoomRedPack(
        @Field("uid") uid: Int,
        @Field("liverid") liverId: String,
        @Field("coin") coin: Int,
        @Field("num") num: Int
    ): Observable<CommonParseModel<RedpacketModel>>

    /**
     * 抢直播间红包；每人只能抢一次
     */
    @POST("redpacket/openRoomRedPack")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun openRoomRedPack(@Field("uid") uid: Int, @Field("flag") flag: String): Observable<CommonParseModel<RoomRedpackOpenResult>>
}
