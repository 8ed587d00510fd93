/*
 * Loads the daily task list and completes single tasks through RoomReposity. Each success is
 * published on its own LiveData for DailyTasksDialog to observe. On failure, the error message is
 * shown as a toast when one exists, and the LiveData is left unchanged.
 */
package com.galmeto.live.room.dialog

import android.annotation.SuppressLint
import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.quararen.frame.mvvm.architecture.BaseViewModel
import com.galmeto.base.bean.DailyTask
import com.galmeto.base.ext.asToast
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.room.RoomReposity

class DailyTasksViewModel(application: Application) :
    BaseViewModel(application) {
    val dailySilverTaskLivedata: MutableLiveData<DailyTask> by lazy { MutableLiveData<DailyTask>() }
    val finishTaskTaskLivedata: MutableLiveData<DailyTask.DailyTaskBean> by lazy { MutableLiveData<DailyTask.DailyTaskBean>() }

    /**
     * Fetches as soon as the view model is created, so the observer can receive tasks without
     * making an explicit request.
     */
    init {
        loadDailySilverTask()
    }

    @SuppressLint("CheckResult")
    fun loadDailySilverTask() {
        getRepo(RoomReposity::class.java)
            .getDailySilverTask(UserInfoManager.getUserId())
            .subscribe({
                dailySilverTaskLivedata.value = it
                        }, {
            it.message?.asToast(getApplication())
            it.printStackTrace()
        })
    }

    @SuppressLint("CheckResult")
    fun finishTask(item: DailyTask.DailyTaskBean) {
        getRepo(RoomReposity::class.java)
            .finishTask(UserInfoManager.getUserId(), item.flag)
            .subscribe({
                // Publishes the same item that was passed in, not a fresh copy from the server.
                finishTaskTaskLivedata.value = item
                       }, {
            it.message?.asToast(getApplication())
            it.printStackTrace()
        })
    }
}
