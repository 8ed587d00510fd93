/*
 * Builds an activity around a view model. onCreate sets the layout, then initViewModel creates the
 * model and wires its callbacks before initData and initView3 run, so both can use viewModel. The
 * model's type is read from the subclass's generic parameter, and onDestroy clears the callbacks
 * the activity gave it.
 */
package com.dramevik.chat.base.act

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import android.os.Bundle
import com.dramevik.chat.base.BaseViewModel
import com.dramevik.chat.base.TypeHelper
import com.quararen.frame.mvvm.ViewModelFactory
import com.galmeto.base.web.WebActivity
import com.dramevik.chat.view.LoadingDialog

abstract class BaseVmActivity<T : BaseViewModel> : BaseActivity() {

    lateinit var viewModel: T

    abstract fun getLayoutId(): Int
    abstract fun initView3()
    abstract fun initData()


    fun <V : ViewModel> createViewModel(modelClass: Class<V>): V? {
        return createViewModel(modelClass, intent.extras)
    }

    /**
     * Returns null unless modelClass extends BaseViewModel. Otherwise the model is scoped to this
     * activity and built by ViewModelFactory with the given bundle; the one-argument overload
     * fills that bundle from the intent extras.
     */
    fun <V : ViewModel> createViewModel(modelClass: Class<V>?, bundle: Bundle?): V? {
        if (modelClass == null) {
            return null
        }
        if (BaseViewModel::class.java.isAssignableFrom(modelClass)) {
            val model = ViewModelProviders
                    .of(this, ViewModelFactory(application, bundle))
                    .get(modelClass)
            return model
        }
        return null
    }

    open fun initViewModel() {

        val type = TypeHelper.getGenericType(javaClass) as Class<BaseViewModel>
        viewModel = createViewModel(type)!! as T

        viewModel.setFragmentManagerProvider {
            supportFragmentManager
        }
        viewModel.setWebTransportCallback {
            WebActivity.startWebActivity(this, it)
        }
        viewModel.setLoadingCallback {
            if (it) LoadingDialog.getInstance().show(this) else LoadingDialog.getInstance().dismiss()
        }

        // Any emission from this live data finishes the activity.
        viewModel.getFinishedActivityLiveData2().observe(this,
                Observer { finish() }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initViewModel()
        initData()
        initView3()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.clearCallbacks()
    }

}
