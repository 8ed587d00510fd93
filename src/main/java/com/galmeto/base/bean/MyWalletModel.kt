package com.galmeto.base.bean

/** The user's wallet: coins left. */
class MyWalletModel {
    var coin_remain: String? = null
}
