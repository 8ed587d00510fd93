package com.quararen.lib.rx

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/** Countdowns on the main thread. */
object RxTimer {
    /** seconds, seconds - 1, ... 0, one a second, the first at once. */
    @JvmStatic
    fun a(seconds: Int): Observable<Long> =
        Observable.interval(0, 1, TimeUnit.SECONDS).take(seconds + 1L).map { seconds - it }.observeOn(AndroidSchedulers.mainThread())
}
