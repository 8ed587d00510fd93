package com.quararen.lib.rx

import android.view.View
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/** View events as Rx streams. */
object RxViewUtil {
    /** Clicks on view, a second one within a second dropped. */
    @JvmStatic
    fun a(view: View, onClick: Consumer<Any>): Disposable = RxView.clicks(view)
        .throttleFirst(1, TimeUnit.SECONDS)
        .subscribe(onClick)
}
