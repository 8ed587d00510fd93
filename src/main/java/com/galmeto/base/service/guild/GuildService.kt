package com.galmeto.base.service.guild

import com.galmeto.annotation.AutoApi
import com.galmeto.base.bean.ApplyMemberModel
import com.galmeto.base.bean.common.CommonListResult
import com.quararen.renovace2.thread.RenovaceThread
import com.quararen.renovace2.thread.ThreadStrategy
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface GuildService {

    /**
     * 待处理的入会申请（会长和管理员可见）
     */
    @POST("organize/applyList")
    @RenovaceThread(ThreadStrategy.MAIN)
    @FormUrlEncoded
    @AutoApi
    fun getApplyList(@Field("uid") uid: Int): Observable<CommonListResult<ApplyMemberModel>>
}
