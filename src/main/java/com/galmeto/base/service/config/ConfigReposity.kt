/*
 * Wraps each ConfigService endpoint in a SimpleDataSource and returns its observable, with
 * apiService supplied by BaseReposity<ConfigService>. Arguments reach the service unchanged, and
 * each method only picks which filter helper unwraps the raw response. CommonParseModel responses
 * go through filterHttpCode. CommonListResult responses go through listFilterHttpCode, which lets
 * the source be typed as a plain List. One call keeps its list envelope instead.
 */
package com.galmeto.base.service.config

import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity
import com.galmeto.base.bean.ActiveModel
import com.galmeto.base.bean.ActiveTabModel
import com.galmeto.base.bean.BootImg
import com.galmeto.base.bean.ClientConfigModel
import com.galmeto.base.bean.HostConfig
import com.galmeto.base.bean.IsRechargeModel
import com.galmeto.base.bean.Switch
import com.galmeto.base.bean.UpdateBean
import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.galmeto.base.ext.listOnlyFilterHttpCode

class ConfigReposity : BaseReposity<ConfigService>() {


    /**
     * Typed as List<ActiveTabModel> rather than CommonListResult because listFilterHttpCode is
     * applied to the list response.
     */
    fun activeColumn(uid: Int, cpi: String) = SimpleDataSource<List<ActiveTabModel>> {
        listFilterHttpCode(apiService.activeColumn(uid, cpi))
    }.getObservable()


    fun getActiveModel(uid: Int) = SimpleDataSource<ActiveModel> {
        filterHttpCode(apiService.getActiveModel(uid))
    }.getObservable()


    fun getBootImg() = SimpleDataSource<BootImg> {
        filterHttpCode(apiService.getBootImg())
    }.getObservable()


    fun getClientConfig() = SimpleDataSource<List<ClientConfigModel>> {
        listFilterHttpCode(apiService.getClientConfig())
    }.getObservable()


    fun getHostConfig(url: String) = SimpleDataSource<HostConfig> {
        filterHttpCode(apiService.getHostConfig(url))
    }.getObservable()


    fun getSwitchs(uid: Int, posi: String, v: String) = SimpleDataSource<Switch> {
        filterHttpCode(apiService.getSwitchs(uid, posi, v))
    }.getObservable()


    /**
     * Both values must be given here. The service's own defaults of android and new apply only to
     * callers that call ConfigService directly and leave those arguments out.
     */
    fun getVersion(os: String, n: String) = SimpleDataSource<UpdateBean> {
        filterHttpCode(apiService.getVersion(os, n))
    }.getObservable()


    fun isRecharge(uid: Int) = SimpleDataSource<IsRechargeModel> {
        filterHttpCode(apiService.isRecharge(uid))
    }.getObservable()


    /**
     * listOnlyFilterHttpCode leaves the CommonListResult envelope in place, matching the
     * filterCommonParseModel = false flag on ConfigService.qyWeiXin.
     */
    fun qyWeiXin(uid: Int) = SimpleDataSource<CommonListResult<Any>> {
        listOnlyFilterHttpCode(apiService.qyWeiXin(uid))
    }.getObservable()


    fun savePointMsg(buryPointMsg: String) = SimpleDataSource<Any> {
        filterHttpCode(apiService.savePointMsg(buryPointMsg))
    }.getObservable()


    fun staticBehavior(imei: String, type: Int) = SimpleDataSource<Any> {
        filterHttpCode(apiService.staticBehavior(imei, type))
    }.getObservable()
}
