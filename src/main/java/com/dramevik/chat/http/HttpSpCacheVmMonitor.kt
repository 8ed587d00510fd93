/*
 * Wraps a callback-based request in an Observable that reads and writes a JSON copy of the answer
 * in shared preferences. On each subscription the strategy picks the cache, the network or both. A
 * network answer with data is saved, with its time, before it is emitted. CacheContext.context
 * must be set before the first subscription.
 */
package com.dramevik.chat.http

import android.content.Context
import com.quararen.datasource.FetchStrategy
import com.quararen.datasource.cache.CacheContext
import com.quararen.json.JsonUtil
import com.will.web.handle.HttpBusinessCallback
import io.reactivex.Observable
import java.lang.reflect.Type

/**
 * A call whose answer's data (of type [dataType]) is kept under [key] in the "CommonSpCache"
 * preferences for [cacheSeconds], and used as [strategy] says. Subclasses send the call in [fetch].
 */
abstract class HttpSpCacheVmMonitor<T>(
    private val dataType: Type,
    private val cacheSeconds: Long,
    private val strategy: FetchStrategy,
    private val key: String
) {
    /**
     * Must send the request and report through callBack; it is called once for each network
     * attempt.
     */
    abstract fun fetch(callBack: HttpBusinessCallback)

    /**
     * defer reads the cache and starts the request only when subscribed, so each subscriber sees
     * the cache as it is at that moment.
     */
    fun toObservable(): Observable<T> = Observable.defer {
        when (strategy) {
            // Uses the cache only while it is within cacheSeconds; otherwise the network alone.
            FetchStrategy.Default -> cached(true)?.let { Observable.just(it) } ?: network()
            // Tries the network first. On failure it falls back to any cached copy, however old,
            // or else passes on the original error.
            FetchStrategy.CacheAvailableIfNoNet -> network().onErrorResumeNext { e: Throwable ->
                cached(false)?.let { Observable.just(it) } ?: Observable.error(e)
            }
            // A cached copy of any age is emitted first, and the network answer follows it.
            FetchStrategy.CacheQuickUi -> cached(false)?.let { network().startWith(it) } ?: network()
        }
    }

    /**
     * Null data completes without emitting and writes nothing. A failure is emitted as an
     * Exception that holds the server's message.
     */
    private fun network(): Observable<T> = Observable.create { emitter ->
        fetch(HttpVmMonitor<T>(dataType, { data ->
            if (data != null) {
                // The data and the time it was saved go under key and key#time.
                prefs().edit().putString(key, JsonUtil.toJson(data)).putLong(key + TIME, System.currentTimeMillis()).apply()
                emitter.onNext(data)
            }
            emitter.onComplete()
        }, { error ->
            emitter.tryOnError(Exception(HttpMonitor.getErrorMessage(error)))
        }))
    }

    private fun cached(freshOnly: Boolean): T? {
        val prefs = prefs()
        // With cacheSeconds 60 and a copy saved 90 seconds ago, 90000 > 60000, so null is
        // returned. A missing saved time reads as 0, so such a copy counts as stale.
        if (freshOnly && System.currentTimeMillis() - prefs.getLong(key + TIME, 0) > cacheSeconds * 1000) return null
        return JsonUtil.fromJson<T>(prefs.getString(key, null), dataType)
    }

    private fun prefs() = CacheContext.context.getSharedPreferences("CommonSpCache", Context.MODE_PRIVATE)

    private companion object {
        // Suffix of the saved-time entry.
        const val TIME = "#time"
    }
}
