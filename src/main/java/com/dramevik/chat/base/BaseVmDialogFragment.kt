/*
 * Dialog fragment base that attaches a BaseViewModel before onViewModelReady runs. When a hosted
 * flag is overridden to true, it reuses the hosting activity's or parent fragment's ViewModel.
 * Otherwise it creates its own and wires the loading, web-page, fragment-manager and
 * activity-finish callbacks to itself. Callbacks are cleared on destroy only in that self-owned
 * case, because a shared ViewModel's callbacks belong to its host.
 */
package com.dramevik.chat.base

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import androidx.fragment.app.FragmentActivity
import com.quararen.idialog.BaseDialogFragment
import com.dramevik.chat.application.App
import com.dramevik.chat.base.act.BaseVmActivity
import com.dramevik.chat.base.fragment.BaseVmFragment
import com.galmeto.base.web.WebActivity
import com.dramevik.chat.view.LoadingDialog
import com.quararen.frame.mvvm.ViewModelFactory

/**
 *
 * 基于 [BaseDialogFragment],增加VM支持
 *
 * @see BaseViewModel
 */
abstract class BaseVmDialogFragment<T : BaseViewModel> : BaseDialogFragment() {
    lateinit var mViewModel: T

    /**
     * [BaseDialogFragment]类的父类方法,在此初始化VM
     */
    override fun createViewModelAndObserveLiveData() {
        // mViewModel must be assigned before onViewModelReady, since subclasses read it there.
        initViewModel()
        onViewModelReady()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!isActivityHosted() && !isFragmentHosted()) {
            mViewModel.clearCallbacks()
        }
    }

    /**
     * 仅为[BaseViewModel]的子类创建，并带上arguments
     */
    private fun <VM : ViewModel> createViewModel(modelClass: Class<VM>?): VM? {
        if (modelClass == null) {
            return null
        }
        // A class that is not a BaseViewModel subclass yields null here, and the !! in
        // initViewModel turns that null into an exception.
        return if (BaseViewModel::class.java.isAssignableFrom(modelClass)) {
            // The fragment's arguments are handed to the factory together with the application
            // instance.
            ViewModelProviders.of(this, ViewModelFactory(App.getInstance(), arguments)).get(modelClass)
        } else {
            null
        }
    }

    /**
     * @description 创建ViewModel的方法,无外层容器时通过[createViewModel]创建。
     */
    private fun initViewModel() {
        val hostActivity = activity
        if (
            isActivityHosted()
            && hostActivity != null && hostActivity is FragmentActivity
        ) {
            // A BaseVmActivity host shares its own ViewModel. Any other FragmentActivity host gets
            // an activity-scoped one, looked up by this class's generic type.
            if (hostActivity is BaseVmActivity<*>) {
                mViewModel = hostActivity.viewModel as T
            } else {
                val model = ViewModelProviders.of(hostActivity)[(TypeHelper.getGenericClass(javaClass) as Class<T>?)!!]
                mViewModel = model
            }
            return
        }

        if (isFragmentHosted() && parentFragment != null && parentFragment is BaseVmFragment<*>) {
            mViewModel = (parentFragment as BaseVmFragment<*>).viewModel as T
        } else {
            // This self-owned branch is also reached when isFragmentHosted is true but the parent
            // is not a BaseVmFragment.
            val model = createViewModel(TypeHelper.getGenericClass(javaClass) as Class<T>?)!!
            mViewModel = model
            model.setWebTransportCallback { WebActivity.startWebActivity(context, it) }
            model.setFragmentManagerProvider { childFragmentManager }
            model.setLoadingCallback {
                if (it == true) {
                    LoadingDialog.getInstance().show(activity)
                } else {
                    LoadingDialog.getInstance().dismiss()
                }
            }
            /**
             * @description 在此处订阅关闭当前activity事件的liveData
             */
            model.getFinishedActivityLiveData2().observe(this, Observer {
                // Any value posted to the finish LiveData closes the host activity, and the
                // observer is bound to this fragment's lifecycle.
                activity?.finish()
            })

        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * @description 多层嵌套布局，此Fragment被包裹在activity或fragment中的敲定方法。
     *  当返回true时，内部会获取其所被包裹在外层的容器ViewModel，比如activity、fragment。
     */
    open fun isActivityHosted() = false
    open fun isFragmentHosted() = false

    abstract fun onViewModelReady()
    }
