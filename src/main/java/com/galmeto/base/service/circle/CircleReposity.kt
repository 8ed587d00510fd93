package com.galmeto.base.service.circle

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.bean.CircleModel
import com.galmeto.base.bean.TopSelectBean
import com.galmeto.base.bean.WithLastIdBeen
import com.galmeto.base.ext.filterHttpCode

import okhttp3.RequestBody

/**
 * Each call wraps the matching CircleService request in a SimpleDataSource and returns its
 * observable, passing arguments through unchanged.
 */
class CircleReposity :BaseReposity<CircleService>(){

    fun delFriendCircle(uid: String, timeLineid: String) = SimpleDataSource<Any> {
        filterHttpCode(apiService.delFriendCircle(uid,timeLineid))
    }.getObservable()


    /**
     * fuid is the author of the moment; type 1 likes it and type 2 takes the like back.
     */
    fun fcLikeOrUnlike(uid: Int, fuid: Int, circleId: Int, type: Int) = SimpleDataSource<Any> {
        filterHttpCode(apiService.fcLikeOrUnlike(uid,fuid,circleId,type))
    }.getObservable()


    /**
     * Both pageNo and lastId are forwarded as given, so a caller must supply both. A targetUid
     * of 0 lists everyone's moments, another uid only that user's.
     */
    fun getFriendCircleV2(uid: Int, pageNo: Int, pageSize: Int, lastId: String, targetUid: Int = 0) = SimpleDataSource<WithLastIdBeen<CircleModel>> {
        filterHttpCode(apiService.getFriendCircleV2(uid,pageNo,pageSize,lastId,targetUid))
    }.getObservable()


    fun getTopSelect(uid: Int, pageNo: Int, lastId: String) = SimpleDataSource<WithLastIdBeen<TopSelectBean>> {
        filterHttpCode(apiService.getTopSelect(uid,pageNo,lastId))
    }.getObservable()


    fun pubFriendTimeLine(body: RequestBody) = SimpleDataSource<Any> {
        filterHttpCode(apiService.pubFriendTimeLine(body))
    }.getObservable()
}
