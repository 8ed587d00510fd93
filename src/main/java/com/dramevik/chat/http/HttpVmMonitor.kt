/*
 * Parses a raw HTTP response string into an HttpResponse wrapper whose data has a type chosen by
 * the caller, then sends the outcome to optional success, failure and completion lambdas on the
 * Android main thread. Parsing runs on the thread that calls onSuccess, and only the callbacks
 * move to the main thread. The success or failure callback always runs before the completion
 * callback.
 */
package com.dramevik.chat.http

import android.annotation.SuppressLint
import com.alibaba.fastjson.util.ParameterizedTypeImpl
import com.google.gson.Gson
import com.dramevik.chat.model.HttpResponse
import com.will.web.handle.HttpBusinessCallback
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.lang.reflect.Type
import java.util.HashMap

open class HttpVmMonitor<T>(
    dataClazz: Type,
    val successCallback: ((T) -> Unit)? = null,
    val failureCallback: ((Map<String, Any?>?) -> Unit)? = null,
    val completeCallback: ((Unit?) -> Unit)? = null
) : HttpBusinessCallback() {
    val dataType: Type

    /** For a plain class, from which T is read. */
    constructor(
        dataClazz: Class<T>,
        successCallback: ((T) -> Unit)? = null,
        failureCallback: ((Map<String, Any?>?) -> Unit)? = null,
        completeCallback: ((Unit?) -> Unit)? = null
    ) : this(dataClazz as Type, successCallback, failureCallback, completeCallback)

    companion object {
        // Builds a List<clazz> type, so listType(TagItemBean::class.java) gives List<TagItemBean>,
        // for responses whose data field is a list.
        fun listType(clazz: Class<*>): Type {
            return ParameterizedTypeImpl(arrayOf<Type>(clazz), List::class.java, List::class.java)
        }
    }

    @SuppressLint("CheckResult")
    override fun onSuccess(response: String) {
        Observable.create(ObservableOnSubscribe<HttpResponse<T>> { emitter: ObservableEmitter<HttpResponse<T>> ->
            val type: Type =
                ParameterizedTypeImpl(arrayOf(dataType), HttpResponse::class.java, HttpResponse::class.java)
            val gson = Gson()
            var result: HttpResponse<T> = HttpResponse<T>()
            try {
                // If parsing throws, the error consumer below reports a failure, and the default
                // result above is never emitted.
                result = gson.fromJson(response, type)
            } catch (e: Exception) {
                e.printStackTrace()
                emitter.onError(e)
                return@ObservableOnSubscribe
            }
            emitter.onNext(result)
            emitter.onComplete()
        }).observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                completeCallback?.invoke(Unit)
            }
            .subscribe({ response: HttpResponse<T> ->
                if (response.code == 200) {
                    successCallback?.invoke(response.data as T)
                } else {
                    val data: MutableMap<String, Any?> = HashMap()
                    data["KEY_BUSINESS_ERROR"] = response.message
                    data["key_data_code"] = response.code.toString()
                    failureCallback?.invoke(data)
                }
            }, { throwable: Throwable ->
                throwable.printStackTrace()
                val data: MutableMap<String, Any?> = HashMap()
                data["KEY_BUSINESS_ERROR"] = throwable.message
                failureCallback?.invoke(data)
                // doOnComplete does not run after an error, so completion is called here directly.
                // This map has no key_data_code entry.
                completeCallback?.invoke(Unit)
            })
    }

    override fun onFailure(data: Map<String, Any?>?) {
        switchThread {
            failureCallback?.invoke(data)
            completeCallback?.invoke(Unit)
        }
    }

    @SuppressLint("CheckResult")
    private fun switchThread(function: () -> Unit) {
        // Emits one Unit, observed on the main thread, to run function there. An exception thrown
        // by function reaches the error consumer and is only printed.
        Observable.just(Unit)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                function.invoke()
            }, Consumer { throwable: Throwable -> throwable.printStackTrace() })
    }

    init {
        this.dataType = dataClazz
    }
}
