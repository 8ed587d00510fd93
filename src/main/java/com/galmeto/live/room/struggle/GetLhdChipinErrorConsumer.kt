/*
 * Handles an error from the getLhdChipin call in placeBet by toasting its message, then printing
 * the stack trace.
 */
package com.galmeto.live.room.struggle

import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache

import io.reactivex.functions.Consumer

internal object GetLhdChipinErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        ToastUtil.show(AppCache.getContext(), t.message)
        t.printStackTrace()
    }
}
