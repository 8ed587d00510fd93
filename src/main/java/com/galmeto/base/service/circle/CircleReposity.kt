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


    fun fcLikeOrUnlike(uid: Int, circle_id: Int, type: Int, url: Int) = SimpleDataSource<Any> {
        filterHttpCode(apiService.fcLikeOrUnlike(uid,circle_id,type,url))
    }.getObservable()


    /**
     * Both pageNo and lastId are forwarded as given, so a caller must supply both.
     */
    fun getFriendCircleV2(uid: Int, pageNo: Int, pageSize: Int, lastId: String) = SimpleDataSource<WithLastIdBeen<CircleModel>> {
        filterHttpCode(apiService.getFriendCircleV2(uid,pageNo,pageSize,lastId))
    }.getObservable()


    fun getTopSelect(uid: Int, pageSize: Int, lastId: String) = SimpleDataSource<WithLastIdBeen<TopSelectBean>> {
        filterHttpCode(apiService.getTopSelect(uid,pageSize,lastId))
    }.getObservable()


    fun pubFriendTimeLine(body: RequestBody) = SimpleDataSource<Any> {
        filterHttpCode(apiService.pubFriendTimeLine(body))
    }.getObservable()
}
