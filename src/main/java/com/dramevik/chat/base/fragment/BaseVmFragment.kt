/*
 * Binds a fragment to a view model that is either shared from its host activity, shared from a
 * parent fragment, or created and owned by the fragment itself. onCreateView inflates
 * getLayoutId(), and onActivityCreated then runs initViewModel before initData and initView, so
 * both see a ready model. Only an owned model gets this fragment's callbacks, and only an owned
 * model has them cleared in onDestroy. The lifecycle overrides also bracket each super call with
 * session tracking calls.
 */
package com.dramevik.chat.base.fragment

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.dramevik.chat.application.App
import com.dramevik.chat.base.BaseViewModel
import com.dramevik.chat.base.BaseVmDialogFragment
import com.dramevik.chat.base.TypeHelper
import com.quararen.frame.mvvm.ViewModelFactory
import com.dramevik.chat.base.act.BaseVmActivity
import com.galmeto.base.web.WebActivity
import com.dramevik.chat.view.LoadingDialog

@NBSInstrumented
abstract class BaseVmFragment<T : BaseViewModel> : BaseFragment() {

    lateinit var viewModel : T

    abstract fun getLayoutId(): Int
    abstract fun initView()
    abstract fun initData()

    /**
     * 是否从Activity获得ViewModel
     */
    open fun shareViewModelWithActivity() : Boolean {
        return false
    }

    /**
     * 从父Fragment获取
     */
    open fun shareViewModelWithParent() : Boolean{
        return false
    }

    /**
     * Returns null for classes outside BaseViewModel. Otherwise it returns a fragment-scoped model
     * built by ViewModelFactory with the application instance and this fragment's arguments.
     */
    private fun <V : ViewModel> createViewModel(modelClass: Class<V>?): V? {
        if (modelClass == null) {
            return null
        }
        if (BaseViewModel::class.java.isAssignableFrom(modelClass)) {
            val model = ViewModelProviders
                    .of(this, ViewModelFactory(App.getInstance(), arguments))
                    .get(modelClass)
            return model
        }
        return null
    }

    private fun initViewModel() {
        val host = activity
        // Activity sharing is checked first, so if both share flags are true the activity wins. It
        // also needs the host to be a FragmentActivity; otherwise the parent check runs.
        if (shareViewModelWithActivity() && host is FragmentActivity) {
            viewModel = if (host is BaseVmActivity<*>) {
                host.viewModel as T
            } else {
                // A host that is not a BaseVmActivity supplies the model from its own scope with
                // the default factory. No arguments bundle is passed, and no callbacks are set
                // here.
                val type = TypeHelper.getGenericType(javaClass) as Class<ViewModel>
                ViewModelProviders.of(host).get(type) as T
            }
        } else if (shareViewModelWithParent()) {
            // If the parent is neither a BaseVmFragment nor a BaseVmDialogFragment, viewModel
            // stays unassigned, and the first read of this lateinit property throws.
            val parent = this.parentFragment
            if (parent is BaseVmFragment<*>) {
                viewModel = parent.viewModel as T
            } else if (parent is BaseVmDialogFragment<*>) {
                viewModel = parent.mViewModel as T
            }
        } else {
            val type = TypeHelper.getGenericType(javaClass) as Class<ViewModel>
            viewModel = createViewModel(type)!! as T

            viewModel.setWebTransportCallback {
                WebActivity.startWebActivity(context, it)
            }
            viewModel.setFragmentManagerProvider {
                childFragmentManager
            }
            viewModel.setLoadingCallback {
                if (it) LoadingDialog.getInstance().show(activity) else LoadingDialog.getInstance().dismiss()
            }
            // A finish signal closes the whole host activity, not just this fragment. The ?. call
            // does nothing when the fragment has no activity.
            viewModel.getFinishedActivityLiveData2().observe(this, Observer { activity?.finish() })
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViewModel()
        initData()
        initView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name, "com.dramevik.chat.base.fragment.BaseVmFragment", container)
        val view = inflater.inflate(getLayoutId(), container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name, "com.dramevik.chat.base.fragment.BaseVmFragment")
        return view
    }


    override fun onDestroy() {
        super.onDestroy()
        // Shared models keep the callbacks set by their owner, so clearing them here would cut off
        // the activity or parent that created them.
        if (!shareViewModelWithActivity() && !shareViewModelWithParent()) {
            viewModel.clearCallbacks()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, this.isVisible)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name, "com.dramevik.chat.base.fragment.BaseVmFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass.name, "com.dramevik.chat.base.fragment.BaseVmFragment")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(javaClass.name, "com.dramevik.chat.base.fragment.BaseVmFragment")
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.name, "com.dramevik.chat.base.fragment.BaseVmFragment")
    }

}
