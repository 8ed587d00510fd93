/*
 * Adds three hooks to the frame view model, each installed by the screen: finishing the screen,
 * providing its fragment manager and observing loading. finish and showLoading do nothing until
 * their hook is set, so a view model used before that wiring neither closes the screen nor shows
 * loading.
 */
package com.quararen.peiliao.newvm

import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.quararen.frame.mvvm.architecture.BaseViewModel as FrameViewModel

/**
 * View model of the newer screens: besides the repositories, it can finish its screen, show
 * dialogs through the screen's fragment manager and report loading, once createVm has wired it.
 */
open class BaseViewModel @JvmOverloads constructor(application: Application, extras: Bundle? = null) :
    FrameViewModel(application, extras) {
    private var finishAction: (() -> Unit)? = null
    private var fragmentManagerProvider: (() -> FragmentManager)? = null
    private var loadingObserver: ((Boolean) -> Unit)? = null

    fun setFinishAction(action: () -> Unit) {
        finishAction = action
    }

    fun setFragmentManagerProvider(provider: () -> FragmentManager) {
        fragmentManagerProvider = provider
    }

    fun setLoadingObserver(observer: (Boolean) -> Unit) {
        loadingObserver = observer
    }

    protected fun finish() {
        finishAction?.invoke()
    }

    protected fun showLoading(loading: Boolean) {
        loadingObserver?.invoke(loading)
    }
}
