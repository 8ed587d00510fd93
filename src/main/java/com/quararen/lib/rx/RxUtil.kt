package com.quararen.lib.rx

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

/** Runs a blocking piece of work off the main thread and hands its result to the main thread. */
object RxUtil {
    /** work(input) on an IO thread, then result on the main thread; a failure is only logged. */
    @JvmStatic
    fun <T : Any, R : Any> a(input: T, work: Function<T, R>, result: Consumer<R>): Disposable =
        Observable.just(input).map(work).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(result, Consumer { it.printStackTrace() })
}
