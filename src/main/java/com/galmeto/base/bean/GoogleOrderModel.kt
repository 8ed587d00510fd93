package com.galmeto.base.bean

/** The coin packages sold through Google Play: coins, price in US dollars and the Play product id. */
class GoogleOrderModel {
    var list: List<ListBean>? = null

    class ListBean {
        var coin: String = ""
        var usd: String = ""
        var google_id: String = ""
    }
}
