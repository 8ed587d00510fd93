/*
 * Rx operators that check the API's reply code before the data moves on. A reply whose code is not
 * CODE_OK becomes a RenovaceException carrying the server's code and message, which ends the
 * stream in onError. The JvmName wrappers give Java callers the same operators as plain static
 * calls.
 */
package com.galmeto.base.ext

import com.galmeto.base.bean.common.CommonListResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.constants.CODE_OK
import com.quararen.renovace2.RenovaceException
import io.reactivex.Observable

/** Turns a reply into its data, or into a RenovaceException when the code is not success. */
fun <T> Observable<CommonParseModel<T>>.filterHttpCode(): Observable<T> = map {
    if (it.code != CODE_OK) throw RenovaceException(it.code, it.message)
    // A success reply with null data also fails, because map cannot emit null in RxJava; the
    // exception then carries 200 and "no data".
    it.data ?: throw RenovaceException(it.code, "no data")
}

@JvmName("filterHttpCodeOf")
fun <T> filterHttpCode(observable: Observable<CommonParseModel<T>>): Observable<T> = observable.filterHttpCode()

/** Keeps the whole reply, and fails when the code is not success. */
fun <T> Observable<CommonParseModel<T>>.onlyFilterHttpCode(): Observable<CommonParseModel<T>> = map {
    if (it.code != CODE_OK) throw RenovaceException(it.code, it.message)
    it
}

@JvmName("onlyFilterHttpCodeOf")
fun <T> onlyFilterHttpCode(observable: Observable<CommonParseModel<T>>) = observable.onlyFilterHttpCode()

/** Turns a list reply into its list (empty when the server sends none). */
fun <T> Observable<CommonListResult<T>>.listFilterHttpCode(): Observable<MutableList<T>> = map {
    // After the check, a null list becomes an empty one, and any list is copied into a new mutable
    // list that callers can change without touching the reply.
    if (it.code != CODE_OK) throw RenovaceException(it.code, it.message)
    (it.data ?: emptyList()).toMutableList()
}

/**
 * The extra map only widens MutableList to List for Java callers.
 */
@JvmName("listFilterHttpCodeOf")
fun <T> listFilterHttpCode(observable: Observable<CommonListResult<T>>): Observable<List<T>> =
    observable.listFilterHttpCode().map { it }

fun <T> Observable<CommonListResult<T>>.listOnlyFilterHttpCode(): Observable<CommonListResult<T>> = map {
    if (it.code != CODE_OK) throw RenovaceException(it.code, it.message)
    it
}

@JvmName("listOnlyFilterHttpCodeOf")
fun <T> listOnlyFilterHttpCode(observable: Observable<CommonListResult<T>>) = observable.listOnlyFilterHttpCode()

/**
 * The extension form of JsonUtil.toJson, usable on any receiver, including nullable ones.
 */
fun Any?.toJson(): String = com.quararen.json.JsonUtil.toJson(this)
