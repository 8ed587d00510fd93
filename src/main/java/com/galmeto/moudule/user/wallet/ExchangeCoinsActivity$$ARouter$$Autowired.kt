/*
 * Copies the "coins" and "pearl" string extras of the launching intent into
 * ExchangeCoinsActivity's balance fields whenever ARouter.inject is called on that activity.
 */
package com.galmeto.moudule.user.wallet

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

open class `ExchangeCoinsActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    public override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute: ExchangeCoinsActivity = `object` as ExchangeCoinsActivity
        // With no extras the field is left as it is, and with extras getString falls back to the
        // current value when the key is missing, so in both cases the field keeps whatever it
        // held.
        substitute.coinBalance = if (
                substitute.getIntent().getExtras() == null
        ) substitute.coinBalance else substitute.getIntent().getExtras()!!.getString(
                "coins", substitute.coinBalance
        )
        substitute.pearlBalance = if (substitute.getIntent().getExtras() == null)
            substitute.pearlBalance else substitute.getIntent().getExtras()!!.getString(
                "pearl", substitute.pearlBalance
        )
    }
}
