/*
 * Bottom sheet that lists the user's daily tasks and routes each task's action. Its
 * DailyTasksViewModel fetches tasks on creation. The first observer drops watchLog entries,
 * reports the rest to the registered CloseCallback, sorts them by status and hands them to
 * DailyTaskAdapter. Tapping a task runs finishTask, and the second observer then sets that item's
 * status to 2 and refreshes the list. registerCallBack must be called before data arrives or the
 * dialog is dismissed, because callBack is lateinit and is used without a check.
 */
package com.galmeto.live.room.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.quararen.idialog.BaseDialogFragment
import com.quararen.idialog.gravity.GravityEnum
import com.quararen.prouter.PRouter
import com.galmeto.base.bean.DailyTask
import com.galmeto.base.bean.WebTransportModel
import com.galmeto.live.R
import com.galmeto.live.room.adapter.DailyTaskAdapter

import java.util.Collections

class DailyTasksDialog : BaseDialogFragment() {
    private lateinit var dailyTasksViewModel: DailyTasksViewModel
    /**
     * Read from the arguments in init() and passed to the adapter. It is 0 when the argument is
     * absent.
     */
    private var watchTime: Long = 0
    private lateinit var dailyTaskAdapter: DailyTaskAdapter
    /**
     * Holds the page opened by the recharge flag. It stays empty when the wapurl argument is
     * missing.
     */
    private var wapUrl: String = ""

    lateinit var callBack: CloseCallback

    init {
        applyCancelable(true)
        applyGravityStyle(GravityEnum.Bottom)
    }

    override fun createViewModelAndObserveLiveData() {
        dailyTasksViewModel = ViewModelProviders.of(this).get(DailyTasksViewModel::class.java)

        dailyTasksViewModel.dailySilverTaskLivedata.observe(this, Observer {
            it?.let {
                val tasks = ArrayList<DailyTask.DailyTaskBean>()
                it.dailyTask.forEach { bean ->
                    if(bean.type != "watchLog"){
                        tasks.add(bean)
                    }
                }
                // The callback receives the same list instance that is sorted on the next line. If
                // it keeps the reference, it will see the sorted order afterwards.
                callBack.onTasksLoaded(tasks)
                // Sorts by ascending status. For example, statuses 2, 0, 1 become 0, 1, 2.
                Collections.sort(tasks) { first, second -> first.status.compareTo(second.status) }
                dailyTaskAdapter.setNewData(tasks)
            }
        })

        dailyTasksViewModel.finishTaskTaskLivedata.observe(this, Observer {
            it?.let {
                // finishTask posts back the same object it received from the adapter's click
                // listener. Changing its status and refreshing every row therefore updates that
                // task's row in place.
                it.status = 2
                dailyTaskAdapter.notifyDataSetChanged()
            }
        })
    }

    override fun getViewLayoutId(): Int {
        return R.layout.dialog_daily_task
    }

    override fun init() {
        arguments?.let {
            watchTime = it.getLong("watchTime")
            wapUrl = it.getString("wapurl", "")
        }
        dailyTaskAdapter = DailyTaskAdapter(
            watchTime
        )
        // Maps a task's flag to a destination. Flags not matched here do nothing.
        dailyTaskAdapter.flagListener = {
            when(it){
                "nick" -> {
                    PRouter.navigate(
                        context,
                        "/userCenter/UserInfoEditActivity"
                    )
                }
                "cellphone" -> {
                    PRouter.navigate(
                        context,
                        "/userCenter/bindPhone"
                    )
                }
                "1" -> {
                    PRouter.navigate(
                        context,
                        "/userCenter/myWallet"
                    )
                }
                "recharge" -> {
                    // Opens wapUrl in the web screen. Without a wapurl argument, the URL is empty.
                    val model = WebTransportModel().apply {
                        url = wapUrl
                        title = "首充"
                    }
                    val postCard = ARouter.getInstance().build(
                        "/web/web"
                    ).withSerializable(
                        "web_url_model",
                        model
                    )
                    PRouter.navigate(
                        context,
                        postCard
                    )
                }
                "guarder" -> {
                    // Shown through this dialog's child fragment manager, so it is tied to this
                    // dialog's lifecycle.
                    DialogTaskHost()
                        .show(childFragmentManager)
                }
            }
        }
        dailyTaskAdapter.taskClickListener = {
            dailyTasksViewModel.finishTask(it)
        }
        dailyTaskAdapter.setEnableLoadMore(false)
        // The adapter shows this view whenever the task list is empty.
        val emptyView = LayoutInflater.from(activity).inflate(R.layout.empty_daily_task, null)
        dailyTaskAdapter.setEmptyView(emptyView)
        requireView().findViewById<RecyclerView>(R.id.recyTasks).run {
            layoutManager = LinearLayoutManager(context)
        }
        requireView().findViewById<RecyclerView>(R.id.recyTasks).run {
            adapter = dailyTaskAdapter
        }
        // For SendGrab and GameWin, the callback is notified first and the dialog is then
        // dismissed, which also fires onDismiss.
        dailyTaskAdapter.setListener {
            when (it) {
                "SendGrab" -> {
                    callBack.onGrabSent()
                    dismiss()
                }
                "GameWin" -> {
                    callBack.onGameWon()
                    dismiss()
                }
            }
        }
    }

    fun registerCallBack(callBack: CloseCallback) {
        this.callBack = callBack
    }

    /**
     * Notifies the callback before the base dismiss handling runs. This happens on every dismissal
     * path, including cancel.
     */
    override fun onDismiss(dialog: DialogInterface) {
        callBack.onDismiss()
        super.onDismiss(dialog)
    }

    interface CloseCallback {
        fun onDismiss()
        fun onTasksLoaded(tasks: ArrayList<DailyTask.DailyTaskBean>)
        fun onGrabSent()
        fun onGameWon()
    }

    companion object {
        /**
         * These keys must match those read in init().
         */
        fun newInstance(watchTime: Long, wapurl: String): DailyTasksDialog {
            val bundle = Bundle().apply {
                putLong("watchTime", watchTime)
                putString("wapurl", wapurl)
            }
            return DailyTasksDialog().apply {
                arguments = bundle
            }
        }
    }
}
