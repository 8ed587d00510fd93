/*
 * Runs a round-based betting table with three camps, numbered 1, 2 and 3 and drawn by the long, he
 * and hu views. Updates from StruggleViewModel drive it: a bet countdown or a wait screen is
 * shown, and taps on a camp area fly a chip image onto the table and send viewModel.placeBet.
 * onGameResult reveals two cards. It asks for winnings when a bet flag matches the winner, then
 * spins the winner marker; when the spin ends, the chips are cleared and the table is reset. The
 * balance is kept as text in lhd_recharge and parsed back at each bet, and coroutine jobs on
 * GlobalScope's main dispatcher are cancelled by releaseResources.
 */
package com.galmeto.live.room.struggle

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Path
import android.graphics.PathMeasure
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.quararen.toast.ToastUtil
import com.quararen.ut.AppCache
import com.quararen.ut.SpUtil
import com.galmeto.base.bean.EntenModel
import com.galmeto.base.bean.LhdBetModel
import com.galmeto.base.bean.LhdGameResultModel
import com.galmeto.base.bean.LhdGameTimeModel
import com.galmeto.base.bean.LhdUserBetModel
import com.galmeto.base.bean.LhdWinModel
import com.galmeto.base.bean.SanguoBean
import com.galmeto.base.bean.common.CommonParseModel
import com.galmeto.base.constants.SPConstant
import com.galmeto.base.dialog.recharge.PayMoneyDialogFragment
import com.galmeto.base.dialog.special.RechargeControl
import com.galmeto.base.helper.UserInfoManager
import com.galmeto.base.service.recharge.RechargeType
import com.galmeto.base.utils.ScreenUtils
import com.galmeto.live.R
import com.galmeto.live.room.dialog.CommDialog
import kotlinx.android.synthetic.main.fragment_struggle.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Random

/**
 * Handles taps on the three camp areas itself as the View.OnClickListener; every other button gets
 * its own anonymous listener in initView. onBetPhase, onUserBet, onGameResult and autoBet are
 * public and are not called anywhere inside this class.
 */
@NBSInstrumented
class StruggleFragment : BaseGameFragment<StruggleViewModel>(), View.OnClickListener {


    /**
     * Replaced on each spinView call and kept here only so releaseResources can cancel the spin
     * that is running.
     */
    private var cardRotateAnimation: RotateAnimation? = null
    /**
     * Overwritten by each createFlipAnimator call, so after initView it holds the rotation of the
     * hu card's back.
     */
    private var backFlipAnimator: ObjectAnimator? = null
    /**
     * Read from the "entermodel" argument; its isFirstGame value decides whether placeBet sends 1
     * or 0 as the last argument to viewModel.placeBet.
     */
    private lateinit var entenModel: EntenModel
    /**
     * Set from the win response just before handler message 2 is posted, and that message reads it
     * to build the result dialog.
     */
    private lateinit var winCoin: String
    /**
     * Read from the "auid" argument and passed to every viewModel request and dialog; it is also
     * compared with the current user id before the newX dialog is shown.
     */
    private lateinit var auid: String
    /**
     * 倒计时任务
     */
    private var startBetJob: Job? = null
    /**
     * 开奖任务
     */
    private var lotteryJob: Job? = null
    /**
     * 下注倒计时任务
     */
    private var betTimerJob: Job? = null
    /**
     * Launched by card() after a face is revealed; each call replaces it, so releaseResources can
     * cancel only the most recent one.
     */
    private var countdownJob: Job? = null

    /**
     * Message 1 dismisses the sound dialog 5 s after it opens or its volume changes; message 2
     * shows the result dialog 4.8 s after win data arrives; message 3 dismisses that dialog 8.8 s
     * after the data. releaseResources drops any pending messages.
     */
    private val uiHandler: Handler = Handler(Handler.Callback {
        when (it.what) {
            1 -> {
                soundDialog?.dismiss()
            }
            2 -> {
                // Dialog type 4 takes the won amount as its text.
                resultDialog =
                        StruggleDialogFragment.newInstance(4, winCoin)
                supportFM?.let {
                    resultDialog?.show(it)
                }
            }
            3 -> {
                resultDialog?.dismiss()
            }
            else -> {
            }
        }
        // Returning false lets the Handler's own handleMessage run as well, and the base Handler
        // does nothing there.
        false
    })
    /**
     * Thirteen drawables indexed by rank minus one for the suit letter "Y" in showCardImages: rank
     * 1 ("A") is index 0 and rank 13 ("K") is index 12.
     */
    private val cardImagesY = arrayOf(R.drawable.lhd_37, //1
                                      R.drawable.lhd_1, R.drawable.lhd_5, R.drawable.lhd_9,
                                      R.drawable.lhd_13, R.drawable.lhd_17, R.drawable.lhd_21,
                                      R.drawable.lhd_25, R.drawable.lhd_29, R.drawable.lhd_33,
                                      R.drawable.lhd_41, R.drawable.lhd_49, R.drawable.lhd_45)
    /**
     * Same 13-entry rank layout as cardImagesY, used for suit "W".
     */
    private val cardImagesW = arrayOf(R.drawable.lhd_38, //1
                                      R.drawable.lhd_2, R.drawable.lhd_6, R.drawable.lhd_10,
                                      R.drawable.lhd_14, R.drawable.lhd_18, R.drawable.lhd_22,
                                      R.drawable.lhd_26, R.drawable.lhd_30, R.drawable.lhd_34,
                                      R.drawable.lhd_42, R.drawable.lhd_50, R.drawable.lhd_46)
    /**
     * Same 13-entry rank layout, used for suit "Z".
     */
    private val cardImagesZ = arrayOf(R.drawable.lhd_39, //1
                                      R.drawable.lhd_3, R.drawable.lhd_7, R.drawable.lhd_11,
                                      R.drawable.lhd_15, R.drawable.lhd_19, R.drawable.lhd_23,
                                      R.drawable.lhd_27, R.drawable.lhd_31, R.drawable.lhd_35,
                                      R.drawable.lhd_43, R.drawable.lhd_51, R.drawable.lhd_47)
    /**
     * Same 13-entry rank layout, used for suit "X".
     */
    private var cardImagesX = arrayOf(R.drawable.lhd_40, //1
                                      R.drawable.lhd_4, R.drawable.lhd_8, R.drawable.lhd_12,
                                      R.drawable.lhd_16, R.drawable.lhd_20, R.drawable.lhd_24,
                                      R.drawable.lhd_28, R.drawable.lhd_32, R.drawable.lhd_36,
                                      R.drawable.lhd_44, R.drawable.lhd_52, R.drawable.lhd_48)
    /**
     * 触摸位置
     */
    private var touchX = 0f
    /**
     * touchX and touchY are the landing point of the next chip in lhd_rootview coordinates;
     * randomizeTouchPoint writes them and addChip reads them, so the point must be chosen before
     * each chip is added.
     */
    private var touchY = 0f
    /**
     * Scratch buffer shared by the update listeners of every chip animator; each listener fills it
     * with getPosTan and reads it straight back on the main thread.
     */
    private val touchPosition = FloatArray(2)

    /**
     * Kept so handler message 1 can dismiss it after the 5-second idle delay.
     */
    private var soundDialog: StruggleDialogFragment? = null
    /**
     * Kept so handler message 3 can dismiss the dialog that message 2 showed.
     */
    private var resultDialog: StruggleDialogFragment? = null
    /**
     * placeBet dismisses the previous dialog before showInsufficientCoinsDialog builds a new one,
     * so only one stays open.
     */
    private var coinsDialog: CommDialog? = null
    /**
     * Set by card() for the final scale-down and cancelled in releaseResources.
     */
    private var resultAnimator: AnimatorSet? = null
    /**
     * 动画
     */
    private var huFlipAnimator: AnimatorSet? = null
    /**
     * Built once in initView and started in onGameResult; releaseResources sets it to null, so
     * later results no longer flip the card.
     */
    private var longFlipAnimator: AnimatorSet? = null
    private var cardAnimatorSet: AnimatorSet? = null

    /**
     * Holds chips only after their fly-in ends; clearChips removes from lhd_rootview only the
     * views listed here.
     */
    private var settledChips: ArrayList<ImageView>? = ArrayList()
    /**
     * Each camp list gets its chip as soon as the chip is created, and animateChips moves the
     * chips in these lists when a round is won.
     */
    private var longChips: ArrayList<ImageView> = ArrayList()
    private var heChips: ArrayList<ImageView> = ArrayList()
    private var huChips: ArrayList<ImageView> = ArrayList()
    /***
     * 选中的筹码
     */
    private var selectedChip: RadioButton? = null
    /**
     * Chip value sent with a bet and matched by addChip to pick an image; the default "100"
     * matches the default selectedChip rb_chouma_a.
     */
    private var betAmount: String = "100"
    /**
     * id
     */
    private var selectedId: Int? = null
    /**
     * 是否下注
     */
    private var longBetFlag: Boolean = false
    /**
     * Together with longBetFlag and heBetFlag, set only when the server accepts a bet;
     * onGameResult reads them to decide whether to ask for winnings, and resetBetSums clears them.
     */
    private var huBetFlag: Boolean = false
    private var heBetFlag: Boolean = false
    /**
     * 是否是自动下注
     */
    private var autoBetFlag: Boolean = false
    /**
     * 音量
     */
    private var voiceVolume = 0
    /**
     * 阵营
     */
    private var selectedCamp = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * releaseResources runs before super so the synthetic views it hides are still reachable.
     */
    override fun onDestroyView() {
        releaseResources()
        super.onDestroyView()
    }

    override fun requestLayoutId(): Int {
        return R.layout.fragment_struggle
    }

    override fun setViewData(savedInstanceState: Bundle?) {
        // The game time is requested as soon as auid is known; the reply comes back through
        // gameTimeLiveData in observeLiveData.
        val args = arguments
        args?.run {
            this@StruggleFragment.auid = getString("auid", "")
            viewModel.loadGameTime(auid)
        }

        val args1 = arguments
        args1?.run {
            // If "entermodel" is missing, getSerializable gives null and the cast to the non-null
            // EntenModel throws.
            this@StruggleFragment.entenModel = getSerializable("entermodel") as EntenModel
        }
    }

    override fun initView(rootView: View?) {
        visibleCallback?.onShown()
        // The volume is read from preferences under "lhdvoice", defaulting to 50, and is passed to
        // every playSound call.
        voiceVolume =
                SpUtil.getInstance(SPConstant.AppConfig.spName).getInt("lhdvoice", 50)
        // Zeroes the three totals and bet flags before any server data arrives.
        resetBetSums()
        selectedChip = rb_chouma_a
        rl_long_sheng.setOnClickListener(this)
        rl_hu_sheng.setOnClickListener(this)
        rl_he_sheng.setOnClickListener(this)
        webpview?.visibility = View.VISIBLE
        webpview?.loadRes(R.drawable.lhd_vs_amin)
        webpview?.setAutoPlay(true)
        val luntai_result: ImageView = lhd_long_result
        val luntai_back: ImageView = lhd_long
        // Each flip set holds on to these two views; the long and hu animators are built here once
        // and reused every round.
        longFlipAnimator = createFlipAnimator(luntai_result, luntai_back)
        val daoqiu_result: ImageView = lhd_hu_result
        val daoqiu_back: ImageView = lhd_hu
        huFlipAnimator = createFlipAnimator(daoqiu_result, daoqiu_back)
        //3秒后隐藏开场动画
        GlobalScope.launch(Dispatchers.Main) {
            delay(3000)
            webpview?.visibility = View.GONE
        }
        ///选项卡
        radiogroup.setOnCheckedChangeListener { radioGroup, i ->
            when (i) {
                R.id.rb_chouma_a -> {
                    betAmount = "100"
                    selectedChip = rb_chouma_a
                }
                R.id.rb_chouma_b -> {
                    betAmount = "1000"
                    selectedChip = rb_chouma_b
                }
                R.id.rb_chouma_c -> {
                    betAmount = "10000"
                    selectedChip = rb_chouma_c
                }
                R.id.rb_chouma_d -> {
                    betAmount = "100000"
                    selectedChip = rb_chouma_d
                }
            }
        }
        lhd_recharge.setOnClickListener(object :
                                                View.OnClickListener {
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                // 金币充值
                if (UserInfoManager.getLoginModel() != null) {
                    RechargeControl.goToRecharge(this@StruggleFragment.activity,
                                                 this@StruggleFragment.supportFM) {
                        PayMoneyDialogFragment.newInstance()
                                .show(
                                        this@StruggleFragment.supportFM,
                                        "payMoneyDialogFragment")
                    }
                }
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        ///排行榜
        lhd_ranklist.setOnClickListener(object :
                                                View.OnClickListener {
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                val fm = fragmentManager
                fm?.run {
                    // Dialog type 6 opens with auid for this room; it is shown through
                    // fragmentManager, not supportFM.
                    StruggleDialogFragment.newInstance(6, null, 0, 0, auid).show(this)
                }
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        lhd_history.setOnClickListener(object :
                                               View.OnClickListener {
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                val fm = fragmentManager
                fm?.run {
                    // Dialog type 1 opens with the same room id.
                    StruggleDialogFragment.newInstance(1, null, 0, 0, auid).show(this)
                }
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        ///聊天
        lhd_chat.setOnClickListener(object :
                                            View.OnClickListener {
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                visibleCallback?.onChatClick()
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        ///音量
        lhd_sound.setOnClickListener(object :
                                             View.OnClickListener {
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                // Dialog type 5 opens with the current volume; the listener stores the new volume
                // so later sounds use it.
                soundDialog =
                        StruggleDialogFragment.newInstance(5, null, voiceVolume, 1, null)
                soundDialog?.setListener2 { volume ->
                    voiceVolume = volume

                    // Dropping the pending message before posting again pushes the dismissal back:
                    // a change at 3 s moves the close from 5 s to 8 s.
                    uiHandler.removeMessages(1)
                    uiHandler.sendEmptyMessageDelayed(1, 5000)
                }
                soundDialog?.show(supportFM)
                // Closes the dialog after 5 s even if the volume is never changed.
                uiHandler.sendEmptyMessageDelayed(1, 5000)
                NBSActionInstrumentation.onClickEventExit()
            }
        })

        lhd_help.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                StruggleDialogFragment.newInstance(2).show(supportFM)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        lhd_close.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                // Runs the same teardown as onDestroyView, ending in onGameReleased.
                releaseResources()// 释放
                NBSActionInstrumentation.onClickEventExit()
            }
        })
    }

    override fun observeLiveData() {
        //倒计时
        viewModel.gameTimeLiveData.observe(this,
                                            Observer<LhdGameTimeModel> {
                                                it?.let { data ->
                                                    if (data.isIs_order() == 1) {
                                                        runBetCountdown(data.seconds)
                                                    } else {
                                                        showWaitForNext()
                                                    }
                                                }
                                            })
        //游戏结果
        viewModel.winCoinLiveData.observe(this,
                                           Observer<LhdWinModel> {
                                               it?.let { data ->
                                                   lhd_recharge.text =
                                                           data.remain.coin.toString()
                                                   // Stored before message 2 is posted, because the
                                                   // handler reads it when the delay ends.
                                                   winCoin = data.gain.coin
                                                   // The result dialog appears 4.8 s after the win data
                                                   // and closes at 8.8 s, so it stays up for about 4 s.
                                                   uiHandler.sendEmptyMessageDelayed(2, 4800)
                                                   uiHandler.sendEmptyMessageDelayed(3, 8800)
                                               }
                                           })
        //下注
        viewModel.lhdBetLiveData.observe(this,
                                          Observer<LhdBetModel> {
                                              it?.let { data ->
                                                  when (data.code) {
                                                      // Code 500 shows the server message and hides all
                                                      // bet areas; the chip that placeBet already flew
                                                      // stays on the table.
                                                      500 -> {
                                                          ToastUtil.show(AppCache.getContext(),
                                                                         data.message)
                                                          setBetLayoutsVisible(false)
                                                      }
                                                      else -> {
                                                          // Any code other than 500 counts as accepted, and
                                                          // the server's remaining balance replaces the
                                                          // displayed one.
                                                          lhd_recharge.text =
                                                                  data.data.remain.toString()
                                                          // autoBet always bets on camp 1, so an automatic bet
                                                          // marks only the long flag.
                                                          if (autoBetFlag) {
                                                              longBetFlag = true
                                                          } else {
                                                              // selectedId was set by the tap in onClick, which
                                                              // maps the camp area to its flag.
                                                              selectedId?.let {
                                                                  when (it) {
                                                                      R.id.rl_long_sheng -> {
                                                                          longBetFlag = true
                                                                      }
                                                                      R.id.rl_he_sheng -> {
                                                                          heBetFlag = true
                                                                      }
                                                                      R.id.rl_hu_sheng -> {
                                                                          huBetFlag = true
                                                                      }
                                                                  }
                                                              }
                                                          }
                                                          when {
                                                              // When newX is 1 and the room id differs from the
                                                              // current user id, dialog type 3 is shown and 200 is
                                                              // added to the displayed balance; for example "1500"
                                                              // becomes "1700".
                                                              data.data.newX == 1 && auid != UserInfoManager.getUserId()
                                                                  .toString() -> {
                                                                  val newInstance =
                                                                          StruggleDialogFragment.newInstance(
                                                                                  3,
                                                                                  null,
                                                                                  0,
                                                                                  0,
                                                                                  auid)
                                                                  newInstance.show(this@StruggleFragment.supportFM)
                                                                  val text =
                                                                          lhd_recharge.text.toString()
                                                                  lhd_recharge.text =
                                                                          (text.toInt() + 200).toString()
                                                              }
                                                          }
                                                      }
                                                  }


                                              }
                                          })
        //下注总额
        viewModel.lhdInitCoinLiveData.observe(this,
                                               Observer<CommonParseModel<SanguoBean>> { data ->
                                                   data?.let {
                                                       // Entries 0, 1 and 2 of the chip list are taken as
                                                       // the long, he and hu totals (camps 1, 2, 3), so the
                                                       // list must have at least three entries.
                                                       val coinsie = data.data.chip.coin
                                                       lhd_long_sum.text =
                                                               coinsie.get(0).total
                                                       lhd_he_sum.text =
                                                               coinsie.get(1).total
                                                       lhd_hu_sum.text =
                                                               coinsie.get(2).total
                                                       lhd_recharge.text =
                                                               data.data.coin
                                                       // Rebuilds the chip piles from the totals so a
                                                       // player joining mid-round sees the bets already
                                                       // placed.
                                                       showChipBreakdown(coinsie[0].total.toInt(),
                                                                         1)
                                                       showChipBreakdown(coinsie[1].total.toInt(),
                                                                         2)
                                                       showChipBreakdown(coinsie[2].total.toInt(),
                                                                         3)
                                                   }
                                               })
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        v?.run {
            // While the base class reports bets as locked, a tap does nothing.
            if (isBetLocked()) {
                NBSActionInstrumentation.onClickEventExit();
                return
            }
            // A manual tap clears the auto flag so the bet response sets the flag of the tapped
            // camp.
            autoBetFlag = false
            selectedId = id
            // A landing point is picked inside the tapped area before placeBet, because addChip
            // reads it.
            randomizeTouchPoint(this)
            when (this.id) {
                // Camp ids are 1 for long, 2 for he and 3 for hu, matching the server's camp
                // numbers used in onUserBet.
                R.id.rl_long_sheng -> {
                    selectedCamp = 1
                    placeBet(1)
                }
                R.id.rl_he_sheng -> {
                    selectedCamp = 2
                    placeBet(2)
                }
                R.id.rl_hu_sheng -> {
                    selectedCamp = 3
                    placeBet(3)
                }
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    override fun initData(argments: Bundle?) {
    }

    /**
     * Called at start and by resetTable, so each new round starts with zero totals and no bet
     * flags.
     */
    private fun resetBetSums() {
        lhd_long_sum.text = "0"
        lhd_he_sum.text = "0"
        lhd_hu_sum.text = "0"
        longBetFlag = false
        heBetFlag = false
        huBetFlag = false
    }

    private fun startBetTimer() {
        // Does nothing while the server-driven countdown from runBetCountdown is running, so two
        // countdowns never share the counter.
        if (betTimerJob?.isActive == true) return
        webpview?.loadRes(R.drawable.lhd_start_bet)
        webpview?.setAutoPlay(true)
        lhd_daojishi.visibility = View.VISIBLE
        lhd_bet.visibility = View.VISIBLE
        // Cancelling any earlier fixed countdown makes a repeated call restart from 30.
        startBetJob?.cancel()
        //背景为开始下注
        webpview?.visibility = View.GONE
        //显示下注相关的ui
        updateCardVisibility(true)
        setBetLayoutsVisible(true)
        startBetJob = GlobalScope.launch(Dispatchers.Main) {
            // Shows 30 down to 0, one number per second, for about 31 s in all. The "bet" prompt
            // hides after the delay that follows 28, about 3 s in, and the bet areas hide after
            // the delay that follows 1.
            for (j in 30 downTo 0) {
                lhd_daojishi.text = j.toString()
                delay(1000)
                if (j == 28) lhd_bet.visibility = View.GONE
                if (j <= 1) {
                    setBetLayoutsVisible(false)
                }
            }
        }
    }


    fun onBetPhase(timerType: Int) {
        when (timerType) {
            // Only type 1 is handled; any other timer type is ignored.
            1 -> {
                //展示倒计时
                startBetTimer()
            }
        }
    }

    /**
     * 请等待下局开始
     */
    private fun showWaitForNext() {
        //更新余额
        viewModel.loadInitCoin(auid)
        // Before switching to the waiting animation, the current totals and balance are requested
        // through loadInitCoin; the reply redraws chips. All bet controls and cards are hidden.
        webpview?.visibility = View.VISIBLE
        webpview?.loadRes(R.drawable.lhd_wait_for_next)
        webpview?.setAutoPlay(true)
        setBetLayoutsVisible(false)
        updateCardVisibility(false)
        lhd_daojishi.visibility = View.GONE
        lhd_bet.visibility = View.GONE
    }

    /**
     * 金币不足提示
     */
    private fun showInsufficientCoinsDialog() {
        // CommDialog needs an activity, so nothing is shown once the fragment is detached.
        activity ?: return
        coinsDialog = CommDialog()
        coinsDialog?.showDialog(activity,
                                getString(R.string.dialog_title_coins_insufficient),
                                getString(R.string.dialog_coins_sanguo_recharge),
                                false,
                                R.color.color_ff4444,
                                getString(R.string.dialog_confirm_gorecharge),
                                getString(R.string.dialog_btn_cancel),
                                object :
                                        CommDialog.Callback {
                                    override fun onOK() {
                                        // 金币充值
                                        if (UserInfoManager.getLoginModel() != null) {
                                            // The recharge path needs a login model, and the !!
                                            // throws if getUserInfo returns null.
                                            RechargeControl.goToRecharge(activity,
                                                                         this@StruggleFragment.supportFM,
                                                                         false,
                                                                         null,
                                                                         null,
                                                                         UserInfoManager.getUserInfo()!!.uid,
                                                                         auid,
                                                                         RechargeType.LackCoin) {
                                                PayMoneyDialogFragment.newInstance()
                                                        .show(
                                                                this@StruggleFragment.supportFM,
                                                                "payMoneyDialogFragment")
                                            }
                                        }
                                    }

                                    override fun onCancel() {}
                                })
    }

    private fun placeBet(betId: Int) {
        // The balance comes from the recharge button's text, which the bet, win and init-coin
        // responses keep up to date.
        val value =
                lhd_recharge.text.toString()//当前

        // A literal "null" text stops the bet; any other text that is not a number makes toFloat
        // throw.
        if (value == "null") return
        // With a balance of "950" and a bet of "1000" the difference is -50, so the
        // insufficient-coins dialog and toast appear; a balance of "1000" gives 0, which is
        // allowed.
        if (value.toFloat() - betAmount.toInt() >= 0) { //可以下注
            // The chip flies before the server answers; a 500 reply only hides the bet areas
            // afterwards.
            selectedChip?.let { addChip(it, betId, betAmount, false) }
            playSound(voiceVolume, R.raw.lhd_start_bet)
            // isFirstGame 1 is forwarded as the last argument 1; every other value sends 0.
            if (entenModel.isFirstGame == 1) viewModel.placeBet(auid,
                                                                betId,
                                                                betAmount,
                                                                1)
            else viewModel.placeBet(auid, betId, betAmount, 0)
        } else {

            coinsDialog?.dismissDialog()
            showInsufficientCoinsDialog()
            ToastUtil.show(AppCache.getContext(), getString(R.string.dialog_coins_insufficient_recharge))
        }
    }

    private fun showWinSide(winner: Int) {
        // Chips fly off before the marker spins; the spin's end clears and resets the table, so
        // only winner values 1, 2 and 3 start that reset.
        lhd_ll_whichwin.visibility = View.VISIBLE
        animateWinChips(winner)
        when (winner) {
            1 -> spinView(iv_long_win.apply {
                visibility = View.VISIBLE
            })
            2 -> spinView(iv_he_win.apply {
                visibility = View.VISIBLE
            })
            3 -> spinView(iv_hu_win.apply {
                visibility = View.VISIBLE
            })
        }
        playSound(voiceVolume, R.raw.lhd_end_bet)
    }

    private fun updateCardVisibility(show: Boolean) {
        // Showing sets both card backs visible and hides both faces; hiding removes all four, and
        // the flip later swaps back and face.
        if (show) {
            lhd_long?.visibility = View.VISIBLE
            lhd_long_result?.visibility = View.GONE
            lhd_hu?.visibility = View.VISIBLE
            lhd_hu_result?.visibility = View.GONE
        } else {
            lhd_long?.visibility = View.GONE
            lhd_long_result?.visibility = View.GONE
            lhd_hu?.visibility = View.GONE
            lhd_hu_result?.visibility = View.GONE
        }
    }

    /**
     * 展示筹码
     */
    fun showChipBreakdown(chips: Int, camp: Int) {
        // A total of zero draws no chips and skips the work below.
        if (chips == 0) return
        // The total is split into chips of 100000, 10000, 1000 and 100; for 123400 that gives 1,
        // 2, 3 and 4 chips, 10 in all, and any remainder below 100 is dropped.
        val k = chips / 100000 // 10w
        val h = (chips % 100000) / 10000 // 1w
        val n = (chips % 10000) / 1000// 1k
        val j = (chips % 1000) / 100
        if (k != 0) for (i in 0..k - 1) {
            // textColor true makes addChip fly from the screen's top-right and pick a new point in
            // the camp area; rb_chouma_d only sets the half-size offset.
            addChip(rb_chouma_d, camp, "100000", true)
        }
        if (h != 0) for (i in 0..h - 1) {
            addChip(rb_chouma_d, camp, "10000", true)
        }
        if (n != 0) for (i in 0..n - 1) {
            addChip(rb_chouma_d, camp, "1000", true)

        }
        if (j != 0) for (i in 0..j - 1) {
            addChip(rb_chouma_d, camp, "100", true)
        }
    }

    private fun randomizeTouchPoint(v: View) {
        // Picks a random point inside v's own bounds in parent coordinates: with left 100 and
        // width 300, touchX falls between 100 and 399. nextInt needs a positive bound, so a view
        // of zero width or height throws.
        val randomHeight = v.bottom - v.top
        val randomWidth = v.right - v.left
        val rx = Random().nextInt(randomWidth)
        val ry = Random().nextInt(randomHeight)
        touchX = rx.toFloat() + v.left // 0+最左边
        touchY = ry.toFloat() + v.top // 0+最上边值
    }

    private fun setBetLayoutsVisible(showBets: Boolean) {
        // Hiding the three areas is what stops further taps on them, since onClick is attached
        // only to these views.
        if (showBets) {
            rl_long_sheng.visibility = View.VISIBLE
            rl_he_sheng.visibility = View.VISIBLE
            rl_hu_sheng.visibility = View.VISIBLE
        } else {
            rl_long_sheng.visibility = View.GONE
            rl_he_sheng.visibility = View.GONE
            rl_hu_sheng.visibility = View.GONE
        }
    }

    /**
     * 应对获取别人的消息
     */
    fun onUserBet(userBetModel: LhdUserBetModel) {
        // The server's running total for the camp replaces the shown sum; camps other than 1, 2 or
        // 3 leave all sums unchanged.
        when (userBetModel.camp) {
            1 -> {
                lhd_long_sum?.text = userBetModel.total.toString()
            }
            2 -> {
                lhd_he_sum?.text = userBetModel.total.toString()
            }
            3 -> {
                lhd_hu_sum?.text = userBetModel.total.toString()

            }
        }
        // The player's own bets are skipped because placeBet already drew them; amounts other than
        // the four chip values draw nothing.
        if (userBetModel.uid != UserInfoManager.getUserId()) {
            when (userBetModel.amount) {
                100 -> {
                    addChip(rb_chouma_a, userBetModel.camp, userBetModel.amount.toString(), true)
                    playSound(voiceVolume, R.raw.lhd_start_bet)
                }
                1000 -> {
                    addChip(rb_chouma_b, userBetModel.camp, userBetModel.amount.toString(), true)
                    playSound(voiceVolume, R.raw.lhd_start_bet)
                }
                10000 -> {
                    addChip(rb_chouma_c, userBetModel.camp, userBetModel.amount.toString(), true)
                    playSound(voiceVolume, R.raw.lhd_start_bet)
                }
                100000 -> {
                    addChip(rb_chouma_d, userBetModel.camp, userBetModel.amount.toString(), true)
                    playSound(voiceVolume, R.raw.lhd_start_bet)
                }
            }
        }
    }

    /**
     * 中奖的一方发射到钱包
     */
    fun animateWinChips(winner: Int) {
        // moveRight true sends chips toward iv_coin at the bottom, false to the top-right corner.
        // Winner 1 sends long chips to iv_coin, winner 3 sends hu chips, and winner 2 sends all
        // three piles.
        when (winner) {
            1 -> animateChips(true, false, false)
            2 -> animateChips(true, true, true)
            3 -> animateChips(false, false, true)

        }
    }

    fun onGameResult(gameResult: LhdGameResultModel) {
        // The countdown is hidden and both card backs are shown while the result animation plays;
        // a new result cancels the previous reveal job.
        lhd_daojishi.visibility = View.GONE
        updateCardVisibility(true)
        webpview?.visibility = View.VISIBLE
        webpview?.loadRes(R.drawable.lhd_shengfu_result)
        webpview?.setAutoPlay(true)
        lotteryJob?.cancel()
        lotteryJob = GlobalScope.launch(Dispatchers.Main) {
            delay(1000)
            webpview?.visibility = View.GONE
            // Both faces get their images now but stay hidden until each flip swaps the back for
            // the face.
            showCardImages(gameResult, 0)
            showCardImages(gameResult, 1)

            // A request is sent only if the player bet on the winning camp; a result of 2 pays any
            // bet. For example, a result of 3 with only longBetFlag set sends nothing.
            if (gameResult.win.coin == 1 && longBetFlag) {
                viewModel.loadWinCoin(auid, UserInfoManager.getUserId().toString())
            } else if (gameResult.win.coin == 2 && (heBetFlag || huBetFlag || longBetFlag)) {
                viewModel.loadWinCoin(auid, UserInfoManager.getUserId().toString())
            } else if (gameResult.win.coin == 3 && huBetFlag) {
                viewModel.loadWinCoin(auid, UserInfoManager.getUserId().toString())
            }
            // The long card flips first, the hu card 1.4 s later, and the winner shows after
            // another 1.4 s, about 3.8 s after the result arrives.
            longFlipAnimator?.start()
            playSound(voiceVolume, R.raw.lhd_turn_card)
            delay(1400)
            huFlipAnimator?.start()
            playSound(voiceVolume, R.raw.lhd_turn_card)
            delay(1400)
            showWinSide(gameResult.win.coin)
        }
    }

    private fun showCardImages(gameResult: LhdGameResultModel, n: Int) {
        // cards.coin holds one [suit, rank] pair per card; n 0 is the long card and n 1 the hu
        // card.
        val coin = gameResult.cards.coin
        var rank = (coin[n] as List<*>)[1] as String
        // Face letters map to numeric ranks, so "Q" becomes 12 and ["Z","Q"] picks
        // cardImagesZ[11].
        if (rank == "A") rank = "1"
        if (rank == "J") rank = "11"
        if (rank == "Q") rank = "12"
        if (rank == "K") rank = "13"
        // Inside the try, a rank that is not a number or is out of range is swallowed and the old
        // image stays; the casts above it are outside the try and still throw.
        try {
            when ((coin[n] as List<*>)[0] as String?) {
                "X" -> {
                    if (n == 0) {
                        lhd_long_result?.setImageResource(cardImagesX[rank.toInt() - 1])
                    }
                    if (n == 1) {
                        lhd_hu_result?.setImageResource(cardImagesX[rank.toInt() - 1])
                    }
                }
                "Y" -> {
                    if (n == 0) lhd_long_result?.setImageResource(cardImagesY[rank.toInt() - 1])
                    if (n == 1) {
                        lhd_hu_result?.setImageResource(cardImagesY[rank.toInt() - 1])
                    }
                }
                "Z" -> {
                    if (n == 0) lhd_long_result?.setImageResource(cardImagesZ[rank.toInt() - 1])
                    if (n == 1) {
                        lhd_hu_result?.setImageResource(cardImagesZ[rank.toInt() - 1])
                    }
                }
                "W" -> {
                    if (n == 0) lhd_long_result?.setImageResource(cardImagesW[rank.toInt() - 1])
                    if (n == 1) {
                        lhd_hu_result?.setImageResource(cardImagesW[rank.toInt() - 1])
                    }
                }
            }
        } catch (ignore: Exception) {
        }
    }

    private fun animateChipTo(chip: ImageView, moveRight: Boolean) {
        //位置
        val startX = chip.left + chip.x
        val startY = chip.top + chip.y
        val endX: Float
        var endY: Float
        if (moveRight) {
            endX = iv_coin.left.toFloat()
            endY = lhd_rootview.height.toFloat()
        } else {
            endX = ScreenUtils
                    .getScreenW(context)
                    .toFloat()
            endY = 0f
        }
        // 组装路径
        val path = Path()
        path.moveTo(startX, startY)
        // The control point shares the start's y and sits halfway in x, so the 400 ms path starts
        // level and bends toward the end point.
        val controlX = (startX + endX) / 2
        val controlY = startY
        path.quadTo(controlX, controlY, endX, endY)
        val pathMeasure = PathMeasure(path, false)
        val valueAnimator = ValueAnimator.ofFloat(0f, pathMeasure.getLength())
        valueAnimator.duration = 400
        valueAnimator.interpolator = AccelerateDecelerateInterpolator()
        valueAnimator.addUpdateListener(ValueAnimator.AnimatorUpdateListener {
            // 获取当前点坐标封装到touchPosition
            val value = it.animatedValue as Float
            // The animated value is a distance along the curve, and getPosTan turns it into the
            // x,y point at that distance.
            pathMeasure.getPosTan(value, touchPosition, null)
            // 移动
            chip.translationX = touchPosition[0] // 赋值平移值
            chip.translationY = touchPosition[1] // 赋值平移值
        })
        valueAnimator.start()
        valueAnimator.addListener(object : AnimatorListenerAdapter() {})
    }

    /**
     * 动画
     */
    private fun animateChips(wLong: Boolean, wHe: Boolean, wHu: Boolean) {
        // All chips of a camp move together, with each camp's direction decided by its flag.
        for (longchip in longChips) {
            animateChipTo(longchip, wLong)
        }
        for (he in heChips) {
            animateChipTo(he, wHe)
        }
        for (hu in huChips) {
            animateChipTo(hu, wHu)
        }
    }

    private fun spinView(view: View) {
        // The marker turns 90° about its centre over 7 s; this long spin sets when the table is
        // cleared.
        cardRotateAnimation = RotateAnimation(0f,
                                              90f,
                                              Animation.RELATIVE_TO_SELF,
                                              0.5f,
                                              Animation.RELATIVE_TO_SELF,
                                              0.5f)
        cardRotateAnimation?.setDuration(7000)
        view.startAnimation(cardRotateAnimation)
        // The listener is attached right after startAnimation and still fires, because the
        // animation only runs on later frames.
        cardRotateAnimation?.setAnimationListener(object :
                                                          Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                view.visibility = View.INVISIBLE
                lhd_ll_whichwin?.visibility = View.GONE
                val pipeline = ImagePipelineFactory.getInstance().imagePipeline
                // Fresco's memory caches are cleared once each round has finished.
                pipeline.clearMemoryCaches()

                // Chips go first, then resetTable puts the cards and controls in their
                // start-of-round state.
                clearChips()//清除筹码
                resetTable()//重置显示

            }
        })
    }

    private fun addChip(radioButton: RadioButton, camp: Int, bet: String, textColor: Boolean) {
        // textColor true means a chip from another player or a restored total: the camp point is
        // picked again and the chip flies from the top-right corner. Otherwise it flies from the
        // chosen radio button.
        val chip = ImageView(context)

        chip.isEnabled = false

        // The chip joins its camp list right away, but it reaches settledChips only when its
        // fly-in ends.
        when (camp) {
            1 -> {
                longChips.add(chip)
                if (textColor) randomizeTouchPoint(rl_long_sheng)
            }
            2 -> {
                heChips.add(chip)
                if (textColor) randomizeTouchPoint(rl_he_sheng)
            }
            3 -> {
                huChips.add(chip)
                if (textColor) randomizeTouchPoint(rl_hu_sheng)
            }
        }
        // A bet string other than the four chip values leaves the chip without an image.
        when (bet) {
            "100" -> chip.setImageResource(R.drawable.lhd_chouma_a)
            "1000" -> chip.setImageResource(R.drawable.lhd_chouma_b)
            "10000" -> chip.setImageResource(R.drawable.lhd_chouma_c)
            "100000" -> chip.setImageResource(R.drawable.lhd_chouma_d)
        }
        val lp = RelativeLayout.LayoutParams(ScreenUtils.dip2px(context, 35f),
                                             ScreenUtils.dip2px(context, 35f))
        chip.layoutParams = lp
        lhd_rootview.addView(chip)
        val parentLocation = IntArray(2)
        lhd_rootview.getLocationInWindow(parentLocation)
        val radioButtonLocation = IntArray(2)
        radioButton.getLocationInWindow(radioButtonLocation)
        val startX: Float
        val startY: Float
        if (textColor) {
            startX = ScreenUtils
                    .getScreenW(context)
                    .toFloat()
            startY = 0f
        } else {
            // Window positions are converted to lhd_rootview coordinates: a button at window (40,
            // 900) under a root at (0, 100), 80×80 in size, starts at (80, 840).
            startX = (radioButtonLocation[0] - parentLocation[0] + radioButton.width / 2).toFloat()
            startY = (radioButtonLocation[1] - parentLocation[1] + radioButton.height / 2).toFloat()
        }
        // The end point is the touch point moved up and left by half the radio button's width and
        // height.
        val endX = touchX - radioButton.width / 2
        val endY = touchY - radioButton.height / 2
        //位置移动动画
        val path = Path() //组装路径
        path.moveTo(startX, startY)
        val controlX = (startX + endX) / 2
        val controlY = startY
        path.quadTo(controlX, controlY, endX, endY)
        val pathMeasure = PathMeasure(path, false)
        val valueAnimator = ValueAnimator.ofFloat(0f, pathMeasure.getLength())
        valueAnimator.setDuration(400)
        valueAnimator.setInterpolator(AccelerateDecelerateInterpolator())
        valueAnimator.addUpdateListener(ValueAnimator.AnimatorUpdateListener { // 获取当前点坐标封装到touchPosition
            val value = it.animatedValue as Float
            pathMeasure.getPosTan(value, touchPosition, null)
            // 移动
            chip.translationX = touchPosition[0] // 赋值平移值
            chip.translationY = touchPosition[1] // 赋值平移值
        })
        valueAnimator.start()
        valueAnimator.addListener(object :
                                          Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                settledChips?.add(chip)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
    }

    /**
     * Both cards turn for 300 ms: the back 0→90° and the face -180→-90°, each scaling to 1.5 and
     * dropping 20 px. When the back's turn ends, the views swap visibility and card() finishes the
     * reveal, then scales them back.
     */
    fun createFlipAnimator(frontView: View, backView: View): AnimatorSet {
        //create multiple objectAnimator
        // 第一个参数是目标的view, 第二个参数是目标view的某个属性（rotationY表示绕Y轴旋转）,第三个属性动画的值，最后表示旋转多少度;
        backFlipAnimator = ObjectAnimator.ofFloat(backView, "rotationY", 0f, 90f)
        backFlipAnimator?.duration = 300
        // 从-180度到-90度，绕y轴
        val frontFlipAnimator = ObjectAnimator.ofFloat(frontView, "rotationY", -180f, -90f)
        frontFlipAnimator.duration = 300

        //using AnimatorSet to bind each animator
        return AnimatorSet().apply {
            // The later play() calls on backFlipAnimator and frontFlipAnimator reuse the same
            // nodes, so all eight animators in the set start together.
            play(backFlipAnimator).with(frontFlipAnimator)
            //设定动画结束时的监听器
            backFlipAnimator?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    backView.visibility = View.GONE
                    frontView.visibility = View.VISIBLE
                    card(frontView, backView)
                }
            })
            //放大过程
            val scaleX1 = ObjectAnimator.ofFloat(backView, "scaleX", 1f, 1.5f)
            val scaleY1 = ObjectAnimator.ofFloat(backView, "scaleY", 1f, 1.5f)
            scaleX1.duration = 300
            scaleY1.duration = 300
            play(backFlipAnimator).with(scaleX1).with(scaleY1)

            val scaleX2 = ObjectAnimator.ofFloat(frontView, "scaleX", 1f, 1.5f)
            val scaleY2 = ObjectAnimator.ofFloat(frontView, "scaleY", 1f, 1.5f)
            scaleX2.duration = 300
            scaleY2.duration = 300
            play(frontFlipAnimator).with(scaleX2).with(scaleY2)
            val translation1 = ObjectAnimator.ofFloat(backView, "translationY", 0f, 20f)
            val translation2 = ObjectAnimator.ofFloat(frontView, "translationY", 0f, 20f)
            translation1.duration = 300
            translation2.duration = 300
            play(backFlipAnimator).with(translation1)
            play(frontFlipAnimator).with(translation2)
        }
    }

    /**
     * 释放所有布局
     */
    fun releaseResources() {
        // Order of teardown: chips, pending handler messages, jobs, then animations. Nulling the
        // flip and result animators makes later onGameResult calls start nothing, and the base
        // class's onGameReleased runs last.
        selectedChip = null
        clearChips()
        uiHandler.removeCallbacksAndMessages(null)
        // 取消计时器
        if (betTimerJob?.isActive == true) betTimerJob?.cancel()
        if (startBetJob?.isActive == true) startBetJob?.cancel()
        if (lotteryJob?.isActive == true) lotteryJob?.cancel()
        if (countdownJob?.isActive == true) countdownJob?.cancel()
        // 终止动画
        cardRotateAnimation?.cancel()
        longFlipAnimator?.cancel()
        huFlipAnimator?.cancel()
        resultAnimator?.cancel()
        cardRotateAnimation = null
        longFlipAnimator = null
        huFlipAnimator = null
        resultAnimator = null
        val gameView = struggle_rootview
        if (gameView?.visibility == View.VISIBLE) {
            gameView.visibility = View.GONE
        }
        onGameReleased()
    }


    private fun clearChips() {
        // settledChips is created non-null and never reassigned, so the !! holds; chips still
        // flying are dropped from the camp lists but not removed from the layout.
        for (chip in settledChips!!) {
            lhd_rootview?.removeView(chip)
        }
        longChips.clear()
        huChips.clear()
        heChips.clear()
        settledChips?.clear()
    }


    fun resetTable() {
        // The flips leave the backs at 90° and the faces at 0°; putting them back to 0° and -180°
        // gives the next flip the start angles it expects.
        lhd_long?.rotationY = 0f
        lhd_long_result?.rotationY = -180f
        lhd_hu?.rotationY = 0f
        lhd_hu_result?.rotationY = -180f
        // 重置总投注
        resetBetSums()
        // 展示开始游戏
        webpview?.visibility = View.VISIBLE
        webpview?.loadRes(R.drawable.lhd_start_game)
        webpview?.setAutoPlay(true)
        // 隐藏所有下注元素
        updateCardVisibility(false)
        setBetLayoutsVisible(false)
        lhd_daojishi.visibility = View.GONE
        lhd_bet.visibility = View.GONE
        // 恢复图片
        lhd_long?.visibility = View.VISIBLE
        lhd_long_result?.visibility = View.GONE

        lhd_hu?.visibility = View.VISIBLE
        lhd_hu_result?.visibility = View.GONE
    }

    fun autoBet() {
        // Always bets on camp 1; the flag stays set until the next manual tap, so every bet
        // response until then marks longBetFlag.
        autoBetFlag = true
        randomizeTouchPoint(rl_long_sheng)
        placeBet(1)
    }

    fun clearPendingFlag() {
        // Only clears the base class's pending field.
        pending = false
    }

    /**
     * 新开启一个任务，展示下注倒计时
     */
    private fun runBetCountdown(seconds: Int) {
        //更新余额
        viewModel.loadInitCoin(auid)
        // Totals and balance are refreshed, and any running countdown is cancelled so a new server
        // time restarts it.
        betTimerJob?.cancel()
        betTimerJob = GlobalScope.launch(Dispatchers.Main) {
            updateCardVisibility(true)
            setBetLayoutsVisible(true)
            lhd_bet.visibility = View.GONE
            lhd_daojishi.visibility = View.VISIBLE
            // 已经没有时间
            if (seconds < 0) {
                lhd_daojishi.visibility = View.GONE
                return@launch
            }
            delay(1000)
            // For seconds = 3: wait 1 s, show 3, 2, 1 a second apart, with the bet areas hidden at
            // 1; then show 0, hide the counter and stop. Seconds = 0 waits 1 s, shows 0, and hides
            // both.
            for (j in seconds downTo 0) {
                lhd_daojishi.text = j.toString()
                if (j <= 1) {
                    setBetLayoutsVisible(false)
                }
                if (j <= 0) {
                    lhd_daojishi.visibility = View.GONE
                    break
                }

                delay(1000)

            }
        }
    }

    // Turns the back of the card away, then reveals the front and plays the settle animation.
    private fun card(frontView: View, backView: View) {
        // Runs at the end of the back's turn in createFlipAnimator, so the back, already gone,
        // turns again while the face is set visible.
        ObjectAnimator.ofFloat(backView, "rotationY", 0F, 90F).apply {
            duration = 300
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    frontView.visibility = View.VISIBLE
                    backView.visibility = View.GONE
                    countdownJob = GlobalScope.launch(Dispatchers.Main) {
                        // The face turns from edge-on (-90°) to flat; the 500 ms wait lets this
                        // 300 ms turn finish before the scale-down.
                        ObjectAnimator.ofFloat(frontView, "rotationY", -90F, 0F).apply {
                            duration = 300
                            start()
                        }
                        delay(500)

                        val scaleXLongAfter = ObjectAnimator.ofFloat(backView, "scaleX", 1.5F, 1F)
                        val scaleYLongAfter = ObjectAnimator.ofFloat(backView, "scaleY", 1.5F, 1F)
                        scaleXLongAfter.duration = 300
                        scaleYLongAfter.duration = 300
                        val scaleXFrontAfter = ObjectAnimator.ofFloat(frontView, "scaleX", 1.5F, 1F)
                        val scaleYFrontAfter = ObjectAnimator.ofFloat(frontView, "scaleY", 1.5F, 1F)
                        scaleXFrontAfter.duration = 300
                        scaleYFrontAfter.duration = 300
                        val backTranslationAfter = ObjectAnimator.ofFloat(backView, "translationY", 20f, 0f)
                        val frontTranslationAfter = ObjectAnimator.ofFloat(frontView, "translationY", 20f, 0f)
                        backTranslationAfter.duration = 300
                        frontTranslationAfter.duration = 300

                        // A new result animator is made on each call; releaseResources can cancel
                        // only the last one.
                        resultAnimator = AnimatorSet()
                        resultAnimator?.playTogether(
                            scaleXLongAfter, scaleYLongAfter,
                            scaleXFrontAfter, scaleYFrontAfter,
                            backTranslationAfter, frontTranslationAfter
                        )
                        resultAnimator?.start()
                    }
                }
            })
            start()
        }
    }

    private class AnimateListener : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
        }

    }
}
