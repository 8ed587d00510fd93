package com.quararen.lib.rx

import android.view.View
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

/** View clicks as a stream. */
object RxViewUtil {
    /** onClick for view's clicks, at most one a second (a quick second tap is dropped). */
    @JvmStatic
    fun a(view: View, onClick: Consumer<Any>): Disposable = RxView.clicks(view).throttleFirst(1, TimeUnit.SECONDS).subscribe(onClick)
}
