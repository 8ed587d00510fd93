/*
 * Sets up the screen's ViewModel in onCreateViewModel, with the class found by walking the
 * subclass chain for its type argument. onViewReady then ties the ViewModel's loading flag to the
 * shared loading dialog before the subclass adds its own observers.
 */
package com.galmeto.base

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.quararen.frame.mvvm.ViewModelFactory
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.quararen.permission.PermissionHelper
import java.lang.reflect.ParameterizedType

/**
 * Base screen with a ViewModel of the type argument VM, made with the screen's intent extras.
 * observeLiveData() runs before setViewData().
 */
abstract class BaseActivity<VM : BaseViewModel> : SimpleBaseActivity() {
    /**
     * Set in onCreateViewModel, before initView; reading it earlier throws.
     */
    lateinit var viewModel: VM

    /**
     * Made on first use, not at construction.
     */
    val permissionHelper by lazy { PermissionHelper(this) }

    protected abstract fun observeLiveData()

    override fun onCreateViewModel() {
        // The provider keeps the same ViewModel across configuration changes, so the extras matter
        // only when it is first made.
        viewModel = ViewModelProvider(this, viewModelFactory(application, intent.extras)).get(viewModelClass(javaClass))
    }

    override fun onViewReady() {
        // True shows the dialog; false or null hides it.
        viewModel.showLoadingLiveData.observe(this, Observer { if (it == true) showLoadDialog() else hideLoadDialog() })
        observeLiveData()
    }

    companion object {
        /** The ViewModel class given as type argument somewhere up the class chain of clazz. */
        @Suppress("UNCHECKED_CAST")
        fun <VM> viewModelClass(clazz: Class<*>): Class<VM> {
            // For MyActivity : BaseActivity<MyVM>(), the first generic superclass already carries
            // MyVM; a class with no type argument of its own sends the search to its parent.
            var c: Class<*>? = clazz
            while (c != null) {
                val type = c.genericSuperclass
                if (type is ParameterizedType) {
                    type.actualTypeArguments.forEach { arg ->
                        if (arg is Class<*> && BaseViewModel::class.java.isAssignableFrom(arg)) return arg as Class<VM>
                    }
                }
                c = c.superclass
            }
            // Falls back to the base ViewModel class when no type argument is a ViewModel.
            return BaseViewModel::class.java as Class<VM>
        }

        /** Makes ViewModels with their (Application, Bundle?) or (Application) constructor. */
        fun viewModelFactory(application: Application, extras: Bundle?) = ViewModelFactory(application, extras)
    }
}
