/*
 * Plugs into an RxJava subscribe call as the error callback and posts t.message, which may be
 * null, straight to the view model's showToastLiveData.
 */
package com.galmeto.base

import com.quararen.frame.mvvm.architecture.BaseViewModel
import io.reactivex.functions.Consumer

/** Shows a failed request's message as a toast of viewModel's screen. */
class ToastConsumer(private val viewModel: BaseViewModel) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        viewModel.showToastLiveData.value = t.message
    }
}
