/*
 * Wraps each GiftService call in a SimpleDataSource and hands out its observable. filterHttpCode
 * turns a wrapped reply into its data, and listFilterHttpCode turns the backpack's list reply into
 * the list.
 */
package com.galmeto.base.service.gift

import com.galmeto.base.bean.CoinModel
import com.galmeto.base.bean.GiftModel
import com.galmeto.base.bean.PackbackPropModel
import com.galmeto.base.ext.filterHttpCode
import com.galmeto.base.ext.listFilterHttpCode
import com.quararen.datasource.SimpleDataSource
import com.quararen.frame.mvvm.architecture.BaseReposity

/** Gift calls: the gift list, coins left, the backpack and using a prop from it. */
class GiftReposity : BaseReposity<GiftService>() {

    fun getGiftList(uid: Int) = SimpleDataSource<GiftModel> {
        filterHttpCode(apiService.getGiftList(uid))
    }.getObservable()

    fun getRemainCoin(uid: Int) = SimpleDataSource<CoinModel> {
        filterHttpCode(apiService.getRemainCoin(uid))
    }.getObservable()

    fun rucksack(uid: Int) = SimpleDataSource<List<PackbackPropModel>> {
        listFilterHttpCode(apiService.rucksack(uid))
    }.getObservable()

    /**
     * The data is typed Any, so callers learn only whether the prop was used.
     */
    fun useprop(uid: Int, liverId: String, prid: Int) = SimpleDataSource<Any> {
        filterHttpCode(apiService.useprop(uid, liverId, prid))
    }.getObservable()
}
