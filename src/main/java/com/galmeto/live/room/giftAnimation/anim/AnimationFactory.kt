/*
 * Buffers gift animation models and hands them one at a time to a fixed list of gift views, using
 * a lazily started coroutine on the default dispatcher. enqueue offers to a bounded queue and
 * starts the job. Each round, the loop looks first for a busy view that can continue this gift,
 * and otherwise for a busy view that can or an idle view, then pauses 100 ms. A model no view
 * accepts stays current and is retried every round. On ON_DESTROY the flag is set, the job is
 * cancelled, and the queue and views are cleared.
 */
package com.galmeto.live.room.giftAnimation.anim

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.galmeto.base.bean.GiftAnimationModel
import com.galmeto.base.helper.UserInfoManager
import java.util.concurrent.ArrayBlockingQueue
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AnimationFactory(private val giftViews: MutableList<IgiftView>) : LifecycleObserver {
    private var destroyed = false
    private val capacity = 500//队列能容的最大礼物数量
    private val delayMs = 100L//播放队列里礼物的时间间隔

    private val queue: ArrayBlockingQueue<GiftAnimationModel> = ArrayBlockingQueue<GiftAnimationModel>(capacity)

    private val job = GlobalScope.launch(Dispatchers.Default, start = CoroutineStart.LAZY) {
        // The first model is taken at start-up; enqueue offers before starting, so one is normally
        // there.
        var model: GiftAnimationModel? = queue.poll() ?: return@launch
        // True once the current model has been handed to a view, which makes the next round fetch
        // a new one. False keeps the same model for a retry.
        var isNextEnabled = false
        while (true) {

            if (isNextEnabled) {
                try {
                    // Waits until a gift is queued; the delay lets cancellation end the wait.
                    var next: GiftAnimationModel? = queue.poll()
                    while (next == null) {
                        delay(delayMs)
                        next = queue.poll()
                    }
                    model = next
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }

            // Checked after the wait, so a model fetched after onDestroy is not played.
            if (destroyed) break


            Log.d("AnimationFactory", "我在运行。。。。。。")
            isNextEnabled = false


            /**
             * 这里的规则是先循环没有空闲的礼物view，找能接着播放这个礼物的view
             */
            for (giftView in giftViews) {
                if (giftView.isBusy()) {
                    if (giftView.canPlay(model!!)) {
                        // 自己的礼物和别人的礼物目前同样处理
                        if (UserInfoManager.getUserId().toString() == model.uid) {
                        } else {
                        }
                        giftView.play(model)
                        isNextEnabled = true
                        break
                    }
                }
            }

            // Takes the first view, in list order, that is busy and able to play it, or idle. For
            // example, if A is busy and refuses and B is idle, B plays.
            if (!isNextEnabled) {
                for (giftView in giftViews) {

                    if (giftView.isBusy()) {
                        if (giftView.canPlay(model!!)) {
                            // 自己的礼物和别人的礼物目前同样处理
                            if (UserInfoManager.getUserId().toString() == model.uid) {
                            } else {
                            }
                            giftView.play(model)
                            isNextEnabled = true
                            break
                        }


                    } else if (!giftView.isBusy()) {
                        giftView.play(model!!)
                        isNextEnabled = true
                        break
                    }

                }
            }
            // The pause runs after both a hand-off and a failed attempt, which spaces gifts at
            // least 100 ms apart.
            delay(delayMs)

        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        destroyed = true
        if (job.isActive) job.cancel()
        clearAll()
        giftViews.clear()
    }

    /**
     * 将礼物模型放到队列里
     */
    fun enqueue(giftaModel: GiftAnimationModel) {
        // offer returns false when 500 models are already waiting; the model is then dropped.
        queue.offer(giftaModel)

        // Starts the lazy job on the first enqueue.
        if (!job.isActive) job.start()
    }

    /**
     * 清空数据,包括礼物模型队列和动画队列
     */
    fun clearAll() {
        // Drops queued models; each view's clear resets its own animation state.
        queue.clear()
        giftViews.run {
            for (i in iterator()) {
                i.clear()
            }
        }
    }




}
