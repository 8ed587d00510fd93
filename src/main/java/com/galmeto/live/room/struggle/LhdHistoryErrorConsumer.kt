/*
 * Handles an error from the history request by toasting its message, without printing a stack
 * trace.
 */
package com.galmeto.live.room.struggle

import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache

import io.reactivex.functions.Consumer

internal object LhdHistoryErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        ToastUtil.show(AppCache.getContext(), t.message)
    }
}
