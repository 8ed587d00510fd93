/*
 * Runs a one-minute, three-camp betting round inside a live room. A server timestamp fixes the
 * current second within the minute, and a background thread then posts a tick every second.
 * handleMessage drives the round's stages from that counter. Every RoomReposity call hands its
 * reply to the Handler as a numbered message, so server results are applied only in handleMessage.
 * A time sync arms one-shot flags so that each stage fires once per minute: begin panel, betting
 * countdown, waiting, card flip, then result. Bets leave on camp clicks during seconds 3–42, and
 * releaseResources undoes timers, dialogs, media and bitmaps when the game closes.
 */
package com.galmeto.live.room.sanguo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.logger.LogUtil;
import com.quararen.prouter.PRouter;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.SpUtil;
import com.galmeto.base.bean.BetBean;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.ResultBean;
import com.galmeto.base.bean.RewordBean;
import com.galmeto.base.bean.SanguoBean;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.constants.SPConstant;
import com.galmeto.base.dialog.recharge.PayMoneyDialogFragment;
import com.galmeto.base.dialog.special.RechargeControl;
import com.galmeto.base.env.WebUrlConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.recharge.RechargeType;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.utils.ScreenUtils;
import com.galmeto.live.R;
import com.galmeto.live.room.dialog.CommDialog;
import com.galmeto.live.room.struggle.BaseGameFragment;
import com.galmeto.live.room.struggle.StruggleDialogFragment;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Acts as the click listener for every control and as the Handler.Callback for its own handler, so
 * clicks, timer ticks and server replies all read and write the same fields below.
 */
@NBSInstrumented
public class SanguoFragment extends BaseGameFragment implements View.OnClickListener,
        Handler.Callback {

    private static final String TAG = "SanguoFragment";

    ImageView smallZhugeIcon, smallSimaIcon, smallZhouyuIcon;

    ImageView shuBackImage, weiBackImage, wuBackImage, shuFrontImage, weiFrontImage, wuFrontImage;

    Runnable shuFlipTask, wuFlipTask, revealTask;

    RelativeLayout weiCharacterFront, shuCharacterFront, wuCharacterFront;

    TextView weiYourMoney, shuYourMoney, wuYourMoney;

    /**
     * This user's last known stake per camp, kept as numeric strings because phaseTwo compares
     * them with Long.parseLong; initView seeds them with "0".
     */
    String weiLastTotal, shuLastTotal, wuLastTotal;
    /**
     * Per-camp pool totals shown in the all-money views; refreshed by the game-start reply and by
     * updateCampMoney.
     */
    String weiPoolTotal, shuPoolTotal, wuPoolTotal;

    ImageView weiCampLogo, shuCampLogo, wuCampLogo;

    ImageView selectedCoinView;

    View weiShadowUp, weiShadowDown, shuShadowUp, shuShadowDown, wuShadowUp, wuShadowDown;
    ImageView weiVictoryStamp, shuVictoryStamp, wuVictoryStamp;

    /**
     * Winning camp from the latest result, compared with phaseOne to phaseThree as camps 1–3; set
     * back to 0 by each time sync until a result arrives.
     */
    int winCamp;
    TextView myMoneyText;
    ConstraintLayout rootLayout;

    ImageView recordIcon;
    ImageView waitingIcon;
    LinearLayout victoryBg;

    ImageView soundIcon;
    ImageView victoryName, victoryCharacter, victoryWord, victoryLogo;
    TextView victoryMoneyText;
    /**
     * Latest balance string; phaseTwo, phaseThree and phaseFive show it at once, while the reward
     * reply only stores it for showRoundResult to display.
     */
    String coinRemain;

    TextView weiAllMoney, shuAllMoney, wuAllMoney;
    ImageView coin100View, coin1000View, coin10kView, coin100kView;

    RelativeLayout weiCardRoot, shuCardRoot, wuCardRoot;

    ImageView bigZhugeIcon, bigSimaIcon, bigZhouyuIcon;
    RelativeLayout beginPanel;
    RelativeLayout victoryPanel;
    ImageView countTimeIcon;
    TextView countTimeText;
    ImageView gameBeginIcon;
    ImageView closeGameIcon;

    AnimatorSet stampAnimator;
    ImageView helpIcon;
    TextView chargeText;
    TextView getMoneyTitle;
    ImageView chatIcon;
    ImageView jiangxintangIcon;
    LinearLayout weiMoneyLayout, shuMoneyLayout, wuMoneyLayout;

    /**
     * Reused by every coin-flight frame as the output array of PathMeasure.getPosTan, so no array
     * is allocated per frame.
     */
    private float[] position = new float[2];

    /**
     * The winner's voice clip created in phaseFive; it is released when the clip completes, when
     * the next result arrives, or in releaseResources.
     */
    MediaPlayer player;
    ResultBean resultBean;
    CommDialog commDialog;
    /**
     * Taken from the game-start reply and sent with every bet as "1" or "0".
     */
    boolean isChipIn;
    /**
     * Second within the current minute: 0–59 after a sync, then counting up one per tick until 60
     * triggers a new sync; null before the first sync, which onClick treats as outside betting
     * time.
     */
    Long countdownSeconds;
    /**
     * One-shot stage flags, all set true by the phaseOne sync and each cleared by the tick branch
     * that runs its stage. Going by the code, needWeiIntro guards the begin panel, needWeiFlip the
     * betting panels, weiFlipState the waiting stage, shuFlipState the flip stage and wuFlipState
     * the result stage.
     */
    boolean needWeiIntro;
    boolean needWeiFlip;
    boolean weiFlipState, shuFlipState, wuFlipState;
    /**
     * Background ticker created on the first sync only; it posts phaseSeven every second for as
     * long as running stays true.
     */
    Thread timerThread;
    String serverTimeMessage;
    String formattedTime;

    String betAmount = "100";
    /**
     * Message codes for handleMessage; phaseOne to phaseThree also stand for camps 1–3 wherever
     * winCamp is compared.
     */
    final int phaseOne = 1;
    final int phaseTwo = 2;
    final int phaseThree = 3;
    final int phaseFour = 4;
    final int phaseFive = 5;
    final int phaseSix = 6;
    final int phaseSeven = 7;
    final int phaseEight = 8;
    final int phaseNine = 9;
    /**
     * Resource-name prefixes joined with a card name from the result and resolved at runtime
     * through getResourceId; the sanguo_other_ variant is used when a card's camp differs from its
     * slot.
     */
    String cardImagePrefix = "sanguo_";
    String otherCardPrefix = "sanguo_other_";
    String victoryImagePrefix = "sanguo_victory_";
    String victoryNamePrefix = "sanguo_name_";
    String victoryWordPrefix = "sanguo_word_";
    /**
     * The three cards of the latest result; index 0, 1 and 2 match the wei, shu and wu slots.
     */
    List<ResultBean.DataBean.CardsBean.CoinBean> coinList = new ArrayList<>();
    /**
     * Counts result replies that arrived without cards; every sync resets it to 0.
     */
    int retryCount = 0;
    /**
     * Set to 0, 1 and 2 as each card starts its flip in the flip stage.
     */
    int turnCamp = 0;
    /**
     * Cleared by a failed bet reply and set again by a successful one or by a sync; it gates only
     * the coin animation and sound in placeBet, not the bet request.
     */
    boolean canBet = true;
    /**
     * True when the user's stake on the winning camp is not "0"; it decides whether the reward is
     * requested and whether the victory panel and voice clip are shown.
     */
    boolean hasReward = false;
    private Handler handler;
    /**
     * Range 0–100, read from preferences in initView and changed by the volume dialog; divided by
     * 100 for MediaPlayer.setVolume.
     */
    private int soundVolume = 0;
    /**
     * Loop condition of timerThread; only releaseResources sets it false, and initView sets it
     * true again.
     */
    private boolean running = true;
    private int unusedCount;
    private StruggleDialogFragment struggleDialog;
    private SanguoRecordDialog recordDialog;
    private OutComeListDialog outcomeDialog;

    private String anchorUid;

    private EntenModel enterModel;


    /**
     * releaseResources checks this before dismissing dialogs, so dismissals are skipped once the
     * host activity is gone or finishing.
     */
    private boolean isActivityAlive() {
        return getActivity() != null && !getActivity().isFinishing();
    }

    /**
     * Prompts for a recharge after a bet fails for insufficient balance; confirming hands off to
     * RechargeControl, whose callback opens the PayMoneyDialogFragment. Nothing is shown without
     * an attached activity.
     */
    private void showRechargeDialog() {
        if (getActivity() == null) return;

        commDialog = new CommDialog();
        commDialog.show(getActivity(),
                getString(R.string.dialog_title_coins_insufficient),
                getString(R.string.dialog_coins_sanguo_recharge),
                false,
                R.color.color_ff4444,
                getString(R.string.dialog_confirm_gorecharge),
                getString(R.string.dialog_btn_cancel),
                new CommDialog.Callback() {
                    @Override
                    public void onOK() {
                        RechargeControl.INSTANCE.goToRecharge(getActivity(), getSupportFM(), false, WebUrlConfig.INSTANCE.getPAY_PAL(), getActivity().getString(R.string.title_str_recharge), UserInfoManager.INSTANCE.getUserInfo().getUid(),
                                anchorUid,
                                RechargeType.SANGUO,
                                new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                PayMoneyDialogFragment.Companion.newInstance().show(getSupportFM(), "payMoneyDialogFragment");
                                // Java callers must return null to satisfy Kotlin's
                                // Function0<Unit> signature.
                                return null;
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Tears down everything a round can leave behind: victory bitmaps, queued handler messages and
     * posted flip tasks, open dialogs, the stamp animation, the ticker thread and the media
     * player. It also resets card rotation and hides the game. closeGame calls it, so both the
     * close button and onDestroyView reach it.
     */
    private void releaseResources() {
        LogUtil.log(TAG, "***********release: ");
        // The check skips bitmaps that are already recycled; each result decodes fresh bitmaps
        // into these fields.
        if (victoryNameBitmap != null && !victoryNameBitmap.isRecycled()) {
            victoryNameBitmap.recycle();
        }
        if (victoryCharacterBitmap != null && !victoryCharacterBitmap.isRecycled()) {
            victoryCharacterBitmap.recycle();
        }
        if (victoryWordBitmap != null && !victoryWordBitmap.isRecycled()) {
            victoryWordBitmap.recycle();
        }
        if (handler != null) {
            // Dropping queued ticks and delayed tasks first keeps them from touching views that
            // are about to be hidden.
            handler.removeCallbacksAndMessages(null);
        }
        // 清理弹窗资源
        if (struggleDialog != null && isActivityAlive()) {
            struggleDialog.dismiss();
            struggleDialog = null;
        }
        // 清理记录弹窗
        if (recordDialog != null && isActivityAlive()) {
            recordDialog.dismiss();
        }
        // 清理结果列表弹窗
        if (outcomeDialog != null && outcomeDialog.isShowing() && isActivityAlive()) {
            outcomeDialog.dismiss();
            outcomeDialog = null;
        }
        // 清理动画
        if (stampAnimator != null) {
            stampAnimator.cancel();
            stampAnimator = null;
        }
        // 清理线程
        if (timerThread != null) {
            // The thread is not interrupted; it reads running as false after its current
            // one-second sleep and leaves its loop.
            running = false;
            timerThread = null;
        }
        // 清理媒体播放器
        if (player != null) {
            player.release();
            player = null;
        }

        // flipCards sets the fronts to 180 degrees before animating them, and this returns them to
        // 0 if the game closes mid-round.
        if (shuCharacterFront.getRotationY() != 0) shuCharacterFront.setRotationY(0);
        if (weiCharacterFront.getRotationY() != 0) weiCharacterFront.setRotationY(0);
        if (wuCharacterFront.getRotationY() != 0) wuCharacterFront.setRotationY(0);

        // 清理UI状态
        if (rootLayout.getVisibility() == View.VISIBLE)
            rootLayout.setVisibility(View.GONE);
        victoryPanel.setVisibility(View.GONE);
        handler.removeCallbacksAndMessages(null);
        if (shuFlipTask != null) {
            handler.removeCallbacks(shuFlipTask);
        }
        if (wuFlipTask != null) {
            handler.removeCallbacks(wuFlipTask);
        }
        if (revealTask != null) {
            handler.removeCallbacks(revealTask);
        }
    }

    /**
     * Victory-panel images decoded in phaseFive; this class owns them and recycles them in
     * releaseResources.
     */
    private Bitmap victoryCharacterBitmap, victoryWordBitmap, victoryNameBitmap;

    /**
     * Decodes a resource id through a raw stream using RGB_565. That format stores 2 bytes per
     * pixel against 4 for ARGB_8888 and has no alpha, so a 400x400 image takes about 320 KB
     * instead of 640 KB.
     */
    private Bitmap decodeRawBitmap(int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;

        InputStream is = getResources().openRawResource(resId);
        return NBSBitmapFactoryInstrumentation.decodeStream(is, null, opt);
    }


    /**
     * Flip stage, run once per round from the 46–55 tick. If weiFlipState is still true, the
     * waiting stage never ran this round because the sync came after it, so the cards are turned
     * face up at once and the result is requested with tab 1. Otherwise the cards flip one after
     * another and the result fetched in the waiting stage is revealed at the end.
     */
    void flipCards() {
        beginPanel.setVisibility(View.GONE);
        waitingIcon.setVisibility(View.GONE);
        countTimeIcon.setVisibility(View.GONE);
        countTimeText.setVisibility(View.GONE);

        if (weiFlipState) {
            shuCharacterFront.setRotationY(0);
            wuCharacterFront.setRotationY(0);
            weiCharacterFront.setRotationY(0);

            shuCharacterFront.setVisibility(View.VISIBLE);
            weiCharacterFront.setVisibility(View.VISIBLE);
            wuCharacterFront.setVisibility(View.VISIBLE);
            shuBackImage.setVisibility(View.GONE);
            weiBackImage.setVisibility(View.GONE);
            wuBackImage.setVisibility(View.GONE);

            requestResult(1);
        }

        if (!weiFlipState) {
            // The animated branch starts the fronts at 180 degrees before handing each card to
            // flipCard; the immediate branch above leaves them at 0 because no flip runs.
            shuCharacterFront.setRotationY(180);
            wuCharacterFront.setRotationY(180);
            weiCharacterFront.setRotationY(180);

            turnCamp = 0;
            flipCard(weiCardRoot, weiCharacterFront, R.id.rl_wei_character_front, weiBackImage, R.id.iv_wei_character_back);
            playSound(soundVolume, R.raw.sanguo_card_turn_music);

            // Staggered order: wei flips now, shu at 1.1 s, wu at 2.2 s and the reveal at 4.5 s.
            // initView builds the shu and wu tasks, so it must have run before this.
            handler.postDelayed(shuFlipTask, 1100);
            handler.postDelayed(wuFlipTask, 2200);
            handler.postDelayed(revealTask = () -> {
                // If the fragment is no longer resumed, the reveal skips its stamp, reward request
                // and shading.
                if (!this.isResumed()) {
                    return;
                }

                // A tab 0 result showed nothing when it arrived, so its stamp animation, reward
                // request and camp shading happen only here.
                if (winCamp == phaseOne) {
                    playStampAnimation(weiVictoryStamp);
                } else if (winCamp == phaseTwo) {
                    playStampAnimation(shuVictoryStamp);
                } else if (winCamp == phaseThree) {
                    playStampAnimation(wuVictoryStamp);
                }

                if (hasReward) {
                    requestReward();
                }

                highlightCamp(winCamp);
            }, 4500);
        }
    }

    /**
     * Result stage, run from the 52–56 tick once the flip stage has run or been skipped. It shows
     * the latest balance, and with a reward it also shows the victory panel and the winner's
     * stamp.
     */
    void showRoundResult() {
        beginPanel.setVisibility(View.GONE);
        waitingIcon.setVisibility(View.GONE);
        myMoneyText.setText(coinRemain);

        if (hasReward) {
            victoryPanel.setVisibility(View.VISIBLE);
            if (winCamp == phaseOne) {
                weiVictoryStamp.setVisibility(View.VISIBLE);
            } else if (winCamp == phaseTwo) {
                shuVictoryStamp.setVisibility(View.VISIBLE);
            } else if (winCamp == phaseThree) {
                wuVictoryStamp.setVisibility(View.VISIBLE);
            }
        } else {
            victoryPanel.setVisibility(View.GONE);
        }

        // shuFlipState still being true means the flip stage never ran, because the sync came
        // after second 55. The cards are therefore turned face up here and the result is fetched
        // with tab 2, which stamps and shades on arrival.
        if (shuFlipState) {
            shuCharacterFront.setVisibility(View.VISIBLE);
            weiCharacterFront.setVisibility(View.VISIBLE);
            wuCharacterFront.setVisibility(View.VISIBLE);
            shuBackImage.setVisibility(View.GONE);
            weiBackImage.setVisibility(View.GONE);
            wuBackImage.setVisibility(View.GONE);

            requestResult(2);
        } else if (player != null) {
            if (hasReward) {
                player.start();
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setVolume(soundVolume / 100f, soundVolume / 100f);
                // After playing, the player releases itself and clears the field, so the next
                // phaseFive starts from null.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        player.release();
                        player = null;
                    }
                });
            }
        }
    }

    /**
     * Waiting stage at seconds 43–45: it clears the last win amount, hides the countdown and
     * requests the result with tab 0, which loads card images without revealing them.
     */
    void showWaitingState() {
        victoryMoneyText.setText("");
        beginPanel.setVisibility(View.GONE);
        countTimeIcon.setVisibility(View.GONE);
        countTimeText.setVisibility(View.GONE);
        waitingIcon.setVisibility(View.VISIBLE);

        requestResult(0);
    }

    /** 禁用可见参数*/
    public void clearVisibleFlag() {
        this.visibleFlag = false;
    }


    /**
     * Single entry point for timer ticks and every server reply, keyed by msg.what. Messages that
     * arrive after the fragment is detached are dropped, and the method returns false in every
     * case.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (!isAdded()) return false;

        switch (msg.what) {
            case phaseOne:
                // The sync message carries a millisecond timestamp and only its seconds field is
                // kept. A server time ending in :37 gives countdownSeconds 37, so each round lines
                // up with the wall-clock minute.
                formattedTime = formatTime(Long.parseLong(msg.obj.toString()));
                countdownSeconds = Long.parseLong(formattedTime);
                // The ticker starts once and carries on across rounds; later syncs only reset the
                // counter.
                if (timerThread == null) {
                    timerThread = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            while (running) {
                                LogUtil.log(TAG, "***********run: ");
                                handler.sendEmptyMessage(phaseSeven);

                                try {
                                    Thread.sleep(1 * 1000);
                                } catch (Exception e) {

                                    LogUtil.log(TAG, "run: " + e.getMessage());
                                    break;
                                }

                            }
                        }
                    };
                    timerThread.start();
                }

                // New round: the previous result and bet state are cleared before any stage can
                // run.
                canBet = true;
                hasReward = false;
                winCamp = 0;
                retryCount = 0;

                wuVictoryStamp.setVisibility(View.GONE);
                weiVictoryStamp.setVisibility(View.GONE);
                shuVictoryStamp.setVisibility(View.GONE);
                weiShadowUp.setVisibility(View.GONE);
                shuShadowUp.setVisibility(View.GONE);
                wuShadowUp.setVisibility(View.GONE);
                weiShadowDown.setVisibility(View.GONE);
                shuShadowDown.setVisibility(View.GONE);
                wuShadowDown.setVisibility(View.GONE);
                weiFrontImage.setImageResource(R.mipmap.sanguo_empty);
                shuFrontImage.setImageResource(R.mipmap.sanguo_empty);
                wuFrontImage.setImageResource(R.mipmap.sanguo_empty);
                //还原卡牌
                if (weiBackImage.getVisibility() == View.GONE) {
                    flipCard(weiCardRoot, weiCharacterFront, R.id.rl_wei_character_front, weiBackImage, R.id.iv_wei_character_back);
                }
                if (shuBackImage.getVisibility() == View.GONE) {
                    flipCard(shuCardRoot, shuCharacterFront, R.id.rl_shu_character_front, shuBackImage, R.id.iv_shu_character_back);
                }
                if (wuBackImage.getVisibility() == View.GONE) {
                    flipCard(wuCardRoot, wuCharacterFront, R.id.rl_wu_character_front, wuBackImage, R.id.iv_wu_character_back);
                }
                // Arms all five one-shot stages for this minute.
                needWeiIntro = true;
                needWeiFlip = true;
                weiFlipState = true;
                shuFlipState = true;
                wuFlipState = true;

                // The reply, carrying pool totals and this user's stakes, returns as phaseThree.
                requestStartGame();
                break;
            case phaseTwo: {//下注成功：刷新本人金币区
                canBet = true;
                BetBean betBean = (BetBean) msg.obj;
                String weiMoney = betBean.getData().getChip().getCoin().get(0).getUser();
                String shuMoney = betBean.getData().getChip().getCoin().get(1).getUser();
                String wuMoney = betBean.getData().getChip().getCoin().get(2).getUser();
                String coinRemain = betBean.getData().getRemain();
                // Camps are read by position: 0 is wei, 1 is shu and 2 is wu. A stake's text
                // changes only when the reply is larger than the last value; for example, last 200
                // with a reply of 300 shows 300. The last value is replaced either way.
                if (Long.parseLong(weiMoney) > Long.parseLong(weiLastTotal)) {
                    weiYourMoney.setText(weiMoney);
                }
                if (Long.parseLong(shuMoney) > Long.parseLong(shuLastTotal)) {
                    shuYourMoney.setText(shuMoney);
                }
                if (Long.parseLong(wuMoney) > Long.parseLong(wuLastTotal)) {
                    wuYourMoney.setText(wuMoney);
                }
                myMoneyText.setText(coinRemain);

                weiLastTotal = weiMoney;
                shuLastTotal = shuMoney;
                wuLastTotal = wuMoney;
                // The this. prefix targets the field, because a local of the same name shadows it
                // here.
                this.coinRemain = coinRemain;
                break;
            }
            case phaseThree://开局：更新总注额，本人金币区
                SanguoBean sanguoBean = (SanguoBean) msg.obj;
                isChipIn = sanguoBean.isIschipin();
                // Pools and user stakes are read by index 0–2 for wei, shu and wu, just as in the
                // bet reply.
                weiPoolTotal = sanguoBean.getChip().getCoin().get(0).getTotal();
                shuPoolTotal = sanguoBean.getChip().getCoin().get(1).getTotal();
                wuPoolTotal = sanguoBean.getChip().getCoin().get(2).getTotal();
                weiAllMoney.setText(weiPoolTotal);
                shuAllMoney.setText(shuPoolTotal);
                wuAllMoney.setText(wuPoolTotal);

                weiLastTotal = sanguoBean.getChip().getCoin().get(0).getUser();
                shuLastTotal = sanguoBean.getChip().getCoin().get(1).getUser();
                wuLastTotal = sanguoBean.getChip().getCoin().get(2).getUser();
                weiYourMoney.setText(weiLastTotal);
                shuYourMoney.setText(shuLastTotal);
                wuYourMoney.setText(wuLastTotal);

                coinRemain = sanguoBean.getCoin();
                myMoneyText.setText(coinRemain);

                // hasReward is recomputed from the stakes just shown, and the reward requested,
                // only when a result is already known (winCamp 1–3).
                if (winCamp == phaseOne) {
                    hasReward = !weiYourMoney.getText().equals("0");
                } else if (winCamp == phaseTwo) {
                    hasReward = !shuYourMoney.getText().equals("0");
                } else if (winCamp == phaseThree) {
                    hasReward = !wuYourMoney.getText().equals("0");
                }
                if (hasReward) {
                    requestReward();
                }
                break;
            case phaseFour://下注失败
                String strMsg = ((BetBean) msg.obj).getMessage();
                // Only the insufficient-balance message leads to the recharge prompt, and any
                // earlier prompt is dismissed first so two don't stack. Every failure clears
                // canBet.
                if (strMsg.equals("余额不足请充值")) {
                    if (commDialog != null)
                        commDialog.dismiss();

                    showRechargeDialog();
                }

                canBet = false;
                break;
            case phaseFive://开奖结果
                if (isAdded()) {
                    resultBean = (ResultBean) msg.obj;
                    // A reply without cards is retried with the same tab while retryCount is 1–10;
                    // the 11th empty reply shows an error toast and stops retrying.
                    if (resultBean.getData().getCards() == null) {
                        retryCount++;
                        if (retryCount <= 10) {
                            requestResult(resultBean.getTab());
                        } else {
                            showToast("游戏运行异常，请重新进入游戏");
                        }
                        return false;
                    }
                    winCamp = resultBean.getData().getWin().getCoin();
                    coinList = resultBean.getData().getCards().getCoin();
                    coinRemain = resultBean.getData().getCoin_remain();
                    myMoneyText.setText(coinRemain);
                    //Set cards Image
                    if (coinList.get(0).getCamp() == 1 || coinList.get(0).getCamp() == 0) {
                        weiFrontImage.setImageResource(getResourceId("mipmap", cardImagePrefix + coinList.get(0).getName()));
                    } else {
                        weiFrontImage.setImageResource(getResourceId("mipmap", otherCardPrefix + coinList.get(0).getName()));//干扰黑卡，不是本阵营
                    }
                    if (coinList.get(1).getCamp() == 2 || coinList.get(1).getCamp() == 0) {
                        shuFrontImage.setImageResource(getResourceId("mipmap", cardImagePrefix + coinList.get(1).getName()));
                    } else {
                        shuFrontImage.setImageResource(getResourceId("mipmap", otherCardPrefix + coinList.get(1).getName()));
                    }
                    if (coinList.get(2).getCamp() == 3 || coinList.get(2).getCamp() == 0) {
                        wuFrontImage.setImageResource(getResourceId("mipmap", cardImagePrefix + coinList.get(2).getName()));
                    } else {
                        wuFrontImage.setImageResource(getResourceId("mipmap", otherCardPrefix + coinList.get(2).getName()));
                    }
                    //Set victory panel image
                    ResultBean.DataBean.CardsBean.CoinBean victoryBean = coinList.get(winCamp - 1);
                    victoryCharacterBitmap = decodeRawBitmap(getResourceId("mipmap", victoryImagePrefix + victoryBean.getName()));
                    victoryCharacter.setImageBitmap(victoryCharacterBitmap);

                    victoryNameBitmap = decodeRawBitmap(getResourceId("mipmap", victoryNamePrefix + victoryBean.getName()));
                    victoryName.setImageBitmap(victoryNameBitmap);
                    victoryWordBitmap = decodeRawBitmap(getResourceId("mipmap", victoryWordPrefix + victoryBean.getName()));
                    victoryWord.setImageBitmap(victoryWordBitmap);

                    if (winCamp == phaseOne) {
                        victoryBg.setBackgroundResource(R.drawable.sanguo_wei_victory);
                    } else if (winCamp == phaseTwo) {
                        victoryBg.setBackgroundResource(R.drawable.sanguo_shu_victory);
                    } else if (winCamp == phaseThree) {
                        victoryBg.setBackgroundResource(R.drawable.sanguo_wu_victory);
                    }
                    // The logo follows the winning card's own camp, not winCamp; camp 0 sets a
                    // background rather than an image.
                    if (victoryBean.getCamp() == 1) {
                        victoryLogo.setImageResource(R.drawable.sanguo_wei_victory_logo);
                    } else if (victoryBean.getCamp() == 2) {
                        victoryLogo.setImageResource(R.drawable.sanguo_shu_victory_logo);
                    } else if (victoryBean.getCamp() == 3) {
                        victoryLogo.setImageResource(R.drawable.sanguo_wu_victory_logo);
                    } else if (victoryBean.getCamp() == 0) {
                        victoryLogo.setBackgroundResource(R.drawable.sanguo_other_victory_logo);
                    }

                    // Any player left from an earlier result is released first, so each result
                    // creates one for its own winner.
                    if (player != null) {
                        player.release();
                        player = null;
                    }
                    if (getActivity() != null) {
                        // The clip is looked up by name from the winning card but not started
                        // here; showRoundResult plays it when the user has a reward.
                        player = MediaPlayer.create(getActivity(), getResourceId("raw", "sanguo_sound_" + victoryBean.getName()));
                    }
                    // A reward is due when the user's displayed stake on the winning camp is not
                    // "0".
                    if (winCamp == phaseOne) {
                        hasReward = !weiYourMoney.getText().equals("0");
                    } else if (winCamp == phaseTwo) {
                        hasReward = !shuYourMoney.getText().equals("0");
                    } else if (winCamp == phaseThree) {
                        hasReward = !wuYourMoney.getText().equals("0");
                    }

                    // Tabs 1 and 2 mean the result arrived after the normal reveal, so the stamp
                    // appears at once without animation; tab 0 waits for revealTask in flipCards.
                    if (resultBean.getTab() == 1 || resultBean.getTab() == 2) {
                        if (winCamp == phaseOne) {
                            weiVictoryStamp.setVisibility(View.VISIBLE);
                        }
                        if (winCamp == phaseTwo) {
                            shuVictoryStamp.setVisibility(View.VISIBLE);
                        }

                        if (winCamp == phaseThree) {
                            wuVictoryStamp.setVisibility(View.VISIBLE);
                        }
                    }

                    // For tabs 1 and 2 the shading and reward request happen now; for tab 0,
                    // revealTask does both later.
                    if (resultBean.getTab() != 0) {
                        highlightCamp(winCamp);
                    }


                    if (hasReward && (resultBean.getTab() != 0)) {
                        requestReward();
                    }
                }

                break;
            case 6://获得奖励
                RewordBean rewordBean = (RewordBean) msg.obj;
                // The gain goes onto the victory panel; the new balance is only stored, and the
                // next showRoundResult displays it.
                victoryMoneyText.setText(rewordBean.getData().getGain().getCoin());
                coinRemain = rewordBean.getData().getRemain().getCoin();
                break;
            case 7://time
                // Stage windows within the minute: 0–2 begin panel, 3–42 betting, 43–45 waiting,
                // 46–55 flip and 52–56 result. Because the branches form an else-if chain, the
                // overlapping flip and result windows fire on different ticks. At second 52 a
                // pending flip runs first and the result waits for the next tick.
                if (countdownSeconds >= 0 && countdownSeconds < 3 && needWeiIntro) {
                    // 显示开始面板
                    needWeiIntro = false;
                    showBeginPanel();
                } else if (countdownSeconds >= 3 && countdownSeconds < 43 && needWeiFlip) {
                    // 卡牌全背面朝上，开始投注倒计时
                    needWeiFlip = false;
                    showGamePanels();
                } else if (countdownSeconds >= 43 && countdownSeconds < 46 && weiFlipState) {
                    // 显示等待状态
                    weiFlipState = false;
                    showWaitingState();
                } else if (countdownSeconds >= 46 && countdownSeconds < 56 && shuFlipState) {
                    // 翻牌
                    shuFlipState = false;
                    flipCards();
                } else if (countdownSeconds >= 52 && countdownSeconds < 57 && wuFlipState) {
                    // 显示本局结果
                    wuFlipState = false;
                    showRoundResult();
                }


                // Betting countdown text: second 3 shows 40 and second 43 shows 0.
                if (countdownSeconds >= 3 && countdownSeconds <= 43) {
                    countTimeText.setText(String.valueOf(43 - countdownSeconds));
                }
                // At 60 the minute is over. The counter keeps rising while a fresh time sync is
                // requested, and that sync's phaseOne resets the counter and starts the next
                // round.
                if (countdownSeconds == 60) {
                    victoryPanel.setVisibility(View.GONE);
                    beginPanel.setVisibility(View.VISIBLE);
                    requestGameTime();
                }
                countdownSeconds++;
                break;
            case phaseEight:
                showToast("获取游戏配置失败，请重新进入游戏");
                break;
            // Auto-close for the volume dialog, scheduled 5 s after it opens or after the last
            // volume change.
            case phaseNine:
                struggleDialog.dismiss();
                break;
        }

        return false;
    }

    /**
     * Formats the timestamp in the default time zone and keeps the last two characters, the ss
     * field. A time of 12:04:09 gives "09", which handleMessage parses to 9.
     */
    String formatTime(Long ts) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String str = sdf.format(ts);
        str = str.substring(str.length() - 2, str.length());
        return str;
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.sanguo_fragment;
    }

    /**
     * Handler(this) sends every posted message to handleMessage, on the looper of the thread that
     * creates it.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        handler = new Handler(this);
    }

    /**
     * Binds views, reads the anchor uid and enter model from arguments, loads the saved volume
     * (default 50), zeroes the money displays and builds the shu and wu flip tasks that flipCards
     * posts.
     */
    @Override
    protected void initView(View view) {
        if (visibleCallback != null) {
            visibleCallback.onGameShow();
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            anchorUid = bundle.getString("auid", "");
            enterModel = (EntenModel) bundle.getSerializable("entermodel");
        }
        // Re-arms the ticker's loop condition in case releaseResources cleared it earlier.
        running = true;
        soundVolume = SpUtil.getInstance(SPConstant.AppConfig.INSTANCE.getSpName()).getInt("sgvoice", 50);
        rootLayout = (ConstraintLayout) view.findViewById(R.id.rl_root);

        weiAllMoney = (TextView) view.findViewById(R.id.wei_all_money);
        weiYourMoney = (TextView) view.findViewById(R.id.wei_your_money);
        shuAllMoney = (TextView) view.findViewById(R.id.shu_all_money);
        shuYourMoney = (TextView) view.findViewById(R.id.shu_your_money);
        wuAllMoney = (TextView) view.findViewById(R.id.wu_all_money);
        wuYourMoney = (TextView) view.findViewById(R.id.wu_your_money);

        weiFrontImage = view.findViewById(R.id.iv_wei_character_front);
        weiBackImage = view.findViewById(R.id.iv_wei_character_back);
        countTimeText = view.findViewById(R.id.tv_count_time);
        coin100View = view.findViewById(R.id.iv_100_coin);
        coin1000View = view.findViewById(R.id.iv_1000_coin);
        coin10kView = view.findViewById(R.id.iv_1w_coin);
        coin100kView = view.findViewById(R.id.iv_10w_coin);

        weiCardRoot = view.findViewById(R.id.rl_wei_card_root);

        weiMoneyLayout = view.findViewById(R.id.ll_wei_money);
        shuMoneyLayout = view.findViewById(R.id.ll_shu_money);
        wuMoneyLayout = view.findViewById(R.id.ll_wu_money);

        bigSimaIcon = view.findViewById(R.id.iv_big_sima);
        bigZhugeIcon = view.findViewById(R.id.iv_big_zhuge);
        bigZhouyuIcon = view.findViewById(R.id.iv_big_zhouyu);
        smallSimaIcon = view.findViewById(R.id.iv_small_sima);
        smallZhugeIcon = view.findViewById(R.id.iv_small_zhuge);
        smallZhouyuIcon = view.findViewById(R.id.iv_small_zhouyu);

        weiCharacterFront = view.findViewById(R.id.rl_wei_character_front);


        gameBeginIcon = view.findViewById(R.id.iv_sanguo_game_begin);
        beginPanel = view.findViewById(R.id.rl_sanguo_begin);
        countTimeIcon = view.findViewById(R.id.iv_count_time);
        selectedCoinView = coin100View;
        shuCharacterFront = view.findViewById(R.id.rl_shu_character_front);
        wuCharacterFront = view.findViewById(R.id.rl_wu_character_front);
        shuBackImage = view.findViewById(R.id.iv_shu_character_back);
        wuBackImage = view.findViewById(R.id.iv_wu_character_back);
        shuCardRoot = view.findViewById(R.id.rl_shu_card_root);
        wuCardRoot = view.findViewById(R.id.rl_wu_card_root);

        closeGameIcon = view.findViewById(R.id.iv_close_game);
        recordIcon = view.findViewById(R.id.iv_record);
        myMoneyText = view.findViewById(R.id.tv_my_money);
        waitingIcon = view.findViewById(R.id.iv_sanguo_waiting);
        victoryPanel = view.findViewById(R.id.ll_victory);

        shuFrontImage = view.findViewById(R.id.iv_shu_character_front);
        wuFrontImage = view.findViewById(R.id.iv_wu_character_front);

        weiCampLogo = view.findViewById(R.id.iv_wei_camp_logo);
        shuCampLogo = view.findViewById(R.id.iv_shu_camp_logo);
        wuCampLogo = view.findViewById(R.id.iv_wu_camp_logo);

        weiShadowUp = view.findViewById(R.id.wei_shadow_up);
        weiShadowDown = view.findViewById(R.id.wei_shadow_down);
        shuShadowUp = view.findViewById(R.id.shu_shadow_up);
        shuShadowDown = view.findViewById(R.id.shu_shadow_down);
        wuShadowUp = view.findViewById(R.id.wu_shadow_up);
        wuShadowDown = view.findViewById(R.id.wu_shadow_down);

        victoryLogo = view.findViewById(R.id.sanguo_victory_logo);
        victoryBg = view.findViewById(R.id.sanguo_victory_bg);
        victoryCharacter = view.findViewById(R.id.sanguo_victory_character);
        victoryName = view.findViewById(R.id.sanguo_victory_name);
        victoryWord = view.findViewById(R.id.sanguo_victory_word);
        victoryMoneyText = view.findViewById(R.id.sanguo_victory_money);

        soundIcon = view.findViewById(R.id.iv_sound);
        weiVictoryStamp = view.findViewById(R.id.iv_wei_victory_stamp);
        shuVictoryStamp = view.findViewById(R.id.iv_shu_victory_stamp);
        wuVictoryStamp = view.findViewById(R.id.iv_wu_victory_stamp);

        helpIcon = view.findViewById(R.id.iv_help);
        chargeText = view.findViewById(R.id.tv_charge);
        getMoneyTitle = view.findViewById(R.id.tv_get_money_title);
        if (getActivity() != null) {
            // The custom font from assets is applied only to the win amount and its title.
            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/huxiaobo.TTF");
            victoryMoneyText.setTypeface(typeface);
            getMoneyTitle.setTypeface(typeface);
        }
        chatIcon = view.findViewById(R.id.iv_chat);
        jiangxintangIcon = view.findViewById(R.id.iv_jiangxintang);

        // Seeds stakes and pools with "0". These must stay numeric strings, because bet replies
        // compare them with Long.parseLong and the reward check compares the text with "0".
        betAmount = "100";
        weiLastTotal = "0";
        shuLastTotal = "0";
        wuLastTotal = "0";
        weiPoolTotal = "0";
        shuPoolTotal = "0";
        wuPoolTotal = "0";
        weiYourMoney.setText(weiLastTotal);
        shuYourMoney.setText(shuLastTotal);
        wuYourMoney.setText(wuLastTotal);
        weiAllMoney.setText(weiPoolTotal);
        shuAllMoney.setText(shuPoolTotal);
        wuAllMoney.setText(wuPoolTotal);

        coin100View.setOnClickListener(this);
        coin1000View.setOnClickListener(this);
        coin10kView.setOnClickListener(this);
        coin100kView.setOnClickListener(this);
        weiMoneyLayout.setOnClickListener(this);
        shuMoneyLayout.setOnClickListener(this);
        wuMoneyLayout.setOnClickListener(this);
        gameBeginIcon.setOnClickListener(this);
        closeGameIcon.setOnClickListener(this);
        recordIcon.setOnClickListener(this);
        soundIcon.setOnClickListener(this);
        helpIcon.setOnClickListener(this);
        chargeText.setOnClickListener(this);
        chatIcon.setOnClickListener(this);
        jiangxintangIcon.setOnClickListener(this);
        // Second and third steps of the staggered flip, posted by flipCards at 1100 ms and 2200
        // ms. Each one records turnCamp, flips its card and plays the turn sound.
        shuFlipTask = new Runnable() {
            @Override
            public void run() {
                turnCamp = 1;
                flipCard(shuCardRoot, shuCharacterFront, R.id.rl_shu_character_front, shuBackImage, R.id.iv_shu_character_back);
                playSound(soundVolume, R.raw.sanguo_card_turn_music);
            }
        };

        wuFlipTask = new Runnable() {
            @Override
            public void run() {
                turnCamp = 2;
                flipCard(wuCardRoot, wuCharacterFront, R.id.rl_wu_character_front, wuBackImage, R.id.iv_wu_character_back);
                playSound(soundVolume, R.raw.sanguo_card_turn_music);
            }
        };
    }

    /**
     * Asks the server for its time; the reply starts each round through phaseOne. handleMessage
     * calls it again at second 60 to begin the next minute.
     */
    @Override
    @SuppressLint("CheckResult")
    public void requestGameTime() {
        ReposityManager.getInstance().getReposity(RoomReposity.class)
                .getSanguoTime()
                .subscribe(model -> {
                    // A non-200 reply or a thrown error reports phaseEight.
                    if (model.code == 200) {
                        serverTimeMessage = model.message;
                        handler.obtainMessage(phaseOne, serverTimeMessage).sendToTarget();
                    } else {
                        handler.obtainMessage(phaseEight).sendToTarget();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    handler.obtainMessage(phaseEight).sendToTarget();
                });
    }

    /**
     * Only a code 200 reply is forwarded, as phaseThree; other codes are ignored, which leaves the
     * previous totals on screen.
     */
    @SuppressLint("CheckResult")
    void requestStartGame() {
        ReposityManager.getInstance().getReposity(RoomReposity.class)
                .startSanguoGame(UserInfoManager.INSTANCE.getUserInfo().getUid())
                .subscribe(model -> {
                    if (model.code == 200) {
                        handler.obtainMessage(phaseThree, model.data).sendToTarget();
                    }
                });
    }

    /**
     * Requested once the winner is known and the user has a stake on it; a code 200 reply is
     * posted as message 6.
     */
    @SuppressLint("CheckResult")
    void requestReward() {
        ReposityManager.getInstance().getReposity(RoomReposity.class)
                .getSanguoReword(UserInfoManager.INSTANCE.getUserInfo().getUid())
                .subscribe(model -> {
                    if (model.getCode() == 200) {
                        handler.obtainMessage(6, model).sendToTarget();
                    }
                });
    }

    /**
     * Bets on camp 1 at the current chip size directly. It skips the betting-window, lock and
     * anchor checks and the coin flight that a click on the wei area applies.
     */
    public void betOnWei() {
        requestBet("1", betAmount, enterModel.getIsFirstGame());
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);

        if (v.getId() == R.id.iv_100_coin) {

            selectCoin(R.id.iv_100_coin);
        } else if (v.getId() == R.id.iv_1000_coin) {
            selectCoin(R.id.iv_1000_coin);
        } else if (v.getId() == R.id.iv_1w_coin) {

            selectCoin(R.id.iv_1w_coin);
        } else if (v.getId() == R.id.iv_10w_coin) {
            selectCoin(R.id.iv_10w_coin);
        } else if (v.getId() == R.id.ll_wei_money && getActivity() != null) {
            // Bets are accepted only at seconds 3–42, matching the visible countdown; before the
            // first sync countdownSeconds is null and clicks are ignored.
            if (countdownSeconds == null || countdownSeconds < 3 || countdownSeconds >= 43) {//屏蔽非投注时间

                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            // The same three guards apply to all three camp areas; isBetLocked comes from the base
            // class.
            if (isBetLocked()) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            // When the viewer is the anchor, a click opens the outcome list for camp 1 instead of
            // betting.
            if (UserInfoManager.INSTANCE.getUserId() == Integer.parseInt(anchorUid)) {
                outcomeDialog = new OutComeListDialog(getActivity(), R.layout.sanguo_outcomelist_layout, true, true, anchorUid, 1);
                outcomeDialog.show();
            } else {
                // The request goes out before placeBet, so placeBet's canBet check reflects the
                // previous bet's reply, not this one.
                requestBet("1", betAmount, enterModel.getIsFirstGame());
                placeBet("1");
            }

        } else if (v.getId() == R.id.ll_shu_money && getActivity() != null) {
            if (countdownSeconds == null || countdownSeconds < 3 || countdownSeconds >= 43) {//屏蔽非投注时间
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            if (isBetLocked()) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            if (UserInfoManager.INSTANCE.getUserId() == Integer.parseInt(anchorUid)) {
                outcomeDialog = new OutComeListDialog(getActivity(), R.layout.sanguo_outcomelist_layout, true, true, anchorUid, 2);
                outcomeDialog.show();
            } else {
                requestBet("2", betAmount, enterModel.getIsFirstGame());
                placeBet("2");
            }

        } else if (v.getId() == R.id.ll_wu_money && getActivity() != null) {
            if (countdownSeconds == null || countdownSeconds < 3 || countdownSeconds >= 43) {//屏蔽非投注时间
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            if (isBetLocked()) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            if (UserInfoManager.INSTANCE.getUserId() == Integer.parseInt(anchorUid)) {
                outcomeDialog = new OutComeListDialog(getActivity(), R.layout.sanguo_outcomelist_layout, true, true, anchorUid, 3);
                outcomeDialog.show();
            } else {
                requestBet("3", betAmount, enterModel.getIsFirstGame());
                placeBet("3");
            }

        } else if (v.getId() == R.id.iv_close_game) {
            closeGame();
        } else if (v.getId() == R.id.iv_record && getActivity() != null) {
            recordDialog = new SanguoRecordDialog(getActivity(), R.layout.sanguo_recode_layout, true, true);
            recordDialog.show();
        } else if (v.getId() == R.id.iv_sound) {
            // Opens the volume dialog with the current volume; its listener stores each new value
            // in soundVolume.
            struggleDialog = StruggleDialogFragment.Companion.newInstance(5, "", soundVolume, 0, anchorUid);
            struggleDialog.setListener2(new Function1<Integer, Unit>() {
                @Override
                public Unit invoke(Integer integer) {
                    soundVolume = integer;
                    handler.removeMessages(phaseNine);
                    handler.sendEmptyMessageDelayed(phaseNine, 5000);
                    return null;
                }
            });
            struggleDialog.show(getSupportFM());

            // Starts the 5 s auto-close, and each volume change in the listener restarts it.
            handler.sendEmptyMessageDelayed(phaseNine, 5000);
        } else if (v.getId() == R.id.iv_help && getActivity() != null) {
            WebTransportModel model = new WebTransportModel();
            model.url = WebUrlConfig.INSTANCE.getGetrulePic();
            if (getActivity() != null) {
                model.title = getActivity().getString(R.string.help);
            }
            // The help page opens in the in-app web route, with the rule-page URL and title passed
            // in a serializable model.
            Postcard postcard = ARouter.getInstance().build("/web/web").withSerializable("web_url_model", model);
            PRouter.navigate(getActivity(), postcard);

        } else if (v.getId() == R.id.tv_charge && getActivity() != null) {
            RechargeControl.INSTANCE.goToRecharge(getActivity(), getSupportFM(), false, WebUrlConfig.INSTANCE.getPAY_PAL(), getActivity().getString(R.string.title_str_recharge), UserInfoManager.INSTANCE.getUserInfo().getUid(),
                    anchorUid,
                    RechargeType.SANGUO,
                    new Function0<Unit>() {
                        @Override
                        public Unit invoke() {

                            PayMoneyDialogFragment.Companion.newInstance().show(getSupportFM(), "payMoneyDialogFragment");

                            // After the pay dialog is shown, the base class's onRechargeShown is
                            // called as well; the recharge prompt in showRechargeDialog does not
                            // call it.
                            onRechargeShown();
                            return null;
                        }
                    });
        } else if (v.getId() == R.id.iv_chat) {
            if (visibleCallback != null) {
                visibleCallback.onChatClick();
            }
        } else if (v.getId() == R.id.iv_jiangxintang && getActivity() != null) {
            // Opens the outcome list with camp 0, unlike the per-camp lists the anchor gets from
            // the money areas.
            outcomeDialog = new OutComeListDialog(getActivity(), R.layout.sanguo_outcomelist_layout, true, true, anchorUid, 0);
            outcomeDialog.show();
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    public void showBeginPanel() {
        beginPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Betting stage from second 3: it shows the countdown and all three card backs and hides the
     * fronts.
     */
    void showGamePanels() {
        beginPanel.setVisibility(View.GONE);
        countTimeIcon.setVisibility(View.VISIBLE);
        countTimeText.setVisibility(View.VISIBLE);

        weiBackImage.setVisibility(View.VISIBLE);
        shuBackImage.setVisibility(View.VISIBLE);
        wuBackImage.setVisibility(View.VISIBLE);
        weiCharacterFront.setVisibility(View.GONE);
        shuCharacterFront.setVisibility(View.GONE);
        wuCharacterFront.setVisibility(View.GONE);
    }

    /**
     * Sends a bet of amount on camp "1"–"3" along with the start reply's isChipIn flag. On success
     * the camp is written into the reply and posted as phaseTwo; any other code is posted as
     * phaseFour.
     */
    @SuppressLint("CheckResult")
    void requestBet(String camp, String amount, int isFirst) {
        ReposityManager.getInstance().getReposity(RoomReposity.class)
                .betSanguoMoney(UserInfoManager.INSTANCE.getUserInfo().getUid(), camp, amount, anchorUid, isChipIn ? "1" : "0", isFirst)
                .subscribe(model -> {
                    if (model.getCode() == 200) {
                        model.getData().setCamp(camp);
                        handler.obtainMessage(phaseTwo, model).sendToTarget();
                        if (model.getData().getNewX() == 1) {
                            StruggleDialogFragment.Companion.newInstance(3, "", 0, 0, anchorUid).show(getSupportFM());
                        }
                    } else {
                        handler.obtainMessage(phaseFour, model).sendToTarget();
                    }
                });
    }

    /**
     * Resets all four chip icons, then highlights the tapped one and records it as betAmount and
     * as the coin flight's start view. An unknown id leaves every icon at default and keeps the
     * previous amount.
     */
    void selectCoin(int coinType) {
        coin100View.setImageResource(R.drawable.game_100_default_icon);
        coin1000View.setImageResource(R.drawable.game_1k_default_icon);
        coin10kView.setImageResource(R.drawable.game_10k_default_icon);
        coin100kView.setImageResource(R.drawable.game_100k_default_icon);
        if (coinType == R.id.iv_100_coin) {
            coin100View.setImageResource(R.drawable.game_100_selected_icon);
            selectedCoinView = coin100View;
            betAmount = "100";
        } else if (coinType == R.id.iv_1000_coin) {
            coin1000View.setImageResource(R.drawable.game_1k_selected_icon);
            selectedCoinView = coin1000View;
            betAmount = "1000";
        } else if (coinType == R.id.iv_1w_coin) {
            coin10kView.setImageResource(R.drawable.game_10k_selected_icon);
            selectedCoinView = coin10kView;
            betAmount = "10000";
        } else if (coinType == R.id.iv_10w_coin) {
            coin100kView.setImageResource(R.drawable.game_100k_selected_icon);
            selectedCoinView = coin100kView;
            betAmount = "100000";
        }
    }

    /**
     * Plays the bet sound and coin flight only while canBet holds; the bet request itself has
     * already been sent by the caller.
     */
    void placeBet(String camp) {
        if (canBet) {
            //投注音效
            playSound(soundVolume, R.raw.sanguo_bet_music);
            flyCoinToCamp(camp);
        }
    }

    /**
     * Replaces one camp's pool total in both the view and the field; a null num, or a camp other
     * than "1"–"3", changes nothing.
     */
    public void updateCampMoney(String camp, String num) {
        if (num != null) {
            switch (camp) {
                case "1":
                    weiAllMoney.setText(num);
                    weiPoolTotal = num;
                    break;
                case "2":
                    shuAllMoney.setText(num);
                    shuPoolTotal = num;
                    break;
                case "3":
                    wuAllMoney.setText(num);
                    wuPoolTotal = num;
                    break;
            }
        }
    }

    /**
     * The caller's type is stored as tab before the code is checked, so phaseFive knows whether
     * the request came from waiting (0), an immediate flip (1) or a late result stage (2). Non-200
     * replies are dropped.
     */
    @SuppressLint("CheckResult")
    void requestResult(int type) {
        ReposityManager.getInstance().getReposity(RoomReposity.class)
                .getSanguoResult(UserInfoManager.INSTANCE.getUserInfo().getUid())
                .subscribe(model -> {
                    model.setTab(type);
                    if (model.getCode() == 200) {
                        handler.obtainMessage(phaseFive, model).sendToTarget();
                    }
                });
    }

    /**
     * Resolves a resource by name and type in this app's package; an unknown name yields 0.
     */
    private int getResourceId(String type, String name) {
        return getResources().getIdentifier(name, type, mContext.getPackageName());
    }

    /**
     * Shades the two losing camps: camp 1 shades shu and wu, camp 2 shades wei and wu, and camp 3
     * shades wei and shu. Any other value clears all shading.
     */
    void highlightCamp(int camp) {
        weiShadowUp.setVisibility(View.GONE);
        weiShadowDown.setVisibility(View.GONE);
        shuShadowUp.setVisibility(View.GONE);
        shuShadowDown.setVisibility(View.GONE);
        wuShadowUp.setVisibility(View.GONE);
        wuShadowDown.setVisibility(View.GONE);

        if (camp == 1) {
            shuShadowUp.setVisibility(View.VISIBLE);
            shuShadowDown.setVisibility(View.VISIBLE);
            wuShadowUp.setVisibility(View.VISIBLE);
            wuShadowDown.setVisibility(View.VISIBLE);
        }
        if (camp == 2) {
            weiShadowUp.setVisibility(View.VISIBLE);
            weiShadowDown.setVisibility(View.VISIBLE);
            wuShadowUp.setVisibility(View.VISIBLE);
            wuShadowDown.setVisibility(View.VISIBLE);
        }
        if (camp == 3) {
            weiShadowUp.setVisibility(View.VISIBLE);
            weiShadowDown.setVisibility(View.VISIBLE);
            shuShadowUp.setVisibility(View.VISIBLE);
            shuShadowDown.setVisibility(View.VISIBLE);
        }
    }

    private void showToast(String msg) {
        ToastUtil.show(getActivity(), msg);
    }

    /**
     * Animates a temporary chip from the selected coin to the chosen camp's stake text; an unknown
     * camp flies to wu.
     */
    public void flyCoinToCamp(String camp) {
        View coinView = selectedCoinView;//选中coin
        TextView endView;//飞行的目标金额view
        switch (camp) {
            case "1": {
                endView = weiYourMoney;
            }
            break;
            case "2":
                endView = shuYourMoney;
                break;
            case "3":
                endView = wuYourMoney;
                break;
            default:
                endView = wuYourMoney;
        }

        int[] endPos;

        // A new 32 dp image matching betAmount is added to the root for each bet, so rapid taps
        // fly several chips at once.
        ImageView coinToFly = new ImageView(getContext());

        switch (betAmount) {
            case "100":
                coinToFly.setImageResource(R.drawable.game_100_selected_icon);
                break;
            case "1000":
                coinToFly.setImageResource(R.drawable.game_1k_selected_icon);
                break;
            case "10000":
                coinToFly.setImageResource(R.drawable.game_10k_selected_icon);
                break;
            case "100000":
                coinToFly.setImageResource(R.drawable.game_100k_selected_icon);
                break;
        }

        coinToFly.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtils.dip2px(getContext(), 32), ScreenUtils.dip2px(getContext(), 32)));

        rootLayout.addView(coinToFly);

        // 获取 相对于 父容器 的 startPos、endPos
        int[] rootPos = new int[2];
        rootLayout.getLocationInWindow(rootPos);

        int[] startPos = new int[2];
        coinView.getLocationInWindow(startPos);
        endPos = new int[2];

        endView.getLocationInWindow(endPos);


        //起点
        final float startX = startPos[0] - rootPos[0] + coinView.getWidth() / 2;
        final float startY = startPos[1] - rootPos[1] + coinView.getHeight() / 2;
        final float endX = endPos[0] - rootPos[0] + endView.getWidth() / 5;
        final float endY = endPos[1] - rootPos[1];

        // 以起点与终点横向中点为控制点，形成二阶贝塞尔曲线路径
        Path path = new Path();

        path.moveTo(startX, startY);
        // With a start of (72, 832) and an end of (300, 200), the control point is (186, 832), so
        // the chip leaves level and curves up to the target.
        path.quadTo((startX + endX) / 2, startY, endX, endY);

        final PathMeasure pathMeasure = new PathMeasure(path, false);

        // Animating over arc length, not a time fraction, places each frame at a distance along
        // the curve; the flight lasts 400 ms and eases in and out.
        final ValueAnimator anim = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        anim.setDuration(400);

        anim.setInterpolator(new AccelerateDecelerateInterpolator());

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();

                pathMeasure.getPosTan(value, position, null);

                // Each frame applies the curve point as translation, which moves the chip's
                // top-left corner along the path.
                coinToFly.setTranslationX(position[0]);
                coinToFly.setTranslationY(position[1]);
            }
        });
        anim.start();

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The temporary chip is removed when its flight ends, so chips don't pile up in
                // the root.
                rootLayout.removeView(coinToFly);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });
    }

    /**
     * Shrinks the stamp from 1.5x to 0.8x over 500 ms and plays the stamp sound. The set is kept
     * in stampAnimator so that releaseResources can cancel it.
     */
    void playStampAnimation(ImageView icon) {
        icon.setVisibility(View.VISIBLE);
        ObjectAnimator scaleImageX = ObjectAnimator.ofFloat(icon, "scaleX", 1.5f, 0.8f);
        ObjectAnimator scaleImageY = ObjectAnimator.ofFloat(icon, "scaleY", 1.5f, 0.8f);
        stampAnimator = new AnimatorSet();
        stampAnimator.play(scaleImageX).with(scaleImageY);
        stampAnimator.setDuration(500);
        stampAnimator.start();
        playSound(soundVolume, R.raw.sanguo_stamp_music);
    }

    @Override
    protected void observeLiveData() {

    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {

    }


    @Override
    public void onDestroyView() {
        LogUtil.log(TAG, "***********onDestroyView: ");
        super.onDestroyView();
        // Closing here sends view teardown through the same release path as the close button.
        closeGame();
    }

    /**
     * Releases this game's timers, dialogs, media and bitmaps before the base class closes the
     * game, so nothing scheduled here runs after close.
     */
    @Override
    public void closeGame() {
        releaseResources();
        super.closeGame();
    }
}
