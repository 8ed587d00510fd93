/*
 * Sends feedback through UserReposity.postFeedBack with the current user id, the contact and the
 * content. withShowLoading links the request to this view model for the loading display. Success
 * shows a fixed toast. An error prints its stack trace and shows its message as a toast.
 */
package com.galmeto.moudule.user.setting

import android.annotation.SuppressLint
import android.app.Application
import android.widget.Toast
import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.ext.appContext
import com.galmeto.base.ext.asToast
import com.galmeto.base.ext.withShowLoading
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.user.UserReposity
import com.galmeto.moudule.user.R

class FeedBackViewModel(application: Application) : BaseViewModel(application){


    /**
     * The Disposable returned by subscribe is not kept, which is the result this suppression
     * covers.
     */
    @SuppressLint("CheckResult")
    fun submitFeedback(contact: String, content: String){
        getRepo(UserReposity::class.java)
            .postFeedBack(UserInfoManager.getUserId(),contact,content)
            .withShowLoading(this)
            .subscribe(object : io.reactivex.functions.Consumer<Any> {
                override fun accept(t: Any) {
                    Toast.makeText(appContext() , appContext().getString(R.string.feedback_success),Toast.LENGTH_SHORT).show()
                }
            }, object : io.reactivex.functions.Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    t.printStackTrace()
                    // If the throwable has no message, no toast is shown.
                    t.message?.asToast(appContext())
                }
            })
    }
}
