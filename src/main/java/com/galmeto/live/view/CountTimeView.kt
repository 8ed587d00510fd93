/*
 * Drives a countdown badge for daily "watchLog" tasks. attach pulls a DailyTasksViewModel from the
 * activity, keeps the matching tasks sorted by status, and wires the clicks. updateCountdown is
 * then fed a running count and flips the view between a countdown state and a claimable animation.
 * A claim goes through viewModel.finishTask, and its result removes the head task and restarts the
 * countdown. The finished and countDown flags, together with the head of dailyTasks, are the state
 * shared by these paths, and attach must run before updateCountdown can do anything.
 */
package com.galmeto.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.quararen.ut.AppCache
import com.galmeto.base.bean.DailyTask
import com.galmeto.base.ext.doubleCheckClick
import com.galmeto.base.utils.Utility
import com.galmeto.base.widget.SimpleWebpView
import com.galmeto.live.R
import com.galmeto.live.room.dialog.DailyTasksViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Collections

class CountTimeView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Stays null until the first task data arrives. Index 0 is always the task being counted or
     * claimed.
     */
    private var dailyTasks: ArrayList<DailyTask.DailyTaskBean>? = null
    private lateinit var viewModel: DailyTasksViewModel
    /**
     * Must be set through bindListener before a countdown goes negative, or reading this lateinit
     * property throws.
     */
    lateinit var listener: (String) -> Unit
    /**
     * Holds the last formatted remaining time, which the watchTimer toast reuses.
     */
    private var countTimeText: String? = null
    private var activity: FragmentActivity? = null
    /**
     * finished and countDown record which state is on screen, so applyVisibility runs only on a
     * state change and not on every tick.
     */
    private var finished = false
    private var countDown = false
    /**
     * Remaining count from the latest tick, read later by the delayed branch of applyVisibility.
     */
    private var countTime = 0L

    fun bindListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    fun attach(fragmentActivity: FragmentActivity?) {
        activity = fragmentActivity
        // The `!!` throws if the activity is null, so attach needs a real activity.
        viewModel = ViewModelProviders.of(fragmentActivity!!).get(DailyTasksViewModel::class.java)
        viewModel.loadDailySilverTask()
        viewModel.dailySilverTaskLivedata.observe(fragmentActivity, Observer<DailyTask?> {
            if (it != null) {
                dailyTasks = ArrayList()
                for (t: DailyTask.DailyTaskBean in it.dailyTask) {
                    // Only tasks of type "watchLog" take part in the countdown.
                    if (t.type == "watchLog") {
                        dailyTasks?.add(t)
                    }
                }
                // An empty list is still stored, so updateCountdown hides the view instead of
                // ignoring the tick.
                if (dailyTasks?.size == 0) {
                    return@Observer
                }
                // Status 1 sorts ahead of status 0, and every other pair sorts ascending. For
                // statuses [0, 2, 1] the order becomes [1, 0, 2], which puts a claimable task at
                // index 0.
                Collections.sort(
                    dailyTasks,
                    object : Comparator<DailyTask.DailyTaskBean> {
                        override fun compare(
                            o1: DailyTask.DailyTaskBean?,
                            o2: DailyTask.DailyTaskBean?
                        ): Int {
                            if (o1!!.status == 0 && o2!!.status > 0 && o2.status < 2) {
                                return 1
                            }
                            if (o1.status > 0 && o1.status < 2 && o2!!.status == 0) {
                                return -1
                            }
                            if (o1.status > o2!!.status) {
                                return 1
                            }
                            if (o1.status < o2.status) {
                                return -1
                            }
                            return 0
                        }
                    }
                )
            }
        })
        // Tapping the claimable animation sets finishTask so that only a result following this
        // click is acted on.
        findViewById<SimpleWebpView>(R.id.webp).doubleCheckClick {
            dailyTasks?.let {
                finishTask = true
                viewModel.finishTask(it[0])
            }
        }

        // Tapping the timer shows the remaining time from countTimeText in a centred toast.
        findViewById<ImageView>(R.id.watchTimer).doubleCheckClick {
            activity?.let {
                val toastTips = String.format(it.getString(R.string.try_again_receive), countTimeText)
                val toast = Toast.makeText(AppCache.getContext(), toastTips, Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }
        }
        // The success path shows the receive toast, drops the claimed head task, and returns to
        // countdown after a one-second pause.
        viewModel.finishTaskTaskLivedata.observe(fragmentActivity) { data: DailyTask.DailyTaskBean? ->
            if (data != null && finishTask) {
                toast.show()
                dailyTasks?.removeAt(0)
                finished = false
                countDown = true
                applyVisibility(false, true)
                finishTask = false
            }
        }
    }

    /**
     * Runs on the UI thread. The remaining count is target * 60 minus the passed value: negative
     * marks the task done and fires the listener, zero shows the claim state, and positive shows
     * the countdown.
     */
    fun updateCountdown(countTime: Long) {
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                if (dailyTasks == null) {
                    return
                }
                if (dailyTasks!!.size == 0) {
                    if (visibility == View.VISIBLE) visibility = View.GONE
                    return
                }
                if (visibility == View.GONE) visibility = View.VISIBLE
                // A head task already at status 1 only needs the claim state, shown once thanks to
                // the finished flag.
                if (dailyTasks!!.get(0).status == 1) {
                    if (!finished) {
                        applyVisibility(true, false)
                        finished = true
                        countDown = false
                    }
                } else {
                    // Example: with target 5 and countTime 120, the remaining count is 300 - 120 =
                    // 180, which is then formatted into the text view.
                    this@CountTimeView.countTime =
                        dailyTasks!![0].target * 60 - countTime
                    // The listener fires only while the local status is 0. Setting status to 1
                    // afterwards stops later negative ticks from firing it again.
                    if (this@CountTimeView.countTime < 0) {
                        if (dailyTasks!![0].status == 0) {
                            listener(dailyTasks!![0].flag)
                            applyVisibility(true, false)
                            finished = true
                            countDown = false
                            dailyTasks!![0].status = 1
                        }
                        return
                    }
                    // Exactly zero shows the claim state without calling the listener.
                    if (this@CountTimeView.countTime.toInt() == 0) {
                        if (!finished) {
                            applyVisibility(true, false)
                            finished = true
                            countDown = false
                        }
                    } else {
                        // The visibility switch happens once per entry into countdown, while the
                        // text refreshes on every tick.
                        if (!countDown) {
                            applyVisibility(false, false)
                            finished = false
                            countDown = true
                        }
                        countTimeText = Utility.secToTime2(this@CountTimeView.countTime)
                        findViewById<TextView>(R.id.tv_count_time).text = countTimeText
                    }
                }
            }
        })
    }


    /**
     * With canReceive true, the animation is shown and the timer hidden. With false, the animation
     * is hidden and the timer shown, either at once or after a pause.
     */
    private fun applyVisibility(canReceive: Boolean, delay: Boolean) {
        if (!canReceive) {
            findViewById<SimpleWebpView>(R.id.webp).visibility = View.GONE
            // After the pause, the timer is shown only if the latest tick left a positive count.
            // This way a task that was already claimable is not covered.
            if (delay) {
                // Show the countdown again after a one second pause
                GlobalScope.launch(Dispatchers.Main) {
                    delay(1000L)
                    if (countTime > 0) {
                        findViewById<ImageView>(R.id.watchTimer).visibility = View.VISIBLE
                        findViewById<TextView?>(R.id.tv_count_time)?.visibility = View.VISIBLE
                    }
                }
            } else {
                findViewById<ImageView>(R.id.watchTimer).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_count_time).visibility = View.VISIBLE
            }
        } else {
            findViewById<SimpleWebpView>(R.id.webp).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.watchTimer).visibility = View.GONE
            findViewById<TextView>(R.id.tv_count_time).visibility = View.GONE
        }
    }

    /**
     * With a null context nothing is inflated, and the child lookups elsewhere would find no
     * views.
     */
    fun initView(context: Context?) {
        context?.let {
            LayoutInflater.from(context).inflate(R.layout.count_time_view, this, true)
            findViewById<SimpleWebpView>(R.id.webp).loadRes(R.drawable.count_time)
            findViewById<SimpleWebpView>(R.id.webp).setAutoPlay(true)
        }
    }

    /**
     * Built on first use, so it takes its text from whichever activity attach set.
     */
    private val toast by lazy {
        Toast.makeText(
            AppCache.getContext(),
            activity?.getString(R.string.receive_success),
            Toast.LENGTH_SHORT
        ).apply {
            setGravity(Gravity.CENTER, 0, 0)
        }
    }

    /**
     * Guards finishTaskTaskLivedata so that results not started by a click here are ignored.
     */
    private var finishTask = false

    /**
     * Inflating here makes the children exist before attach looks them up.
     */
    init {
        initView(context)
    }
}
