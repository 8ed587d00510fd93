package com.quararen.lib.rx

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/** Countdowns on the main thread. */
object RxTimer {
    /** Emits seconds-1, seconds-2, ... 0, one a second. */
    @JvmStatic
    fun a(seconds: Int): Observable<Long> = Observable.interval(1, TimeUnit.SECONDS)
        .take(seconds.toLong())
        .map { seconds - 1 - it }
        .observeOn(AndroidSchedulers.mainThread())
}
