/*
 * Runs the client side of a timed three-camp betting round inside a live room, driven by a
 * once-per-second Handler tick whose counter tm is the seconds field of a server time. The
 * nowTimeLiveData observer seeds tm and sends the first tick; handleMessage then moves the UI
 * through ready, betting, will-open, result and reward phases by tm, and resets the table when tm
 * reaches 60. Bets go out through placeBet, and their totals return through bombBeanLiveData or
 * updateStakeDisplay. Results come back through bombResultLiveData, which starts staggered card
 * flips and hand-name reveals. The betLoaded, resultLoaded and rewardLoaded flags keep each fetch
 * to one request per round, and closeGame clears every pending tick and delayed runnable.
 */
package com.galmeto.live.room.bomb

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.galmeto.base.BombResultBean
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.MyWalletModel
import com.galmeto.base.dialog.recharge.PayMoneyDialogFragment
import com.galmeto.base.dialog.special.RechargeControl
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.recharge.RechargeType
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.live.R
import com.galmeto.live.room.dialog.CommDialog
import com.galmeto.live.room.struggle.BaseGameFragment

import java.text.SimpleDateFormat

class BombFragment : BaseGameFragment<BombViewModel>(), Handler.Callback {
    /**
     * Created in initData with this fragment as its Callback, so every tick and every delayed flip
     * or reveal posted through it can be cleared together by removeCallbacksAndMessages(null).
     */
    private var handler: Handler?=null
    private var commDialog: CommDialog? = null
    private var enterModel: EntenModel? = null
    private lateinit var anchorUid: String
    //接口获取时间 开始的时间
    private var tm: Long = 0
    /**
     * Holds only the most recent text-scale animation from animateTextFade, because each call
     * overwrites it; closeGame cancels just that one.
     */
    private var ayset: AnimatorSet? = null

    /**
     * Each tick runs the phase UI for the current tm and then schedules the next tick one second
     * later. At 60 it resets the table instead, and tm is incremented last, so the next tick sees
     * the following second.
     */
    override fun handleMessage(msg: Message): Boolean {
        // Once the fragment is detached, the tick returns without rescheduling, so the loop stops
        // by itself.
        if (!isAdded) return false
        when (msg.what) {
            getTickMessageWhat() -> {//心跳业务
                // Phase windows by second: 0–2 show the ready overlay, 3–42 allow betting, 43–45
                // warn that the result is about to open, and 46 onward request the result. For
                // example, tm = 44 shows the will-open tip.
                when (tm) {
                    in 0L..2L -> {
                        //上一把中奖弹窗隐藏，准备开始
                        hideWinViews()
                        showReadyTip()
                    }
                    in 3L..42L -> {// 开始选择
                        showChooseTip()
                    }
                    in 43L..45L -> {// 马上给出结果
                        showWillOpenTip()
                    }
                    else -> {
                        //获取结果
                        if (tm >= 46) {
                            // Runs on every tick from 46 to 59, but the request goes out only
                            // while resultLoaded is still false, that is, until the result
                            // observer has fired.
                            hideTipAndFetch()
                        }
                    }
                }

                // The reward request is retried on each tick from 52 to 56 until the reward
                // observer sets rewardLoaded.
                when (tm) {
                    in 52L..56L -> { //请求获得注单奖励接口
                        fetchPendingReward()
                    }
                    else -> {

                    }
                }

                //客户端自己控制显示时间
                when (tm) {
                    in 3L..43L -> {
                        // The countdown counts down to the close of betting: tm = 3 shows 40, tm =
                        // 30 shows 13, and tm = 43 shows 0, after which it is hidden.
                        requireView().findViewById<TextView>(R.id.tvTimeCountGame).setVisibility(View.VISIBLE)
                        requireView().findViewById<TextView>(R.id.tvTimeCountGame).setText((43L - tm).toString())
                    }
                    else -> {
                        requireView().findViewById<TextView>(R.id.tvTimeCountGame).setVisibility(View.GONE)
                    }
                }

                // Covers the case where the first tick lands after second 3, so the start overlay
                // shown by swapAllCards or showReadyTip is still hidden.
                if (tm > 3 && tm < 60) {
                    //开始游戏
                    requireView().findViewById<ImageView>(R.id.stepStartLayout).setVisibility(View.GONE)
                }

                // End of round: every pending tick and delayed runnable is dropped, and
                // resetTable(true) turns the cards back and requests a new server time. No next
                // tick is scheduled here; the nowTimeLiveData observer sends it. tm++ below leaves
                // tm at 1 until that observer overwrites it.
                if (tm >= 60) {
                    tm = 0
                    handler?.removeCallbacksAndMessages(null)
                    resetTable(true)
                } else {
                    // Only one tick message is kept in flight, because a fresh one is queued only
                    // after the current one has been handled.
                    handler?.sendEmptyMessageDelayed(getTickMessageWhat(), 1000)
                }
                tm++
            }
        }
        // Returning false lets Handler also call its own handleMessage; the result does not affect
        // the tick loop.
        return false
    }

    override fun initData(argments: Bundle?) {
        // Must run before any LiveData delivers a time, because the nowTimeLiveData observer and
        // the flip scheduling both post through this handler.
        handler = Handler(this@BombFragment)
    }

    override fun initView(rootView: View?) {
        //设置字体样式
        context?.apply {
            // The same bundled typeface is applied to the countdown and the reward amount; it is
            // skipped if the fragment has no context.
            val typeface = Typeface.createFromAsset(assets, "Impact.ttf")
            requireView().findViewById<TextView>(R.id.tvTimeCountGame).setTypeface(typeface)
            requireView().findViewById<TextView>(R.id.tv_game_reward).setTypeface(typeface)
        }

        // The start overlay, the countdown and the tip stay hidden until the first tick decides
        // which phase is current.
        requireView().findViewById<ImageView>(R.id.stepStartLayout).setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.tvTimeCountGame).setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.tvTipGame).setVisibility(View.GONE)
        visibleCallback?.onShow()

        requireView().findViewById<ImageView>(R.id.scrollSiMaYi).setOnClickListener {
            // The camp codes "1", "2" and "3" are also the chip.coin indices plus one in
            // bombBeanLiveData and the camp values handled by updateStakeDisplay.
            placeBet("1")
        }

        requireView().findViewById<ImageView>(R.id.scrollZhuGe).setOnClickListener {
            placeBet("2")
        }

        requireView().findViewById<ImageView>(R.id.scrollZhouYu).setOnClickListener() {
            placeBet("3")
        }

        requireView().findViewById<ImageView>(R.id.iv_game_close).setOnClickListener() {
            closeGame()
        }

        requireView().findViewById<ImageView>(R.id.iv_game_chat).setOnClickListener() {
            visibleCallback?.onHide()
        }

        requireView().findViewById<ImageView>(R.id.iv_game_record).setOnClickListener() {
            fragmentManager?.let {
                BombDialogFragment.newInstance(1).show(it)
            }
        }

        requireView().findViewById<ImageView>(R.id.iv_game_help).setOnClickListener() {
            fragmentManager?.let {
                BombDialogFragment.newInstance(2).show(it)
            }
        }

        requireView().findViewById<ImageView>(R.id.iv_game_list).setOnClickListener() {
            fragmentManager?.let {
                // anchorUid must already be set by setViewData; being lateinit, reading it
                // unassigned throws.
                BombDialogFragment.newInstance(3, anchorUid).show(it)
            }
        }

        // On the first open the cards are not turned, since clearAll is false, but the counters
        // are zeroed and the time and game start are requested.
        resetTable()

        requireView().findViewById<TextView>(R.id.game_recharge).setOnClickListener {
            // Without a login model the tap does nothing. Otherwise userInfo is force-unwrapped,
            // so it is expected to be present whenever loginModel is.
            if (UserInfoManager.loginModel == null) return@setOnClickListener
            RechargeControl.goToRecharge(
                activity, supportFM, uid = UserInfoManager.userInfo!!.uid, anchorUid = anchorUid,
                rechargeTitle = getString(R.string.title_str_recharge)
            ) {
                PayMoneyDialogFragment.newInstance()
                    .show(supportFM, "payMoneyDialogFragment");
            }
        }

        // Fills the balance text that placeBet later parses to check whether the player can afford
        // a chip.
        viewModel.loadMyWallet()
    }

    /**
     * Prepares the table for a new round: it zeroes all six stake counters, hides result names and
     * win views, and clears the three loaded flags so the next round's result and reward are
     * fetched again. clearAll additionally plays the card-back swap and shows the start overlay.
     */
    private fun resetTable(clearAll: Boolean = false) {
        if (clearAll) {
            swapAllCards()
        }
        requireView().findViewById<TextView>(R.id.tvSiMaYiAllStake).setText("0")
        requireView().findViewById<TextView>(R.id.tvZhuGeAllStake).setText("0")
        requireView().findViewById<TextView>(R.id.tvZhouYuAllStake).setText("0")
        requireView().findViewById<TextView>(R.id.tvSiMaYiYouStake).setText("0")
        requireView().findViewById<TextView>(R.id.tvZhuGeYourStake).setText("0")
        requireView().findViewById<TextView>(R.id.tvZhouYuYourStake).setText("0")

        requireView().findViewById<TextView>(R.id.tvWeiResultName)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvShuResultName)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvWuResultName)?.visibility = View.GONE
        hideWinViews()
        // If these flags were left true, hideTipAndFetch and fetchPendingReward would skip the
        // next round's requests.
        rewardLoaded = false
        resultLoaded = false
        betLoaded = false
        // loadSanguoTime leads back to nowTimeLiveData, which re-seeds tm and sends the first tick
        // of the new round.
        viewModel.loadSanguoTime()
        viewModel.startGame()

    }


    override fun observeLiveData() {
        // The wallet's coin_remain string becomes the balance shown on the recharge button, which
        // doubles as the balance display.
        viewModel.walletLiveData.observe(this@BombFragment, Observer<MyWalletModel> {
            it?.apply {
                requireView().findViewById<TextView>(R.id.game_recharge).text = coin_remain
            }
        })
        viewModel.remainCoinLiveData.observe(this@BombFragment, Observer {
            it?.run {
                // betLoaded is set before the error check, so a rejected bet (code 500) still
                // counts as answered; only successful responses update the balance.
                betLoaded = true
                if (it.code == 500) {
                    ToastUtil.showShort(AppCache.getContext(), it.message)
                    return@Observer
                }
                requireView().findViewById<TextView>(R.id.game_recharge).text = data.remain.toString()
            }
        })

        viewModel.bombBeanLiveData.observe(this@BombFragment, Observer {
            it?.run {
                // chip.coin is read by fixed index: 0, 1 and 2 are camps 1, 2 and 3. Each entry
                // gives the table total and this user's own stake.
                data.run {
                    //更新筹码统计
                    requireView().findViewById<TextView>(R.id.tvSiMaYiAllStake).text = chip.coin[0].total.toString()
                    requireView().findViewById<TextView>(R.id.tvSiMaYiYouStake).text = chip.coin[0].user.toString()
                    requireView().findViewById<TextView>(R.id.tvZhuGeAllStake).text = chip.coin[1].total.toString()
                    requireView().findViewById<TextView>(R.id.tvZhuGeYourStake).text = chip.coin[1].user.toString()
                    requireView().findViewById<TextView>(R.id.tvZhouYuAllStake).text = chip.coin[2].total.toString()
                    requireView().findViewById<TextView>(R.id.tvZhouYuYourStake).text = chip.coin[2].user.toString()
                }
            }
        })

        viewModel.bombRewordLiveData.observe(this@BombFragment, Observer {
            it?.apply {
                rewardLoaded = true
                // A gain is shown only when it is non-empty and not "0"; the balance is then
                // replaced by remain.coin when present.
                if (!TextUtils.isEmpty(data.gain.coin)) {
                    if (data.gain.coin != "0") {
                        requireView().findViewById<TextView>(R.id.tv_game_reward).text = "+" + data.gain.coin
                        requireView().findViewById<TextView>(R.id.tv_game_reward).setVisibility(View.VISIBLE)
                        animateTextFade(requireView().findViewById<TextView>(R.id.tv_game_reward), 1000)
                        if (!TextUtils.isEmpty(data.remain.coin)) {
                            requireView().findViewById<TextView>(R.id.game_recharge).text = data.remain.coin
                        }
                    }
                }
            }
        })

        viewModel.bombResultLiveData.observe(this@BombFragment, Observer {
            it?.apply {
                // Set before the error check, so a code-400 result is not requested again on later
                // ticks of the same round.
                resultLoaded = true
                if (it.code == 400) {
                    ToastUtil.showShortCenter(context!!, it.message)
                    return@Observer
                }
                // Flips, name reveals and the win view all start together; flip and reveal delays
                // are tuned so that each camp's name appears with its first card.
                scheduleCardFlips()
                showResults(data.lottery)
                // A win.coin of 0 means nothing is shown; other values pick a win slot in
                // showWinResult.
                if (data.win.coin != 0) {
                    showWinResult(it)
                }
            }
        })
        //面板剩余下注时间
        viewModel.nowTimeLiveData.observe(this@BombFragment, Observer {
            // The message is a millisecond timestamp, and only its seconds field is kept. For
            // example, a time formatting as "...12:30:17" sets tm = 17, so the round is aligned to
            // the wall-clock minute, and a tick is sent at once.
            it?.apply {
                //时间戳
                tm = formatTimeSuffix(it.message.toLong()).toLong()
                handler?.sendEmptyMessage(getTickMessageWhat())
            }
        })
    }

    override fun closeGame() {
        // Clears pending ticks and every delayed flip and reveal runnable, so none of them can
        // call requireView after the game closes.
        ayset?.cancel()
        handler?.removeCallbacksAndMessages(null)
        super.closeGame()
    }

    override fun onDestroyView() {
        // Routing through closeGame stops the handler before the view goes away, since the delayed
        // runnables call requireView.
        closeGame()
        super.onDestroyView()
    }

    override fun requestLayoutId() = R.layout.fragemnt_bomb


    fun getTickMessageWhat() = tickMessageWhat

    override fun setViewData(savedInstanceState: Bundle?) {
        // anchorUid is assigned only when arguments exist; "auid" falls back to an empty string
        // when the key is missing.
        arguments?.let {
            //主播id
            this@BombFragment.anchorUid = it.getString("auid", "")
        }

        // The cast is non-nullable, so a missing "entermodel" entry throws here.
        arguments?.let {
            //游玩数据
            this@BombFragment.enterModel = it.getSerializable("entermodel") as EntenModel
        }
    }

    /**
     * Sends one bet of the selected chip value on a camp and flies a chip image from the selected
     * chip button to that camp's own-stake text. It refuses outside the betting window, while
     * betting is locked, and when the displayed balance is below the chip value.
     */
    private fun placeBet(position: String) {
        // Matches the betting phase in handleMessage: seconds 3 to 42 inclusive.
        if (tm < 3 || tm >= 43) return //只能在下注阶段下注
        if (isBetLocked()) return
        // With no radio button checked, the chip defaults to 100 and the animation starts from the
        // first chip button.
        var rb = requireView().findViewById<RadioButton>(R.id.rb_chouma_a)
        var textGold = "100"
        val checkedButton: Int = requireView().findViewById<RadioGroup>(R.id.radiogroup).checkedRadioButtonId
        when (checkedButton) {
            R.id.rb_chouma_a -> {
                rb = requireView().findViewById<RadioButton>(R.id.rb_chouma_a)
                textGold = "100"
            }
            R.id.rb_chouma_b -> {
                rb = requireView().findViewById<RadioButton>(R.id.rb_chouma_b)
                textGold = "1000"
            }
            R.id.rb_chouma_c -> {
                rb = requireView().findViewById<RadioButton>(R.id.rb_chouma_c)
                textGold = "10000"
            }
            R.id.rb_chouma_d -> {
                rb = requireView().findViewById<RadioButton>(R.id.rb_chouma_d)
                textGold = "100000"
            }
        }
        // The balance is read back from the displayed text. For example, 950 against a 1000 chip
        // opens the recharge dialog and a toast, and no bet is sent.
        val coin = requireView().findViewById<TextView>(R.id.game_recharge).text.toString().toFloat()
        if (coin < textGold.toInt()) { //余额不足，金币不足去充值
            commDialog?.dismissDialog()
            showRechargeDialog()
            ToastUtil.showShort(AppCache.getContext(), getString(R.string.dialog_coins_insufficient_recharge))
            return
        }
        if (TextUtils.isEmpty(textGold)) return
        // The request goes out before the animation; the displayed stakes change only when a later
        // bean or updateStakeDisplay arrives.
        viewModel.placeBomb(position, textGold, anchorUid);

        // Any position other than "1" or "2" flies to the third camp's stake.
        val targetView = when (position) {
            "1" -> {
                requireView().findViewById<TextView>(R.id.tvSiMaYiYouStake)
            }
            "2" -> {
                requireView().findViewById<TextView>(R.id.tvZhuGeYourStake)
            }
            else ->  requireView().findViewById<TextView>(R.id.tvZhouYuYourStake)
        }

        val startView = ImageView(context)
        startView.apply {
            when (textGold) {
                "100" -> setImageResource(R.drawable.lhd_chouma_a)
                "1000" -> setImageResource(R.drawable.lhd_chouma_b)
                "10000" -> setImageResource(R.drawable.lhd_chouma_c)
                "100000" -> setImageResource(R.drawable.lhd_chouma_d)
            }
            // The chip image is fixed at 32 dp square, whatever drawable the chip value picks.
            layoutParams =
                RelativeLayout.LayoutParams(
                    ScreenUtils.dip2px(context, 32f),
                    ScreenUtils.dip2px(context, 32f)
                )
        }

        // The image is added to the root so it can move across sibling layouts; onAnimationEnd
        // removes it again.
        requireView().findViewById<ConstraintLayout>(R.id.bomb_rootview).addView(startView)

        val rootLocation = IntArray(2)
        requireView().findViewById<ConstraintLayout>(R.id.bomb_rootview).getLocationInWindow(rootLocation)

        // 获取起点View（rb）的位置
        val startLocation = IntArray(2)
        rb.getLocationInWindow(startLocation)

        // 获取终点View的位置
        val endLocation = IntArray(2)
        targetView.getLocationInWindow(endLocation)

        // Start is the chip button's centre relative to the root. For example, root at (0, 100)
        // and a 60×60 button at (40, 900) give (70, 830).
        val offsetX = (startLocation[0] - rootLocation[0] + rb.width / 2).toFloat()
        val offsetY = (startLocation[1] - rootLocation[1] + rb.height / 2).toFloat()

        // 动画终点（相对于root）
        val endX = (endLocation[0] - rootLocation[0] + targetView.width / 5).toFloat()
        // End is one fifth across the target text and at its top edge, both relative to the root.
        val endY = (endLocation[1] - rootLocation[1]).toFloat()

        // 创建贝塞尔路径
        val path = Path()
        path.moveTo(offsetX, offsetY)
        // 控制点：水平走，构成抛物线
        val controlX = (offsetX + endX) / 2
        // The control point shares the start's y and sits halfway in x, so the chip leaves
        // horizontally and curves down into the target.
        val controlY = offsetY
        path.quadTo(controlX, controlY, endX, endY)

        // 创建PathMeasure获取坐标
        val pathMeasure = PathMeasure(path, false)

        // Animating the distance along the path rather than x or y keeps the motion on the curve;
        // the interpolator eases in and out over 400 ms.
        val animator = ValueAnimator.ofFloat(0f, pathMeasure.length)
        animator.duration = 400
        animator.interpolator = AccelerateDecelerateInterpolator()
        // getPosTan writes into the shared pathPoint buffer, and the position is applied as
        // translation from the image's own layout origin.
        animator.addUpdateListener { anim ->
            val value = anim.animatedValue as Float
            pathMeasure.getPosTan(value, pathPoint, null)

            startView.translationX = pathPoint[0]
            startView.translationY = pathPoint[1]
        }

        animator.start()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // view may already be null if the fragment's view was torn down during the 400 ms
                // flight.
                view?.findViewById<ConstraintLayout>(R.id.bomb_rootview)?.removeView(startView);
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
    }

    /**
     * Per-round flags, cleared by resetTable and set by the matching observers, that stop
     * duplicate fetches.
     */
    private var betLoaded = false
    private var resultLoaded = false
    private var rewardLoaded = false

    /**
     * Exposed so code outside the fragment can unlock betting; placeBet checks the lock through
     * isBetLocked.
     */
    fun resetBetState() {
        betLocked = false
    }

    /**
     * A reusable x,y buffer, so the per-frame update does not allocate.
     */
    private val pathPoint = FloatArray(2)

    /**
     * 翻牌效果
     */
    private fun swapCardPair(container: View, view1: View, view2: View) {
        // Plays rank_out on view1 and rank_in on view2 at the same time. This is the reverse
        // direction of flipCardPair.
        val fade1 = AnimatorInflater.loadAnimator(context, R.animator.anim_rank_out) as AnimatorSet
        val fade2 = AnimatorInflater.loadAnimator(context, R.animator.anim_rank_in) as AnimatorSet
        fade1.setTarget(view1)
        fade2.setTarget(view2)
        fade1.start()
        fade2.start()
    }

    /**
     * 发牌动画效果
     */
    private fun flipCardPair(container: View, view1: View, view2: View) {
        // Plays rank_out on view2 and rank_in on view1, so with the plain card as view2 and the F
        // card as view1 it undoes swapCardPair.
        val fade1 = AnimatorInflater.loadAnimator(context, R.animator.anim_rank_out) as AnimatorSet
        val fade2 = AnimatorInflater.loadAnimator(context, R.animator.anim_rank_in) as AnimatorSet
        fade1.setTarget(view2)
        fade2.setTarget(view1)
        fade1.start()
        fade2.start()
    }

    /**
     * The Message.what that tags tick messages; handleMessage acts only on this code.
     */
    private val tickMessageWhat = 7

    /**
     * 准备开始时更换为默认卡牌, 显示出默认卡背
     */
    private fun swapAllCards() {
        // Shows the start overlay and, for all nine cards, runs rank_out on the F view and rank_in
        // on the plain view.
        requireView().findViewById<ImageView>(R.id.stepStartLayout).visibility = View.VISIBLE
        // In each triple the first and third ids are the same card: the first is only used to find
        // the container, and the third becomes view2.
        val card1 = arrayOf(
            Triple(R.id.ivWeiPuke1, R.id.ivWeiPuke1F, R.id.ivWeiPuke1),
            Triple(R.id.ivWeiPuke2, R.id.ivWeiPuke2F, R.id.ivWeiPuke2),
            Triple(R.id.ivWeiPuke3, R.id.ivWeiPuke3F, R.id.ivWeiPuke3),

            Triple(R.id.ivShuPuke1, R.id.ivShuPuke1F, R.id.ivShuPuke1),
            Triple(R.id.ivShuPuke2, R.id.ivShuPuke2F, R.id.ivShuPuke2),
            Triple(R.id.ivShuPuke3, R.id.ivShuPuke3F, R.id.ivShuPuke3),

            Triple(R.id.ivWupuke1, R.id.ivWupuke1F, R.id.ivWupuke1),
            Triple(R.id.ivWuPuke2, R.id.ivWuPuke2F, R.id.ivWuPuke2),
            Triple(R.id.ivWuPuke3, R.id.ivWuPuke3F, R.id.ivWuPuke3),
        )
        // All nine swaps start in the same frame, with no stagger.
        for ((idQian, idCenter, idHou) in card1) {
           requireView().findViewById<ImageView>(idQian).apply {
                swapCardPair(
                    container = parent as View,
                    view1 = requireView().findViewById<ImageView>(idCenter),
                    view2 = requireView().findViewById<ImageView>(idHou)
                )
            }
        }
    }

    /**
     * 充值弹窗
     */
    private fun showRechargeDialog() {
        // Nothing is shown without an activity. Each call builds a new dialog and stores it, so
        // placeBet can dismiss the previous one first.
        if (activity == null) return
        commDialog = CommDialog()
        commDialog?.showDialog(
            activity,
            getString(R.string.dialog_title_coins_insufficient),
            getString(R.string.dialog_coins_sanguo_recharge),
            false,
            R.color.color_ff4444,
            getString(R.string.dialog_confirm_gorecharge),
            getString(R.string.dialog_btn_cancel),
            object : CommDialog.Callback {
                override fun onOK() {
                    // Opens recharge with the lack-of-coin type. The callback then shows the pay
                    // dialog only while a fragment manager is still available.
                    RechargeControl.goToRecharge(
                        activity, fragmentManager,
                        uid = UserInfoManager.userInfo!!.uid,
                        anchorUid = anchorUid, rechargeType = RechargeType.LackCoin
                    ) {
                        fragmentManager?.let {
                            val dialog = PayMoneyDialogFragment.newInstance()
                            dialog.show(it, "payMoneyDialogFragment")
                        }
                    }
                }

                override fun onCancel() {

                }
            },
        )
    }

    /**
     * Hides the win container, all three win and victory image pairs, and the reward amount.
     */
    private fun hideWinViews() {
        requireView().findViewById<ConstraintLayout>(R.id.cl_show_win).setVisibility(View.GONE)
        requireView().findViewById<ImageView>(R.id.iv_win_one).setVisibility(View.GONE)
        requireView().findViewById<ImageView>(R.id.iv_victory_one).setVisibility(View.GONE)
        requireView().findViewById<ImageView>(R.id.iv_win_two).setVisibility(View.GONE)
        requireView().findViewById<ImageView>(R.id.iv_victory_two).setVisibility(View.GONE)
        requireView().findViewById<ImageView>(R.id.iv_win_three).setVisibility(View.GONE)
        requireView().findViewById<ImageView>(R.id.iv_victory_three).setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.tv_game_reward).setVisibility(View.GONE)
    }

    /**
     * Shown in seconds 0 to 2; it is later hidden by showChooseTip or by the tm > 3 check in
     * handleMessage.
     */
    private fun showReadyTip() {
        requireView().findViewById<ImageView>(R.id.stepStartLayout).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.tvTipGame).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.tvTipGame).setText(R.string.ready_to_start)
    }

    private fun showChooseTip() {
        // The "start to choose" tip stays up for the first three seconds of betting (3 to 5), then
        // hides for the rest of the window.
        if (tm in 3L..5L) {
            requireView().findViewById<TextView>(R.id.tvTipGame).setVisibility(View.VISIBLE)
            requireView().findViewById<TextView>(R.id.tvTipGame).setText(R.string.start_to_choose)
        } else {
            requireView().findViewById<TextView>(R.id.tvTipGame).setVisibility(View.GONE)
        }
        requireView().findViewById<ImageView>(R.id.stepStartLayout).setVisibility(View.GONE)
    }

    /**
     * Shown in seconds 43 to 45 and hidden by hideTipAndFetch from 46.
     */
    private fun showWillOpenTip() {
        requireView().findViewById<TextView>(R.id.tvTipGame).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.tvTipGame).setText(R.string.will_open_result)
    }

    /**
     * 手动调用获取结果接口
     */
    private fun hideTipAndFetch() {
        requireView().findViewById<TextView>(R.id.tvTipGame).setVisibility(View.GONE)
        // resultLoaded is set only by the observer, so a slow response can lead to repeated
        // requests on each tick until the first one answers.
        if (!resultLoaded) {
            viewModel.loadBombResult()
        }
    }

    private fun fetchPendingReward() {
        // Same retry pattern as the result fetch, but limited to the 52–56 window.
        if (!rewardLoaded) {
            viewModel.loadBombReword()
        }
    }

    /**
     *  翻牌
     */
    private fun scheduleCardFlips() {
        // Flip times in ms: first camp 0, 300, 1100; second camp 2100, 2400, 3200; third camp
        // 4200, 4500, 5300. Each camp is offset by 2100 and uses the same internal spacing.
        flipCardPair(
            requireView().findViewById<ImageView>(R.id.ivWeiPuke1).parent as View,
            requireView().findViewById<ImageView>(R.id.ivWeiPuke1F),
            requireView().findViewById<ImageView>(R.id.ivWeiPuke1)
        )
        handler?.postDelayed(
            {
                flipCardPair(
                    requireView().findViewById<ImageView>(R.id.ivWeiPuke2).parent as View,
                    requireView().findViewById<ImageView>(R.id.ivWeiPuke2F),
                    requireView().findViewById<ImageView>(R.id.ivWeiPuke2)
                )
            },
            300
        )
        handler?.postDelayed(
            {
                flipCardPair(
                    requireView().findViewById<ImageView>(R.id.ivWeiPuke3).parent as View,
                    requireView().findViewById<ImageView>(R.id.ivWeiPuke3F),
                    requireView().findViewById<ImageView>(R.id.ivWeiPuke3)
                )
            },
            1100
        )
        handler?.postDelayed(
            {
                flipCardPair(
                    requireView().findViewById<ImageView>(R.id.ivShuPuke1).parent as View,
                    requireView().findViewById<ImageView>(R.id.ivShuPuke1F),
                    requireView().findViewById<ImageView>(R.id.ivShuPuke1)
                )
            },
            2100
        )
        handler?.postDelayed(
            {
                flipCardPair(
                    requireView().findViewById<ImageView>(R.id.ivShuPuke2).parent as View,
                    requireView().findViewById<ImageView>(R.id.ivShuPuke2F),
                    requireView().findViewById<ImageView>(R.id.ivShuPuke2)
                )
            },
            2400
        )
        handler?.postDelayed(
            {
                flipCardPair(
                    requireView().findViewById<ImageView>(R.id.ivShuPuke3).parent as View,
                    requireView().findViewById<ImageView>(R.id.ivShuPuke3F),
                    requireView().findViewById<ImageView>(R.id.ivShuPuke3)
                )
            },
            3200
        )
        handler?.postDelayed(
            {
                flipCardPair(
                    requireView().findViewById<ImageView>(R.id.ivWupuke1).parent as View,
                    requireView().findViewById<ImageView>(R.id.ivWupuke1F),
                    requireView().findViewById<ImageView>(R.id.ivWupuke1)
                )
            },
            4200
        )
        handler?.postDelayed(
            {
                flipCardPair(
                    requireView().findViewById<ImageView>(R.id.ivWuPuke2).parent as View,
                    requireView().findViewById<ImageView>(R.id.ivWuPuke2F),
                    requireView().findViewById<ImageView>(R.id.ivWuPuke2)
                )
            },
            4500
        )
        handler?.postDelayed(
            {
                flipCardPair(
                    requireView().findViewById<ImageView>(R.id.ivWuPuke3).parent as View,
                    requireView().findViewById<ImageView>(R.id.ivWuPuke3F),
                    requireView().findViewById<ImageView>(R.id.ivWuPuke3)
                )
            },
            5300
        )
    }

    /**
     * 展示结果
     */
    private fun showResults(infoList: MutableList<Int>?) {
        // Reveals a hand name per camp at 0, 2100 and 4200 ms, matching the first flip of each
        // camp. A code with no name leaves that camp's label hidden.
        if (infoList.isNullOrEmpty()) return
        val result1 = infoList[0]
        val result2 = infoList[1]
        val result3 = infoList[2]
        val name1 = getHandName(result1)
        if (!TextUtils.isEmpty(name1)) {//有字的时候
            requireView().findViewById<TextView>(R.id.tvWeiResultName)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvWeiResultName)?.text = name1
            animateTextFade(requireView().findViewById<TextView>(R.id.tvWeiResultName), 300)
        }

        // Posted through handler, so closeGame or the end-of-round reset cancels a reveal that has
        // not run yet.
        handler?.postDelayed(
            {
                val name = getHandName(result2)
                if (!TextUtils.isEmpty(name)) {//有字的时候
                    requireView().findViewById<TextView>(R.id.tvShuResultName)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvShuResultName)?.text = name
                    animateTextFade(requireView().findViewById<TextView>(R.id.tvShuResultName), 300)
                }
            }, 2100
        )

        handler?.postDelayed(
            {
                val name = getHandName(result3)
                if (!TextUtils.isEmpty(name)) {//有字的时候
                    requireView().findViewById<TextView>(R.id.tvWuResultName)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvWuResultName)?.text = name
                    animateTextFade(requireView().findViewById<TextView>(R.id.tvWuResultName), 300)
                }
            }, 4200
        )

    }

    /**
     * Maps codes 1 to 6 to fixed hand-name labels; any other code returns an empty string, which
     * showResults treats as nothing to show.
     */
    private fun getHandName(type: Int): String {
        return when (type) {
            1 -> {
                "豹子"
            }

            2 -> {
                "同花順"
            }

            3 -> {
                "同花"

            }

            4 -> {
                "順子"
            }

            5 -> {
                "對子"
            }

            6 -> {
                "單牌"

            }

            else -> {
                ""
            }
        }
    }

    /**
     * 文字缩放动画
     */
    fun animateTextFade(textView: TextView, duration: Long) {
        // Reloads the scale animator on each call and overrides its duration. For example, 1000 ms
        // for the reward amount and 300 ms for hand names.
        ayset = AnimatorInflater.loadAnimator(context, R.animator.scale_animator) as AnimatorSet
        ayset?.setTarget(textView)
        ayset?.setDuration(duration)
        ayset?.start()
    }

    /**
     * 中奖动画
     */
    private fun showWinResult(resul: BombResultBean) {
        //中奖的显示
        requireView().findViewById<ConstraintLayout>(R.id.cl_show_win).setVisibility(View.VISIBLE)
        // Clears every win slot and the reward amount first, so only the slot chosen below is
        // visible.
        requireView().findViewById<ImageView>(R.id.iv_win_one).setVisibility(View.GONE)
        requireView().findViewById<ImageView>(R.id.iv_victory_one).setVisibility(View.GONE)
        requireView().findViewById<ImageView>(R.id.iv_win_two).setVisibility(View.GONE)
        requireView().findViewById<ImageView>(R.id.iv_victory_two).setVisibility(View.GONE)
        requireView().findViewById<ImageView>(R.id.iv_win_three).setVisibility(View.GONE)
        requireView().findViewById<ImageView>(R.id.iv_victory_three).setVisibility(View.GONE)
        requireView().findViewById<TextView>(R.id.tv_game_reward).setVisibility(View.GONE)
        // win.coin picks one of three slots; any other non-zero value leaves only the empty win
        // container visible.
        when (resul.data.win.coin) {
            1 -> {
                pulseScale(requireView().findViewById<ImageView>(R.id.iv_victory_one))
                requireView().findViewById<ImageView>(R.id.iv_win_one).setVisibility(View.VISIBLE)
                requireView().findViewById<ImageView>(R.id.iv_victory_one).setVisibility(View.VISIBLE)
            }

            2 -> {
                pulseScale(requireView().findViewById<ImageView>(R.id.iv_victory_two))
                requireView().findViewById<ImageView>(R.id.iv_win_two).setVisibility(View.VISIBLE)
                requireView().findViewById<ImageView>(R.id.iv_victory_two).setVisibility(View.VISIBLE)
            }

            3 -> {
                pulseScale(requireView().findViewById<ImageView>(R.id.iv_victory_three))
                requireView().findViewById<ImageView>(R.id.iv_win_three).setVisibility(View.VISIBLE)
                requireView().findViewById<ImageView>(R.id.iv_victory_three).setVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * Applies a camp's table total and, only when uid is this user, their own stake for that camp.
     * A null total is logged and ignored, and a camp outside "1" to "3" changes nothing.
     */
    fun updateStakeDisplay(camp: String, newTotal: String?, uid: String, campTotal: String) {
        Log.d("bomb", "${camp}----${newTotal}")
        if (newTotal != null) {
            when (camp) {
                "1" -> {
                    requireView().findViewById<TextView>(R.id.tvSiMaYiAllStake).text = newTotal
                    // The comparison uses the string form of UserInfoManager.userId, so uid must
                    // arrive in that same form.
                    if (uid == UserInfoManager.userId.toString()) {
                        requireView().findViewById<TextView>(R.id.tvSiMaYiYouStake).text = campTotal
                    }
                }

                "2" -> {
                    requireView().findViewById<TextView>(R.id.tvZhuGeAllStake).text = newTotal
                    if (uid == UserInfoManager.userId.toString()) {
                        requireView().findViewById<TextView>(R.id.tvZhuGeYourStake).text = campTotal
                    }
                }

                "3" -> {
                    requireView().findViewById<TextView>(R.id.tvZhouYuAllStake).text = newTotal
                    if (uid == UserInfoManager.userId.toString()) {
                        requireView().findViewById<TextView>(R.id.tvZhouYuYourStake).text = campTotal
                    }
                }
            }
        }

    }

    /**
     * Makes the view visible and shrinks it once from 1.5× to 0.8× over 500 ms; the final scale
     * stays at 0.8.
     */
    private fun pulseScale(view: ImageView) {
        view.visibility = View.VISIBLE
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.5f, 0.8f)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.5f, 0.8f)

        val animatorSet = AnimatorSet()
        animatorSet.play(scaleX).with(scaleY)
        animatorSet.duration = 500
        animatorSet.start()
    }

    /**
     * Formats the millisecond timestamp in the default time zone and keeps its last two
     * characters, which are the seconds. For example, "2000-01-01 08:15:42" gives "42", which the
     * caller turns into tm.
     */
    private fun formatTimeSuffix(timestamp: Long): String {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val dateString = format.format(timestamp)
        Log.d("bomb", "${timestamp}------${dateString.substring(dateString.length - 2, dateString.length)}")
        return dateString.substring(dateString.length - 2, dateString.length)
    }

    private fun getResourceIdentifier(defType: String, name: String): Int {
        // Looks up a resource id by name and type in this app's package; the lookup returns 0 when
        // no such resource exists.
        return resources.getIdentifier(name, defType, mContext.packageName)
    }

}
