package com.galmeto.base.service.recharge

/** Why a recharge page is opened: from the gift panel, for lack of coins, or from the sanguo game. */
enum class RechargeType { Gift, GiftCoinLack, LackCoin, SANGUO }
