/*
 * The setters fill one request and return the builder for chaining. start builds a client with the
 * call timeout and enqueues the GET; both outcomes pass through the cache under tag before the
 * callback runs on the main thread.
 */
package com.tortenex.spider

import com.quararen.ut.MainThreadHelper
import com.quararen.ut.SpUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Fetches one page and hands its text to the callback on the main thread. With cache on, the last
 * good text of the same tag answers when the page cannot be fetched.
 */
class SpiderBuilder {
    private var timeoutMillis = 10_000L
    private var cache = false
    private var tag = "spider"
    private var callback: SpiderCallback? = null
    private var url = ""

    /**
     * The whole call, from connecting to the last byte, must end within this many milliseconds;
     * the default is 10 000.
     */
    fun timeout(millis: Int) = apply { timeoutMillis = millis.toLong() }
    fun cache(enable: Boolean) = apply { cache = enable }
    fun tag(value: String) = apply { tag = value }
    fun callback(value: SpiderCallback) = apply { callback = value }
    fun url(value: String) = apply { url = value }

    fun start() {
        val client = OkHttpClient.Builder().callTimeout(timeoutMillis, TimeUnit.MILLISECONDS).build()
        val sp = SpUtil.get("spider_cache")
        client.newCall(Request.Builder().url(url).build()).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                val text = response.use { if (it.isSuccessful) it.body?.string() else null }
                // A non-success status or a missing body takes the failure path, so the cached
                // text can answer. Example: a 404 becomes an IOException reading "HTTP 404 for"
                // the url.
                if (text == null) {
                    onFailure(call, IOException("HTTP ${response.code} for $url"))
                    return
                }
                // Builders sharing a tag share one cache slot, and the latest success wins.
                if (cache) sp.putString(tag, text)
                MainThreadHelper.post(Runnable { callback?.onSuccess(text, SpiderDoc(text)) })
            }

            override fun onFailure(call: Call, e: IOException) {
                // With cache off, or nothing stored, onError gets the exception.
                val cached = if (cache) sp.getString(tag) else ""
                MainThreadHelper.post(Runnable {
                    if (cached.isNotEmpty()) callback?.onSuccess(cached, SpiderDoc(cached)) else callback?.onError(e)
                })
            }
        })
    }

    interface SpiderCallback {
        fun onSuccess(response: String?, document: SpiderDoc?)
        fun onError(error: Exception?)
    }
}
