/*
 * Binds each daily task bean to an item_daily_task row, setting its title, reward text, action
 * button and progress bar. convert branches first on the task type, which picks the reward
 * wording, whether the coin icon shows and how progress is computed, then on status, which sets
 * the button's text, enabled state and which callback a tap reaches. Progress starts at 100 and is
 * overwritten only by branches that compute it, then is written to both the bar and the percent
 * label. Watch tasks take their progress from the constructor's shared watchTime rather than from
 * the bean's own counts. The three callbacks are assigned by the host before rows are tapped.
 */
package com.galmeto.live.room.adapter

import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmeto.base.bean.DailyTask
import com.galmeto.live.R
import kotlinx.android.synthetic.main.item_daily_task.view.*

class DailyTaskAdapter(val watchTime: Long) : BaseQuickAdapter<DailyTask.DailyTaskBean, BaseViewHolder>(R.layout.item_daily_task, ArrayList()) {

    // Receives the whole bean when a claim button is tapped; while null, those taps do nothing
    // because of the safe call.
    var taskClickListener: ((DailyTask.DailyTaskBean) -> Unit)? = null

    // Receives the bean's flag from the status-0 rows' buttons; null means the tap is ignored.
    var flagListener: ((String) -> Unit)? = null

    // Receives the task type from the "go to complete" buttons of SendGrab and GameWin rows. Being
    // lateinit, it must be assigned (here or through setListener) before such a button is tapped,
    // or Kotlin throws UninitializedPropertyAccessException.
    lateinit var typeListener: (String) -> Unit

    fun setListener(listener: (String) -> Unit) {
        typeListener = listener
    }

    // Runs for each row the adapter binds; each branch sets the reward text and button for one
    // task type.
    override fun convert(helper: BaseViewHolder, item: DailyTask.DailyTaskBean) {
        helper.itemView.tvTittle.text = item.desc
        // Default for branches that never assign it, so those rows show a full bar and "100%".
        var progress = 100
        when (item.type) {
            "watchLog" -> {
                // Based on the adapter-wide watchTime, so every watchLog row in the list uses the
                // same elapsed amount against its own target.
                val watchProgress = calculateProgress(item)
                helper.setVisible(R.id.ivSmallCoin,true)
                helper.setText(R.id.tvTaskDesc, Html.fromHtml(helper.itemView.context.getString(R.string.bounty) + "<font color='#FF4444'>${item.coin}</font>"))
                // Once the watch target is met, status is checked only for 2: a row with status 0
                // or 1 still gets an enabled claim button. Example: watchTime 3600 and target 60
                // give 60 / 60 = 100, so the row becomes claimable.
                if (watchProgress == 100) {
                    helper.itemView.btnStatus.text = helper.itemView.context.getString(R.string.receiving)
                    helper.itemView.btnStatus.isEnabled = true
                    // A claimed task overrides the claim state above, and the bar stays at 100.
                    if (item.status == 2) {
                        helper.itemView.btnStatus.text = helper.itemView.context.getString(R.string.received)
                        helper.itemView.btnStatus.isEnabled = false
                    }
                    // The listener is attached even when the status-2 check above has just
                    // disabled the button.
                    helper.itemView.btnStatus.setOnClickListener { taskClickListener?.invoke(item) }
                } else {
                    // Only these branches show the watch progress; the others keep 100
                    when (item.status) {
                        0 -> {
                            helper.itemView.btnStatus.isEnabled = false
                            helper.itemView.btnStatus.text = helper.itemView.context.getString(R.string.not_achieved)
                            helper.itemView.btnStatus.setOnClickListener {
                                flagListener?.invoke(item.flag)
                            }
                            // Example: watchTime 1500 and target 50 give 25 / 50, so the bar shows
                            // 50%.
                            progress = watchProgress
                        }
                        1 -> {
                            helper.itemView.btnStatus.text = helper.itemView.context.getString(R.string.receiving)
                            helper.itemView.btnStatus.isEnabled = true
                            helper.itemView.btnStatus.setOnClickListener { taskClickListener?.invoke(item) }
                        }
                        2 -> {
                            helper.itemView.btnStatus.text = helper.itemView.context.getString(R.string.received)
                            helper.itemView.btnStatus.isEnabled = false
                        }
                        else -> {
                            if (watchProgress == 100) {
                                helper.itemView.btnStatus.text = helper.itemView.context.getString(R.string.receiving)
                                helper.itemView.btnStatus.isEnabled = true
                                helper.itemView.btnStatus.setOnClickListener { taskClickListener?.invoke(item) }
                            } else {
                                helper.itemView.btnStatus.isEnabled = false
                                helper.itemView.btnStatus.text = helper.itemView.context.getString(R.string.not_achieved)
                                progress = watchProgress
                            }
                        }
                    }
                }
            }
            "recharge" -> {
                // Division is done in floating point and then truncated, so 3 of 5 gives 60.
                // Unlike calculateProgress, the result is not capped, so 7 of 5 shows 140.
                progress = (item.complete.toFloat() / item.target * 100).toInt()
                 helper.setVisible(R.id.ivSmallCoin,true)
                // Coin reward wrapped in a colored font span, parsed by Html.fromHtml before it
                // reaches the TextView.
                helper.setText(R.id.tvTaskDesc, Html.fromHtml(helper.itemView.context.getString(R.string.bounty)+"<font color='#FF4444'>${item.coin}</font>"))
                when (item.status) {
                    0 -> {
                        helper.itemView.btnStatus.text = helper.itemView.context.getString(R.string.not_achieved)
                        helper.itemView.btnStatus.isEnabled = false
                        helper.itemView.btnStatus.setOnClickListener {
                            flagListener?.invoke(item.flag)
                        }
                    }
                    1 -> {
                        helper.itemView.btnStatus.text = helper.itemView.context.getString(R.string.receiving)
                        helper.itemView.btnStatus.isEnabled = true
                        helper.itemView.btnStatus.setOnClickListener { taskClickListener?.invoke(item) }
                    }
                    2 -> {
                        helper.itemView.btnStatus.text = helper.itemView.context.getString(R.string.received)
                        helper.itemView.btnStatus.isEnabled = false
                    }
                }
            }
            "attention" -> {
                // Same percentage rule as recharge, but the reward is experience points, so the
                // coin icon is hidden.
                progress = (item.complete.toFloat() / item.target * 100).toInt()
                 helper.setVisible(R.id.ivSmallCoin,false)
                helper.setText(R.id.tvTaskDesc, Html.fromHtml(helper.itemView.context.getString(R.string.bounty)+"<font color='#FF4444'>${item.exp}${helper.itemView.context.getString(R.string.experience)}</font>"))
                when (item.status) {
                    0 -> {
                        helper.itemView.btnStatus.text = helper.itemView.context.getString(R.string.not_achieved)
                        helper.itemView.btnStatus.isEnabled = false
                        helper.itemView.btnStatus.setOnClickListener {
                            flagListener?.invoke(item.flag)
                        }
                    }
                    1 -> {
                        helper.itemView.btnStatus.text = helper.itemView.context.getString(R.string.receiving)
                        helper.itemView.btnStatus.isEnabled = true
                        helper.itemView.btnStatus.setOnClickListener { taskClickListener?.invoke(item) }
                    }
                    2 -> {
                        helper.itemView.btnStatus.text = helper.itemView.context.getString(R.string.received)
                        helper.itemView.btnStatus.isEnabled = false
                    }
                }
            }
            "SendGrab" -> {
                progress = (item.complete.toFloat() / item.target * 100).toInt()
                 helper.setVisible(R.id.ivSmallCoin,false)
                helper.setText(R.id.tvTaskDesc, Html.fromHtml(helper.itemView.context.getString(R.string.bounty)+"<font color='#FF4444'>${item.exp}${helper.itemView.context.getString(R.string.experience)}</font>"))
                when (item.status) {
                    0 -> {
                        // Here status 0 gives an enabled button that sends item.type to
                        // typeListener, instead of the disabled "not achieved" state used by the
                        // other types.
                        helper.itemView.btnStatus.text = helper.itemView.context.getString(R.string.go_to_complete)
                        helper.itemView.btnStatus.isEnabled = true
                        helper.itemView.btnStatus.setOnClickListener { typeListener.invoke(item.type) }
                    }
                    1 -> {
                        helper.itemView.btnStatus.text = helper.itemView.context.getString(R.string.receiving)
                        helper.itemView.btnStatus.isEnabled = true
                        helper.itemView.btnStatus.setOnClickListener { taskClickListener?.invoke(item) }
                    }
                    2 -> {
                        helper.itemView.btnStatus.text = helper.itemView.context.getString(R.string.received)
                        helper.itemView.btnStatus.isEnabled = false
                    }
                }
            }
            "GameWin" -> {
                // Coin-rewarded counterpart of SendGrab: the coin icon shows and status 0 also
                // routes to typeListener.
                progress = (item.complete.toFloat() / item.target * 100).toInt()
                 helper.setVisible(R.id.ivSmallCoin,true)
                helper.setText(R.id.tvTaskDesc, Html.fromHtml(helper.itemView.context.getString(R.string.bounty)+"<font color='#FF4444'>${item.coin}</font>"))
                when (item.status) {
                    0 -> {
                        helper.itemView.btnStatus.text = helper.itemView.context.getString(R.string.go_to_complete)
                        helper.itemView.btnStatus.isEnabled = true
                        helper.itemView.btnStatus.setOnClickListener { typeListener.invoke(item.type) }
                    }
                    1 -> {
                        helper.itemView.btnStatus.text = helper.itemView.context.getString(R.string.receiving)
                        helper.itemView.btnStatus.isEnabled = true
                        helper.itemView.btnStatus.setOnClickListener { taskClickListener?.invoke(item) }
                    }
                    2 -> {
                        helper.itemView.btnStatus.text = helper.itemView.context.getString(R.string.received)
                        helper.itemView.btnStatus.isEnabled = false
                    }
                }

            }
            else -> {
                // Any type not matched above falls back to the plain complete / target percentage.
                // It leaves the coin icon's visibility as the row last had it.
                progress = (item.complete.toFloat() / item.target * 100).toInt()
                // Zero coins means the reward is shown as experience. Otherwise the coin amount is
                // shown with its own suffix string.
                if (item.coin == 0) {
                    helper.setText(R.id.tvTaskDesc, Html.fromHtml(helper.itemView.context.getString(R.string.bounty)+"<font color='#FF4444'>${item.exp}${helper.itemView.context.getString(R.string.experience)}</font>"))
                } else {
                    helper.setText(R.id.tvTaskDesc, Html.fromHtml(helper.itemView.context.getString(R.string.bounty)+"<font color='#FF4444'>${item.coin}${helper.itemView.context.getString(R.string.string_new_person_coin)}</font>"))
                }
                when (item.status) {
                    0 -> {
                        helper.itemView.btnStatus.text = helper.itemView.context.getString(R.string.not_achieved)
                        helper.itemView.btnStatus.isEnabled = false
                        helper.itemView.btnStatus.setOnClickListener {
                            flagListener?.invoke(item.flag)
                        }
                    }
                    1 -> {
                        helper.itemView.btnStatus.text = helper.itemView.context.getString(R.string.receiving)
                        helper.itemView.btnStatus.isEnabled = true
                        helper.itemView.btnStatus.setOnClickListener { taskClickListener?.invoke(item) }
                    }
                    2 -> {
                        helper.itemView.btnStatus.text = helper.itemView.context.getString(R.string.received)
                        helper.itemView.btnStatus.isEnabled = false
                    }
                }

            }
        }

        // Bar and label always show the same value, e.g. 60 becomes "60%".
        helper.itemView.pbTaskProgress.progress = progress
        helper.itemView.tvTaskProgress.text = "$progress%"

    }

    // Percentage of the target reached by the watch time (divided by 60), capped at 100
    private fun calculateProgress(bean: DailyTask.DailyTaskBean): Int {
        // Long division drops the remainder first, e.g. 1519 / 60 = 25.
        val time = watchTime / 60
        val progress = 100 * (time.toFloat() / bean.target)
        // Truncates rather than rounds, so 49.9f gives 49. Anything above 100, such as 150f,
        // becomes 100.
        return if (progress > 100f) 100 else progress.toInt()
    }
}
