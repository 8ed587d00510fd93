/*
 * Fills CommonVideoListActivity's autowired fields from the intent that launched it. inject casts
 * the target, copies the serializable "video_lists" list when present or logs an error and keeps
 * the default, then reads "position".
 */
package com.galmeto.imglist.video

import android.util.Log

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

import com.galmeto.base.bean.PlayAble

// ARouter locates this injector by the activity's class name plus "$$ARouter$$Autowired"
class `CommonVideoListActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any other target type throws ClassCastException here.
        val substitute = `object` as CommonVideoListActivity
        val videoList = substitute.intent.getSerializableExtra("video_lists")
                as java.util.ArrayList<PlayAble>?
        if (videoList == null) {
            Log.e("ARouter::", "The field 'videoList' is null, in class '"
                    + CommonVideoListActivity::class.java.name + "!")
        } else {
            substitute.videoList = videoList
        }
        // The field's current value is the fallback, so a missing extra keeps 0.
        substitute.position = substitute.intent.getIntExtra("position", substitute.position)
    }

}
