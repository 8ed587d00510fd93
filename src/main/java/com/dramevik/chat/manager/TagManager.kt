/*
 * Caches the tag list in a singleton that the Holder object creates on first use. getTagList
 * answers from the cache on the caller's thread, or fetches when the cache is empty. fetchTagList
 * keeps the parsed data only when the code is a success, and it delivers the list on the main
 * thread.
 */
package com.dramevik.chat.manager

import com.google.gson.reflect.TypeToken
import com.quararen.json.JsonUtil
import com.quararen.ut.MainThreadHelper
import com.quararen.ut.callback.Callback
import com.dramevik.chat.http.HttpAction
import com.dramevik.chat.http.HttpFunction
import com.dramevik.chat.model.TagItemBean
import com.dramevik.chat.model.base.CommonParseModel
import com.will.web.handle.HttpBusinessCallback

class TagManager private constructor() {

    companion object {
        fun getInstance(): TagManager {
            return Holder.instance
        }
    }

    private var tagItems: List<TagItemBean>? = null

    private object Holder {
        val instance: TagManager = TagManager()
    }

    fun getTagList(callback: Callback<List<TagItemBean>>) {
        // An empty cache starts a fetch and returns. The callback then runs only if the request
        // succeeds with non-null data, so a failed fetch never calls it.
        tagItems ?: let {
            fetchTagList(callback)
            return
        }
        callback.onResult(tagItems!!)
    }

    fun fetchTagList(callback: Callback<List<TagItemBean>>?) {
        HttpAction.getInstance().fetchBanner(object : HttpBusinessCallback() {
            override fun onSuccess(response: String) {
                super.onSuccess(response)
                val type = object : TypeToken<CommonParseModel<List<TagItemBean>>>() {
                }.type
                val model = JsonUtil.fromJson<CommonParseModel<List<TagItemBean>>>(response, type) ?: return
                if (HttpFunction.isSuccessCode(model.code).not()) return
                tagItems = model.data
                MainThreadHelper.post(Runnable {
                    callback?.onResult(tagItems ?: return@Runnable)
                })
            }
        })
    }
}
