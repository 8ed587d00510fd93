/*
 * Declares the single search endpoint, a form POST of uid and keyword to q101/search whose reply
 * wraps a SearchResultModel in CommonParseModel. SearchReposity fills uid with the signed-in id
 * and unwraps the reply.
 */
package com.galmeto.base.service.search

import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.SearchResultModel
import com.galmeto.base.bean.common.CommonParseModel
import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SearchService {

    /**
     * 搜索用户和直播间（昵称或 ID）
     */
    @POST("q101/search")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun search(@Field("uid") uid: Int, @Field("keyword") keyword: String): Observable<CommonParseModel<SearchResultModel>>
}
