/*
 * Reads the media_pub_type int extra from the target activity's intent into mediaPubType, keeping
 * its current value when the extra is missing.
 */
package com.galmeto.moudule.user.circle

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CircleCreateActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Throws if called with anything other than a CircleCreateActivity.
        val substitute = target as CircleCreateActivity
        substitute.mediaPubType = substitute.intent.getIntExtra("media_pub_type", substitute.mediaPubType)
    }

}
