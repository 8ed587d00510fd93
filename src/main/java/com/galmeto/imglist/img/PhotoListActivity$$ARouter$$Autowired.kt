/*
 * Fills PhotoListActivity's routed fields from its launching intent: the image list from the
 * serializable extra "img_lists" and the start page from the int extra "position". A missing list
 * is only logged and the field keeps its default; a missing position keeps the current value.
 */
package com.galmeto.imglist.img

import android.util.Log

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.galmeto.base.bean.ImgWatchWrap

class `PhotoListActivity$$ARouter$$Autowired` :ISyringe{

    private var serializationService: SerializationService? = null

    override fun inject(o: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The object must be a PhotoListActivity, or the cast throws.
        val substitute = o as PhotoListActivity
        val imgLists = substitute.intent.getSerializableExtra("img_lists") as ArrayList<ImgWatchWrap>?
        if (null == imgLists) {
            Log.e("ARouter::", "The field 'imgs' is null, in class '" + PhotoListActivity::class.java.name + "!")
        } else {
            substitute.imgLists = imgLists
        }
        substitute.position = substitute.intent.getIntExtra("position", substitute.position)
    }
}
