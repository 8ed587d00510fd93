/*
 * View and RxJava helpers: click listeners gated by Utility.canClick, and an Observable wrapper
 * that drives a view model's loading flag, with a JvmName form for Java callers.
 */
package com.galmeto.base.ext

import android.annotation.SuppressLint
import android.view.View
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.utils.Utility
import io.reactivex.Observable

/**
 * func runs only when Utility.canClick() returns true.
 */
fun View.doubleCheckClick(func: (view:View) -> Unit?){
    this.setOnClickListener(View.OnClickListener {
        if(Utility.canClick()){
            func.invoke(it)
        }
    })
}

@SuppressLint("CheckResult")
fun<T> Observable<T>.withShowLoading(viewModel:BaseViewModel):Observable<T>{
    // doOnSubscribe raises the flag on subscription, and doFinally clears it once the stream
    // completes, errors or is disposed.
    return this.doFinally {
        viewModel.showLoadingLiveData.value = false
    }.doOnSubscribe {
        viewModel.showLoadingLiveData.value = true
    }
}

@JvmName("withShowLoadingOf")
fun <T> withShowLoading(observable: Observable<T>, viewModel: BaseViewModel): Observable<T> = observable.withShowLoading(viewModel)
