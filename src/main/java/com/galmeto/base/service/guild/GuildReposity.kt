package com.galmeto.base.service.guild

import com.galmeto.base.bean.ApplyMemberModel
import com.galmeto.base.ext.listFilterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import io.reactivex.Observable

/** Guild calls. */
class GuildReposity : BaseReposity<GuildService>() {

    fun getApplyList(uid: Int): Observable<MutableList<ApplyMemberModel>> = SimpleDataSource {
        apiService.getApplyList(uid).listFilterHttpCode()
    }.getObservable()
}
