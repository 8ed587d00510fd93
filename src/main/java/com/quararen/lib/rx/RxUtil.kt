package com.quararen.lib.rx

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

/** Blocking work off the main thread. */
object RxUtil {
    /** Runs work(input) on an IO thread and hands its result to onResult on the main thread; a failure is dropped. */
    @JvmStatic
    fun <T, R> a(input: T, work: Function<T, R>, onResult: Consumer<R>): Disposable = Observable.just(input)
        .map(work)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(onResult, Consumer { it.printStackTrace() })
}
