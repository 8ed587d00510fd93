/*
 * Retrofit calls for official messages. Both are form-encoded POSTs with the user's uid: one
 * returns the messages as a CommonListResult, the other the unread count as a CommonParseModel of
 * Int.
 */
package com.galmeto.base.service.official

import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.OfficialMsgBean
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The count's data is a bare Int, not a bean.
 */
interface OfficialService {

    /**
     * 官方消息，最新的在前
     */
    @POST("q100/systemmsg")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getOfficialLastMessage(@Field("uid") uid: Int): Observable<CommonListResult<OfficialMsgBean>>

    /**
     * 未读官方消息数
     */
    @POST("q100/unreadSystemmsg")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getUnReadSystemmsg(@Field("uid") uid: Int): Observable<CommonParseModel<Int>>
}
