package com.quararen.peiliao.newvm

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import com.quararen.frame.mvvm.ViewModelFactory

/**
 * Creates the view model in the scope given by [vmType]. A model scoped to this fragment is wired
 * to finish the activity, to use the child fragment manager and to report loading to the fragment.
 */
internal fun <T : BaseViewModel> Fragment.createVm(modelClass: Class<T>, vmType: VmType):T = when(vmType){
    // Shared models are not rewired here. ViewModelProviders returns an existing instance, so
    // these arguments reach the factory only if this call creates the model.
    VmType.FROM_ACTIVITY -> activityVm(this.activity!!,modelClass,this.arguments)
    VmType.FROM_PARENT -> fragmentVm(this.parentFragment!!,modelClass,this.arguments)
    else -> {
        fragmentVm(this,modelClass,this.arguments).apply {
            setFinishAction {
                // The lambda may run after the fragment is detached; a null activity makes it a
                // no-op.
                this@createVm.activity?.finish()
            }
            setFragmentManagerProvider {
                this@createVm.childFragmentManager
            }
            // Only fragments implementing LoadingObserverView get loading callbacks; otherwise no
            // observer is set.
            if(this@createVm is LoadingObserverView<*>){
                setLoadingObserver {
                    (this@createVm as LoadingObserverView<*>).onLoadingChanged(it)
                }
            }
        }
    }
}

/**
 * Creates the activity-scoped view model, wired to finish this activity, to use its support
 * fragment manager and to report loading to it.
 */
internal fun <T: BaseViewModel> FragmentActivity.createVm(modelClass: Class<T>): T
        = activityVm(this,modelClass,this.intent.extras).apply {
    setFinishAction {
        this@createVm.finish()
    }
    setFragmentManagerProvider {
        this@createVm.supportFragmentManager
    }
    if(this@createVm is LoadingObserverView<*>){
        setLoadingObserver {
            (this@createVm as LoadingObserverView<*>).onLoadingChanged(it)
        }
    }
}


/**
 * The fragment must be attached, or activity!! throws.
 */
private fun <T : ViewModel> fragmentVm(fragment: Fragment, modelClass: Class<T>, bundle: Bundle?): T  = ViewModelProviders.of(fragment,ViewModelFactory(fragment.activity!!.application,bundle)).get(modelClass)


private fun <T : ViewModel> activityVm(activity:FragmentActivity,modelClass:Class<T>,bundle: Bundle?): T  = ViewModelProviders.of(activity,ViewModelFactory(activity.application,bundle)).get(modelClass)
