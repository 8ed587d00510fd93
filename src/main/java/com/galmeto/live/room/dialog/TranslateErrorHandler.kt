/*
 * Shows a failed translation's message as a toast; throwables with no message show nothing.
 */
package com.galmeto.live.room.dialog

import com.quararen.ut.AppCache
import com.galmeto.base.ext.asToast
import io.reactivex.functions.Consumer

internal object TranslateErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.message?.asToast(AppCache.getContext())
    }
}
