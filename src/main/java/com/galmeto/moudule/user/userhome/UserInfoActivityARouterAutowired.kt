/*
 * Fills UserInfoActivity.targetUid from the launching intent's extras when ARouter injection runs;
 * with no extras the current value is kept.
 */
package com.galmeto.moudule.user.userhome

import android.util.Log
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `UserInfoActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
    val substitute = target as UserInfoActivity
    val extras = substitute.intent.extras
    // Passing the current value as default means a missing key leaves targetUid unchanged.
    val targetUid = if (null == extras) substitute.targetUid else extras.getString("targetUid", substitute.targetUid)
    if (null == targetUid) {
      Log.e("ARouter::", "The field 'targetUid' is null, in class '" + UserInfoActivity::class.java.name + "!")
    } else {
      substitute.targetUid = targetUid
    }
  }
}
