/*
 * Shows a single room red packet as a countdown, then as an open button. `showRedpack` stores the
 * packet and callback, marks the packet as showing, and reads the server's current time from the
 * `Date` response header of `HOST_CONFIG`. That time decides whether a per-second countdown runs
 * first or the open button appears at once. The open button stays visible for `countDownSeconds`
 * and then hides itself and reports `onDismiss`. Tapping it sends an open request for the packet's
 * `flag` and shows the result dialog. The `redpacket` field is shared state, and its `isShowing`
 * flag is what the parent uses to tell free slots from busy ones.
 */
package com.galmeto.live.room.redpack

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.quararen.frame.mvvm.architecture.ReposityManager
import com.quararen.lib.rx.RxTimer
import com.quararen.lib.rx.RxUtil
import com.quararen.lib.rx.RxViewUtil
import com.quararen.prouter.PRouter
import com.galmeto.base.bean.RedpacketModel
import com.galmeto.base.bean.RoomRedpackOpenResult
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.bridge.IRedPackProvider
import com.galmeto.base.env.EnvironmentConfig
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.redenvelopes.RedEnvelopesReposity
import com.galmeto.live.R
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.net.URL
import java.util.Date

class RedpackItemView @JvmOverloads constructor(mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(mContext, attrs, defStyleAttr) {
    /**
     * Host used to find the `FragmentActivity` for the result dialog; `setContext` can replace the
     * inflation context.
     */
    private var context:Context
    private val contentView:View


    private val countDownView: View
    private val countDownText: TextView

    private val openButton: ImageButton


    /**
     * Current countdown subscription; it is disposed before a new countdown starts and when the
     * view is detached.
     */
    private var timerDisposable: Disposable? = null

    private var callback: EventCallback? = null
    private var redpacket: RedpacketModel? = null


    /**
     * Each tick text pops from 120% down to normal size around its centre over 300 ms.
     */
    private val scaleAnima by lazy {
        ScaleAnimation(1.2f, 1f, 1.2f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 300
        }
    }


    //红包条目的事件回调：消失、打开成功、倒计时出错
    interface EventCallback {
        fun onDismiss(view: RedpackItemView)
        fun onOpenSuccess(peerUid: String, result: RoomRedpackOpenResult)
        fun onError(view: RedpackItemView)
    }

    /**
     * 获取服务器时间并开启红包倒计时
     */
    private fun startServerCountDown() {
        // 通过服务器响应头中的Date获取服务器当前时间
        RxUtil.a(EnvironmentConfig.HOST_CONFIG, object : Function<String, Long> {
            override fun apply(t: String): Long {
                val uc = URL(EnvironmentConfig.HOST_CONFIG).openConnection()
                uc.connect()
                val ld = uc.date
                return Date(ld).time
            }
        }, Consumer<Long> { time ->
            redpacket?.let {
                // `endTS` is compared with server milliseconds divided by 1000, so it is treated
                // as seconds. The last `countDownSeconds` before the end are left for the open
                // button. For example, with `endTS` 1000 and server time 980 s, the countdown is
                // 1000 - 980 - 15 = 5 s. With server time 990 s it would be -5, so the open button
                // shows at once.
                val endTimeSeconds = it.endTS.toLong()
                val serverNowSeconds = time / 1000
                val remainSeconds = endTimeSeconds - serverNowSeconds - countDownSeconds

                if (remainSeconds > 0) {
                    this.startCountDown(remainSeconds)
                } else {
                    this.showOpenedThenHide()
                }
            }
        })
    }


    private fun startCountDown(countDownSeconds: Long) {
        this.visibility = View.VISIBLE
        // Disposes any earlier countdown so that a reused item never runs two timers at once.
        cancelCountDown()
        countDownView.visibility = View.VISIBLE
        openButton.visibility = View.GONE
        timerDisposable = RxTimer.a(countDownSeconds.toInt()).subscribe(Consumer { tick ->
            if (tick <= 0) {
                this.showOpenedThenHide()
            } else {
                this.showTick(tick.toInt())
            }
        }, Consumer {
            this.callback?.onError(this)
        })
    }

    private fun showTick(tick: Int) {
        countDownText.text = tick.toString()
        countDownText.startAnimation(this.scaleAnima)
    }

    private fun showOpenedThenHide() {
        visibility = View.VISIBLE
        countDownView.visibility = View.GONE
        openButton.visibility = View.VISIBLE

        // The runnable below hides the item only if the same packet object is still assigned. If
        // `showRedpack` has put a new packet in this item meanwhile, the stale delayed hide does
        // nothing.
        val shownPacket = redpacket
        openButton.postDelayed(Runnable {
            if (redpacket !== shownPacket) return@Runnable
            redpacket?.isShowing = false
            visibility = View.GONE
            callback?.onDismiss(this@RedpackItemView)
        }, countDownSeconds * 1000L)
    }

    private fun cancelCountDown() {
        timerDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    /**
     * Reads the packet's flag rather than the view's visibility, so an item with no packet counts
     * as free.
     */
    fun isSHowing(): Boolean {
        return redpacket?.isShowing  ?: false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelCountDown()
    }

    fun getHostContext(): Context {
        return context
    }

    fun hide() {
        cancelCountDown()
        redpacket?.isShowing = false
        visibility = View.GONE
    }

    fun setContext(context: Context) {
        this.context = context
    }

    /**
     * 向服务器请求拆开红包
     */
    private fun openRedpack() {
        redpacket?.let {

            // The button is disabled while the request is in flight and enabled again on error or
            // completion.
            ReposityManager.getInstance().getRepository(RedEnvelopesReposity::class.java).openRoomRedPack(UserInfoManager.getUserId(), it.flag).doOnSubscribe { openButton.isEnabled = false }.subscribe(Consumer<CommonParseModel<RoomRedpackOpenResult>> { result ->
                visibility = View.GONE
                it.isShowing = false
                if (result.isSuccess) {

                    // The opener id is taken from `flag` by dropping its first 2 and last 11
                    // characters. For a 20-character flag, this keeps indices 2 to 8.
                    val peerUid = it.flag.substring(2, it.flag.length - 11)
                    callback?.onOpenSuccess(peerUid, result.data)

                }
                // The result dialog opens whether the request succeeded or not, using the response
                // code. The host context must be a `FragmentActivity` for the cast to succeed.
                var redpackDialog = PRouter.getService("/redenvelopes/open") as IRedPackProvider
                redpackDialog.getRoomOpenDialog(result.code, result.data).show((getHostContext() as FragmentActivity).supportFragmentManager, "getRoomOpenDialog")
            }, Consumer<Throwable> {
                openButton.isEnabled = true
            }, Action {
                openButton.isEnabled = true
            })


        }
    }


    /**
     * 页面显示
     */
    fun showRedpack(item: RedpacketModel, cb: EventCallback?) {
        redpacket = item
        callback = cb
        redpacket?.isShowing = true
        startServerCountDown()

    }

    companion object {
        /**
         * A single shared value for all items: it is both the length of the open-button window and
         * the amount subtracted from the end time.
         */
        private var countDownSeconds = 15
    }

    init {

        context = mContext
        // Inflated with this view as the parent, so the layout's views become children of this
        // `FrameLayout`.
        contentView = View.inflate(context, R.layout.liveroom_redpack_view_item, this)

        countDownView = contentView.findViewById(R.id.countDownView)

        countDownText = contentView.findViewById(R.id.countDownTv)

        openButton = contentView.findViewById(R.id.openBtn)

        // Clicks on the open button go through `RxViewUtil.a` and start the open request.
        RxViewUtil.a(openButton, Consumer {


            openRedpack()
        })


    }


}
