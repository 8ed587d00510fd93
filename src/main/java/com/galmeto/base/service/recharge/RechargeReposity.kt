/*
 * Wraps RechargeService calls in SimpleDataSource observables that unwrap each reply to its data.
 */
package com.galmeto.base.service.recharge

import com.galmeto.base.bean.GiftBagModel
import com.galmeto.base.bean.GoogleConinsModel
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.helper.UserInfoManager
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity

/** Recharge calls; getBagInfo acts for the signed-in user. */
class RechargeReposity : BaseReposity<RechargeService>() {

    fun getBagInfo(sign: String) = SimpleDataSource<GiftBagModel> {
        // The uid comes from UserInfoManager inside the source, so callers pass only sign.
        filterHttpCode(apiService.getBagInfo(UserInfoManager.getUserId(), sign))
    }.getObservable()

    fun googlepaytransaction(uid: String, receipt: String, sku: String, inappSignature: String) =
        SimpleDataSource<GoogleConinsModel> {
            // All four values are passed on unchanged; uid is a String here, though getBagInfo
            // sends an Int.
            filterHttpCode(apiService.googlepaytransaction(uid, receipt, sku, inappSignature))
        }.getObservable()
}
