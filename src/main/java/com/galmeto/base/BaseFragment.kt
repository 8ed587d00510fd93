/*
 * Builds the fragment's own ViewModel, scoped to the fragment, from its arguments, with the same
 * class lookup and factory as the activity base.
 */
package com.galmeto.base

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.quararen.frame.mvvm.architecture.BaseViewModel

/**
 * Base fragment with a ViewModel of the type argument VM, made with the fragment's arguments.
 * observeLiveData() runs before setViewData().
 */
abstract class BaseFragment<VM : BaseViewModel> : SimpleBaseFragment() {
    lateinit var viewModel: VM

    protected abstract fun observeLiveData()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Made before super.onCreate, so it is set before any of the base fragment's creation code
        // runs.
        viewModel = ViewModelProvider(this, BaseActivity.viewModelFactory(requireActivity().application, arguments))
            .get(BaseActivity.viewModelClass(javaClass))
        super.onCreate(savedInstanceState)
    }

    /**
     * Observers are added once the base reports the view ready.
     */
    override fun onViewReady() = observeLiveData()
}
