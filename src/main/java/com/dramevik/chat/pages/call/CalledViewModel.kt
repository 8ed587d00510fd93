/*
 * Backs the call-end screens by loading comment tags as soon as it is created and by sending two
 * requests, a comment submission and a chat record. Results reach the screens through the two
 * lazily created LiveData fields, while failures are shown as toasts or passed to handleHttpError.
 * The init block calls loadCommentTags, so commentTagLiveData is created and a tag request starts
 * whenever this view model is built.
 */
package com.dramevik.chat.pages.call

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.dramevik.chat.R
import com.dramevik.chat.base.BaseViewModel
import com.dramevik.chat.ext.showToast
import com.dramevik.chat.http.HttpAction
import com.dramevik.chat.http.HttpVmMonitor
import com.dramevik.chat.http.handleHttpError
import com.dramevik.chat.model.CommentTags
import com.dramevik.chat.model.EndModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CalledViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Filled only by loadCommentTags, on the main thread.
     */
    val commentTagLiveData by lazy {
        MutableLiveData<CommentTags>()
    }

    /**
     * Filled by newChattingRecord; LiverEndActivity observes it to show the duration and earnings.
     */
    val recordLiveData by lazy {
        MutableLiveData<EndModel>()
    }

    init {
        loadCommentTags()
    }

    /**
     * On success it shows a toast and emits Unit on getFinishedActivityLiveData2 so the host
     * screen can close. The error callback passes a failure to handleHttpError only when it is
     * non-null.
     */
    fun submitComment(auid: String, flag: String, level_id: String, level_tags: String, contents: String){
        val actionMonitor = HttpVmMonitor<Any>(
            Any::class.java,
            {
                val tipText = getApplication<Application>().getString(R.string.tip_comment_successe)
                showToast(tipText)
                getFinishedActivityLiveData2().value = Unit
            },
            {
                if (it != null) {
                    handleHttpError(it, getApplication())
                }
            }
        )
        HttpAction.getInstance().updateLevel(auid,flag,level_id,level_tags,contents,actionMonitor)
    }

    @SuppressLint("CheckResult")
    fun loadCommentTags() {
        HttpAction.getInstance().fetchProfileHome("2")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                commentTagLiveData.value = it
            },{
                it.message?.run {
                    showToast(this)
                }
            })
    }

    /**
     * The EndModel from the server goes straight to recordLiveData. Errors go through
     * handleHttpError, the same way submitComment handles them.
     */
    fun newChattingRecord(newRecord: Boolean, userId: String, auId: String, flagId: String) {
        val actionMonitor = HttpVmMonitor<EndModel>(
            EndModel::class.java,
            {
                recordLiveData.value = it
            },
            {
                if (it != null) {
                    handleHttpError(it, getApplication())
                }
            }
        )
        HttpAction.getInstance().setUserType(newRecord, userId, auId, flagId, actionMonitor)
    }
}
