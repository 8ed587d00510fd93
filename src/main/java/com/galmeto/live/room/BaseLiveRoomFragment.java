/*
 * Runs the user-facing layer of a live room: incoming room traffic arrives through
 * RoomMessageListener, which initData wires into a RoomMessageProcess. That traffic becomes chat
 * lines, danmaku, gift animations, dialogs and PK panels, while the user's own actions go out over
 * the room conversation through MessageSender. Calls must come in order: initData needs a Bundle
 * with "roomId", initView binds views and the lazy stub inflater, setViewData builds the chat and
 * reward lists and registers with EventBus, and setRoomData must supply liveModel and roomInfo
 * before enterRoom starts the one-second heartbeat and the first loads. Heavy widgets (gift slots,
 * danmaku, red packet, top notices) are inflated from stubs on first use and kept in fields, and
 * onDestroyView releases their managers and stops the timer.
 */
package com.galmeto.live.room;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.opensource.svgaplayer.SVGAImageView;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.idialog.BaseDialogFragment;
import com.quararen.json.JsonUtil;
import com.quararen.logger.LogUtil;
import com.quararen.prouter.PRouter;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.galmeto.base.BackpackListener;
import com.galmeto.base.BaseFragment;
import com.galmeto.base.GiftModuleListener;
import com.galmeto.base.bean.ChatLineModel;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.GiftAnimationModel;
import com.galmeto.base.bean.GiftModel;
import com.galmeto.base.bean.GuardWeek;
import com.galmeto.base.bean.LhdGameResultModel;
import com.galmeto.base.bean.LhdUserBetModel;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.LiverPerlBean;
import com.galmeto.base.bean.MamberModel;
import com.galmeto.base.bean.MsgModel;
import com.galmeto.base.bean.PKAvatarBean;
import com.galmeto.base.bean.PkProcessBean;
import com.galmeto.base.bean.RedpacketModel;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.base.bean.Switch;
import com.galmeto.base.bean.UinfoModel;
import com.galmeto.base.bean.UpLevelModel;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.bean.common.CommonListResult;
import com.galmeto.base.bean.event.EventWatchLive;
import com.galmeto.base.bridge.IConversationProvider;
import com.galmeto.base.bridge.IRedPackProvider;
import com.galmeto.base.bridge.ShowMessageInterface;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.helper.soundpool.MediaManager;
import com.galmeto.base.helper.soundpool.MediaResConfig;
import com.galmeto.base.msg.MessageSender;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.service.user.UserReposity;
import com.galmeto.base.utils.CustomServiceInfo;
import com.galmeto.base.utils.Utility;
import com.galmeto.base.widget.HGAlertDialog;
import com.galmeto.base.widget.SocketIOUtils;
import com.galmeto.customerservicemodule.CustomerserviceManager;
import com.galmeto.danmaku.DanmuOnClick;
import com.galmeto.danmaku.manager.DanmakuActionManager;
import com.galmeto.danmaku.manager.DanmakuActionManagercs;
import com.galmeto.danmaku.manager.TopNotifyDanmakuManager;
import com.galmeto.danmaku.model.AlltransferModel;
import com.galmeto.danmaku.model.DanmakuEntity;
import com.galmeto.danmaku.model.TopNotifyBean;
import com.galmeto.danmaku.view.DanmakuChannel;
import com.galmeto.danmaku.view.Danmakuchuansong;
import com.galmeto.danmaku.view.TopNotifyAnimDanmu;
import com.galmeto.im.IMManager;
import com.galmeto.im.TCChatRoomMgr;
import com.galmeto.live.R;
import com.galmeto.live.room.adapter.ChatMsgAdapter;
import com.galmeto.live.room.adapter.MyRewardAdapter;
import com.galmeto.live.room.bomb.BombFragment;
import com.galmeto.live.room.dialog.CommDialog;
import com.galmeto.live.room.dialog.GuardDialog;
import com.galmeto.live.room.dialog.HotRankPop;
import com.galmeto.live.room.dialog.PersonalInfoFragmengDailog;
import com.galmeto.live.room.dialog.ThirdShareDialog;
import com.galmeto.live.room.dialog.TranslateDialogFragment;
import com.galmeto.live.room.dialog.UpgradePop;
import com.galmeto.live.room.giftAnimation.BigAnimationFactory;
import com.galmeto.live.room.giftAnimation.anim.AnimationFactory;
import com.galmeto.live.room.giftAnimation.anim.GiftShowView;
import com.galmeto.live.room.giftAnimation.anim.IgiftView;
import com.galmeto.live.room.listener.BaseRoomInterface;
import com.galmeto.live.room.listener.HotRankCallback;
import com.galmeto.live.room.pk.PKControlFragment;
import com.galmeto.live.room.redpack.RedpackView;
import com.galmeto.live.room.sanguo.SanguoFragment;
import com.galmeto.live.room.struggle.StruggleFragment;
import com.galmeto.live.room.view.Gif500CoinView;
import com.galmeto.live.view.LiveRoomHeadView;
import com.galmeto.live.view.LiverFootView;
import com.galmeto.live.view.RoomBannerViewer;
import com.galmeto.live.view.ViewerFootView;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间界面基类：包括消息和动画，点击事件等UI处理
 */
@SuppressWarnings("unchecked")
public abstract class BaseLiveRoomFragment<M extends RoomFragmentViewModel> extends BaseFragment<RoomFragmentViewModel> implements ChatMsgAdapter.AdapterCallBack, ShowMessageInterface {
    /**
     * Returned by isEnabled; no code in this class ever sets it to false.
     */
    public boolean enabled = true;

    protected boolean isShown;
    protected boolean isBusy;

    /**
     * Reset to 0 by enterRoom and raised by onLiveStatusChanged whenever the status is inactive.
     * The value goes out with every heartbeat.
     */
    protected int pendingCount = 0;

    /**
     * Handed to chatMsgAdapter.bindLayouts by bindChatLayouts; both are looked up in initView.
     */
    protected RelativeLayout chatLayout, topChatLayout;
    protected RoomBannerViewer bannerViewer;
    protected RecyclerView chatRecyclerView;
    protected MyRewardAdapter rewardAdapter;
    protected ChatMsgAdapter chatMsgAdapter;
    protected LinearLayoutManager chatLayoutManager;
    /**
     * Backing list shared with chatMsgAdapter. addChatLine changes it in place and then notifies
     * the adapter, so the field must not be given a new list after setViewData.
     */
    protected ArrayList<ChatLineModel> chatLines = new ArrayList<>();
    /**
     * Set through the personal-info dialog's onSelfUid. addChatLineIfVisible drops every line
     * whose userId equals this value.
     */
    protected String selfUid = "";
    /**
     * Shared with rewardAdapter. showGiftAnimation appends the current user's multiplied gifts
     * here and then notifies the adapter.
     */
    protected List<GiftAnimationModel> rewardList = new ArrayList<>();
    /**
     * 0 makes this client create the socket room and label the count with R.string.people. Any
     * other value joins the room instead, and 1 switches the label to R.string.peopele_watch.
     */
    protected int roomType = 0;
    /**
     * Read first from the initData Bundle, then replaced by liveModel.getAvRoomId() in
     * setRoomData. It keys every load and heartbeat call.
     */
    protected String roomId = "";

    /**
     * Actions from the share dialog's "more" panel. onShareToRoom is the only one that touches
     * chat.
     */
    protected ThirdShareDialog.onMoreListener shareListener = new ThirdShareDialog.onMoreListener() {
        @Override
        public void onManageClick() {
            getFragmentManager();
        }

        @Override
        public void onCloseClick() {
        }

        @Override
        public void onShareToRoom() {
            UserInfo user = UserInfoManager.INSTANCE.getUserInfo();
            // The local line is added before sending, so it shows even if the send fails;
            // messageSendCallback ignores both outcomes.
            addSystemMessage(266, getString(R.string.tips_share_room));
            messageSender.sendMessage(chatRoomMgr.getConversation(), 266, user, "分享了主播，助理主播贊人氣", liveModel.getHost().getUid(), messageSendCallback);
        }

        @Override
        public void onContactService() {
            // Uses the application context, so the customer-service screen does not hold on to
            // this fragment's activity.
            CustomerserviceManager.getInstance().openCustomerService(getContext().getApplicationContext(), CustomServiceInfo.INSTANCE.getInfo());
        }
    };
    /**
     * roomInfo and liveModel are set only by setRoomData. enterRoom, the socket callbacks and most
     * message handlers dereference them, so setRoomData has to run first.
     */
    protected EntenModel roomInfo;
    protected LiveModel liveModel;
    /**
     * Created together by startTimer and cleared together by stopTimer.
     */
    TimerTask refreshTask;
    Timer refreshTimer;
    protected MessageSender messageSender = new MessageSender();
    protected TCChatRoomMgr chatRoomMgr;
    /**
     * audienceCount comes once from the member list, joinCount rises on system join messages and
     * falls on leave messages, and refreshPeopleCount shows their sum. totalCount is only ever
     * incremented.
     */
    protected long joinCount = 0, audienceCount = 0, totalCount = 0;
    protected RoomMessageProcess roomMessageProcess;
    protected BaseRoomInterface roomInterface;
    /**
     * Found lazily in playNobleAnimation through the child fragment manager.
     */
    protected EnterRoomAnimalFragment enterAnimalFragment;
    /**
     * Set only by showPkControl. The resume, pause and notify helpers all check that it exists and
     * is resumed before calling it.
     */
    protected PKControlFragment pkControlFragment;
    /**
     * Created once by showSendMessageDialog and reused on later calls.
     */
    SendMessageFragment sendMessageFragment;

    protected Gif500CoinView gif500CoinView;
    RelativeLayout myselfBigAnimRoot;
    RelativeLayout bigGiftView;
    protected LiverFootView liverFootView;
    protected ViewerFootView viewerFootView;
    protected LiveRoomHeadView headView;
    protected BombFragment bombFragment;
    protected SanguoFragment sanguoFragment;
    protected StruggleFragment struggleFragment;
    protected Danmakuchuansong chuanSongView;
    /**
     * Obtained in setViewData and used by the coin effect and the medal animation.
     */
    private Vibrator vibrator;
    protected RedpackView redpackView;
    protected AnimationFactory animationFactory;
    protected BigAnimationFactory bigAnimationFactory;
    /**
     * Created lazily, by sendDanmaku or by onDanmaku, together with the inflated danmu channel.
     * onDestroyView releases it.
     */
    private DanmakuActionManager danmakuManager;
    /**
     * Counts timer ticks since the last stopTimer; heartbeat2 uses it to spread out the slower
     * reloads.
     */
    protected int tickCount = 0;
    /**
     * Android Vibrator pattern in milliseconds, alternating wait and vibrate: wait 100, buzz 10,
     * wait 100, buzz 1000. The callers pass repeat -1, so it plays once.
     */
    long[] vibratePattern = new long[]{100, 10, 100, 1000};
    /**
     * Replaced by showGiftDialog on every open unless the current instance is resumed.
     */
    GiftDialogFragment giftDialogFragment;
    protected DanmakuChannel danmuChannel;
    protected TopNotifyAnimDanmu topDanmuOne, topDanmuTwo, topDanmuThree;
    GiftShowView giftShowFirst,giftShowSecond,giftShowThird,giftShowFourth;
    SVGAImageView svgaBigGift;
    TextView userIdText;
    TextView contentText;
    ImageView headImage;
    ImageView vipIcon;
    ImageView superVipIcon;
    HotRankPop hotRankPop;
    private DanmakuActionManagercs chuanSongManager;

    /**
     * Built in initView. Every stub is inflated at most once, guarded by a null check on the view
     * or manager that depends on it.
     */
    private RoomWigdtLazyInflater widgetInflater;
    private RecyclerView rewardRecyclerView;

    /**
     * Parses a socket member-list payload and pushes it into memberListLiveData. setValue must run
     * on the main thread, so the work is posted through runOnUiThread.
     */
    private SocketIOUtils.RefreshMemberListener refreshMemberListener = new SocketIOUtils.RefreshMemberListener() {
        @Override
        public void onRefreshMember(String json) {
            LogUtil.log("获取房间观众列表Socket" + json);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonListResult<MamberModel> model = (CommonListResult<MamberModel>) JsonUtil.fromJson(json, new TypeToken<CommonListResult<MamberModel>>() {
                    }.getType());
                    // With count forced to 0, the memberListLiveData observer copies 0 into
                    // audienceCount when that is still 0. The shown total then equals joinCount
                    // until a list with a real count arrives.
                    model.count = 0;
                    ((MutableLiveData) viewModel.memberListLiveData).setValue(model);
                }
            });
        }
    };

    //房间顶部飘屏弹幕
    private TopNotifyDanmakuManager topNotifyManager;

    /**
     * Coin effect for a gift that reaches its "500" animation point. It only acts when the gift's
     * uid is the current user's uid.
     */
    private GiftShowView.On500AnimaListener on500AnimaListener = new GiftShowView.On500AnimaListener() {
        @Override
        public void onGift500Anim(PointF point, GiftAnimationModel giftAnimationModel) {
            if (giftAnimationModel!=null&&UserInfoManager.INSTANCE.getUserInfo() != null && giftAnimationModel.getUid().equals(UserInfoManager.INSTANCE.getUserInfo().getUid())) {
                vibrator.vibrate(vibratePattern, -1);
                // The first call inflates the grand-prix stub and keeps both views. Later calls
                // reuse them.
                if (gif500CoinView == null) {
                    View inflate = widgetInflater.stub_fragment_grand_prix_new.inflate();
                    myselfBigAnimRoot = (RelativeLayout) inflate.findViewById(R.id.rlMyselfBigAnimationRoot);
                    gif500CoinView = (Gif500CoinView) inflate.findViewById(R.id.gif500CoinView);
                }

                MediaManager.INSTANCE.playSoundDefaltConfig(MediaResConfig.Companion.getEFFECT_COIN_REWORD());

                // When tryPlay accepts the point, the effect is already playing and nothing else
                // is set up.
                if (gif500CoinView.tryPlay(point)) {
                    return;
                }

                // 准备播放coin 特效
                View view = getGiftView();
                if (view != null) {
                    myselfBigAnimRoot.setVisibility(View.VISIBLE);
                    PointF dstPoint = new PointF();
                    int[] window = new int[2];
                    view.getLocationOnScreen(window);
                    dstPoint.x = window[0];
                    dstPoint.y = window[1];
                    gif500CoinView.playFrom(point, dstPoint, new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            // Only a cancelled flight stops the vibration early. A normal end lets
                            // the pattern finish.
                            vibrator.cancel();
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
                // The root becomes visible even when getGiftView returns null and no flight
                // starts.
                myselfBigAnimRoot.setVisibility(View.VISIBLE);

            }
        }
    };
    /**
     * Callbacks from the personal-info dialog opened by showPersonalInfo.
     */
    private PersonalInfoFragmengDailog.PersonalDialogListener personalDialogListener = new PersonalInfoFragmengDailog.PersonalDialogListener() {
        @Override
        public void onSelfUid(String id) {
            selfUid = id;
        }

        @SuppressLint("CheckResult")
        @Override
        public void onPrivateChat(UinfoModel userInfo, String conversationId) {
            openPrivateChat(conversationId);
        }

        @Override
        public void onFollowToggle(boolean followed) {
            // onFollowClicked only follows; an unfollow just shows the host as not followed.
            if (followed) {
                onFollowClicked(followed);
            } else {
                roomInfo.setFollowed(false);
                headView.setFollowed(false);
            }
        }

        @Override
        public void onDismissed() {
            // Closing the dialog resets the header's follow state to not-followed.
            headView.setFollowed(false);
        }

        @Override
        public void onGiftDialog(String dataBean, String userId, String userName) {
            showGiftDialog(false, dataBean, userId, userName);
        }


        @Override
        public void onSendMessage(UinfoModel userinfo, String conversationId) {
            // sendType 1 is used here. BackpackIml passes 3 for danmu and 4 for transfer.
            showSendMessageDialog(conversationId, userinfo.getNickname(), roomInfo.getIsnowords(), true, 1);
        }
    };

    @Override
    protected void initData(Bundle savedInstanceState) {
        // savedInstanceState must be non-null and hold "roomId", or this line throws.
        roomId = savedInstanceState.getString("roomId");
        roomMessageProcess = new RoomMessageProcess(getActivity(), new RoomMessageListener(), roomId);
    }

    @Override
    protected void initView(View rootView) {
        // Must be built before any lazy stub inflation; all on-demand widgets go through it.
        widgetInflater = new RoomWigdtLazyInflater(rootView);

        rewardRecyclerView = rootView.findViewById(R.id.rcvMyReward);
        chatRecyclerView = rootView.findViewById(R.id.rcvChatLine);
        bannerViewer = rootView.findViewById(R.id.bannerRoom);
        topChatLayout = rootView.findViewById(R.id.topChatlayout);
        chatLayout = rootView.findViewById(R.id.chatlayout);

        // Registers this fragment as the conversation service's ShowMessageInterface.
        // onDestroyView sets it back to null.
        IConversationProvider service = (IConversationProvider) PRouter.getService("/message/conversation_fragment");
        service.setMessageListener(this);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void observeLiveData() {

        //获取socket是否开启
        SocketIOUtils.getInstance().setAuthListener(new SocketIOUtils.AuthListener() {
            @Override
            public void OnAuthed() {
                if (roomType == 0) {
                    SocketIOUtils.getInstance().createRoom(liveModel.getChatRoomId());
                } else {
                    SocketIOUtils.getInstance().joinRoom(liveModel.getChatRoomId());
                }
            }

            @Override
            public void onDisconnect() {

            }
        });

        // When the switch is on and the socket is already authenticated, the client creates or
        // joins the room at once. Otherwise it opens the socket with the user's id and token, and
        // OnAuthed joins later. When the switch is off, the socket is closed and room info reloads
        // instead.
        viewModel.socketSwitchLiveData.observe(this, switchBean -> {
            LogUtil.log("socket是否需要打开：" + switchBean.isSwitchs());

            if (switchBean.isSwitchs()) {
                SocketIOUtils.isUseSocket = true;
                if (SocketIOUtils.getInstance().getAuthed()) {
                    if (roomType == 0) {
                        SocketIOUtils.getInstance().createRoom(liveModel.getChatRoomId());
                    } else {
                        SocketIOUtils.getInstance().joinRoom(liveModel.getChatRoomId());
                    }
                } else {
                    SocketIOUtils.getInstance().onCreateSocket("" + UserInfoManager.INSTANCE.getUserId(), UserInfoManager.INSTANCE.getUserToken());
                }
            } else {
                SocketIOUtils.isUseSocket = false;
                SocketIOUtils.getInstance().closeSocket();
                viewModel.loadRoomInfo(roomId);
            }
        });

        // Members always refresh, but audienceCount is taken only while it is 0, which is once per
        // enterRoom. For example, a first list with count 50 and joinCount 3 shows 53; a later
        // list with count 60 changes nothing.
        viewModel.memberListLiveData.observe(this, memberList -> {
            headView.setMemberList(memberList.data);
            if (audienceCount == 0) {
                audienceCount = memberList.count;
                refreshPeopleCount();
            }
        });

        viewModel.hotRankLiveData.observe(this, hotrankModelCommonModel -> {
            // Without a current entry, neither the header nor onRoomEvent is updated.
            if (hotrankModelCommonModel.data.getCurrent() != null){
                headView.setRankText(hotrankModelCommonModel.message, hotrankModelCommonModel.data.getCurrent().getMyinx() + "");
                onRoomEvent(hotrankModelCommonModel.message, hotrankModelCommonModel.data.getCurrent().getMyinx());
            }
        });
        viewModel.pkBeanLiveData.observe(this, pkValueBeanBaseBean -> {

        });
        viewModel.guardWeekLiveData.observe(this, guardWeek -> headView.setGuardWeek(guardWeek));
        viewModel.bannerLiveData.observe(this, topBannerModels -> {
            //load 通知
            bannerViewer.load(getActivity(), roomId, topBannerModels);
            // During a PK the banner is loaded but kept hidden; onPkFinished shows it again.
            if (roomInfo!=null&&roomInfo.isOnPKing()) {
                bannerViewer.setVisibility(View.GONE);
            }
        });

        viewModel.messageListLiveData.observe(this, msgModels -> {
            // Collections.reverse changes the LiveData's own list. Action 13 lines are inserted at
            // index 0, so reversing first keeps the server order: [a,b,c] becomes [c,b,a], and
            // three insertions at 0 give [a,b,c] above the existing lines.
            Collections.reverse(msgModels);
            for (int i = 0; i < msgModels.size(); i++) {
                addSystemMessage(13, msgModels.get(i));
            }
        });
        viewModel.perlLiveData.observe(this, liverPerlBaseBean -> {
            LiverPerlBean.DataBean data = liverPerlBaseBean.getData();
            if (data != null) {
                String shell = data.getShell();
                // A shell string that is not a number throws NumberFormatException here, and a
                // null one fails as well.
                float shellCount = Float.parseFloat(shell);
                headView.setShellCount(shellCount);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement BaseRoomInterface, or the cast throws
        // ClassCastException.
        roomInterface = (BaseRoomInterface) context;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in setViewData.
        EventBus.getDefault().unregister(this);
        if (topNotifyManager != null) {
            topNotifyManager.release();
        }
        if (chuanSongManager != null) {
            chuanSongManager.release();
        }
        if (danmakuManager != null) {
            danmakuManager.release();
        }
        if (animationFactory != null) {
            animationFactory.onDestroy();
        }
        // Cleared here rather than in onDetach, so any room callback that reaches roomInterface
        // after this point sees null.
        roomInterface = null;
        stopTimer();
        // Undoes the listener registration from initView.
        IConversationProvider service = (IConversationProvider) PRouter.getService("/message/conversation_fragment");
        service.setMessageListener(null);
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(EventWatchLive e) {
        // Watch-live events anywhere in the app switch this room through the host activity.
        roomInterface.switchRoom(e.liveModel);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onResume() {
        super.onResume();
        if (pkControlFragment != null) {
            // PK is resumed and reloaded only when the grab-top lookup gives null or fails. A
            // non-null result leaves the PK panel as it is.
            ReposityManager.getInstance().getReposity(RoomReposity.class)
                    .getPKBuyGrabTopUid(roomId)
                    .subscribe(pkValueBean -> {
                        if (pkValueBean == null) {
                            pkControlFragment.resume();
                            pkControlFragment.reloadData();
                        }
                    }, throwable -> {
                        pkControlFragment.resume();
                        pkControlFragment.reloadData();
                    });

        }
    }

    public void pausePk() {
        if (pkControlFragment != null && pkControlFragment.isResumed()) {
            pkControlFragment.pause();
        }
    }

    @Override
    protected void setViewData(final Bundle savedInstanceState) {
        // Depends on onAttach having set roomInterface.
        chatRoomMgr = roomInterface.getChatRoomMgr();
        UserInfoManager.INSTANCE.setLivingRoom(true);
        LinearLayoutManager rewardLLManager = new LinearLayoutManager(getContext());
        rewardLLManager.setOrientation(LinearLayoutManager.VERTICAL);
        rewardAdapter = new MyRewardAdapter(R.layout.item_my_reward_msg, rewardList);
        rewardRecyclerView.setAdapter(rewardAdapter);
        rewardRecyclerView.setLayoutManager(rewardLLManager);

        chatLayoutManager = new LinearLayoutManager(getContext());
        chatLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatMsgAdapter = new ChatMsgAdapter(mContext, R.layout.item_chat_line, chatLines, this);
        chatRecyclerView.setAdapter(chatMsgAdapter);
        // Stacking from the end keeps the newest chat lines at the bottom, next to the input.
        chatLayoutManager.setStackFromEnd(true);
        chatRecyclerView.setLayoutManager(chatLayoutManager);
        chatMsgAdapter.notifyDataSetChanged();
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Unregistered in onDestroyView; onEvent receives room-switch requests.
        EventBus.getDefault().register(this);
        onSetupDone();
    }

    private void onSetupDone() {

    }

    public void setRoomData(LiveModel liveModel, EntenModel roomInfo) {
        this.liveModel = liveModel;
        this.roomInfo = roomInfo;
        // Replaces the roomId read in initData. Every later load, heartbeat and peer check uses
        // this value.
        roomId = this.liveModel.getAvRoomId();
    }

    public boolean isOwnRoom() {
        // A room counts as the user's own when the room id equals the user's uid. A null user info
        // throws here.
        return roomId.equals(UserInfoManager.INSTANCE.getUserInfo().getUid());
    }

    public boolean isEnabled() {
        return enabled;
    }


    protected void stopTimer() {
        // Resetting tickCount restarts the 10- and 30-tick cadence of heartbeat2.
        tickCount = 0;
        if (refreshTimer != null) {
            refreshTimer.purge();
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    public void dismissGiftDialog() {
        // Only a resumed dialog is dismissed. A dialog that is still opening or already gone is
        // left alone.
        if (giftDialogFragment != null && giftDialogFragment.isResumed()) {
            giftDialogFragment.dismiss();
        }
    }


    /**
     * One instance each, shared by every gift dialog this fragment opens.
     */
    protected GiftListener giftListener = new GiftListener();
    protected BackpackIml backpackListener = new BackpackIml();
    protected MessageSendCallback messageSendCallback = new MessageSendCallback();

    public void enterRoom() {
        // Returns silently when the fragment is not attached, so no timer or loads start.
        if (!isAdded()) {
            return;
        }
        startTimer();
        viewModel.resetGiftState();
        viewModel.resetRoomState();
        viewModel.loadRankList(roomId);
        viewModel.loadGiftList(roomId);
        viewModel.loadBanner(roomId);
        // Both values are in seconds. An expiry of now+600 shows a 600-second countdown, and an
        // expiry in the past gives a negative value.
        long expireTime = roomInfo.getExpireDoubleLevel();
        long currentTime = System.currentTimeMillis() / 1000;
        headView.setCountdown(expireTime - currentTime);
        roomMessageProcess.setEnabled(true);
        audienceCount = 0;
        joinCount = 0;
        pendingCount = 0;
        // Copies the room's badge image, VIP level and member flag into the cached user.
        // buildChatLine reads that cached user, so local chat lines carry this room's badges.
        UserInfo info = UserInfoManager.INSTANCE.getUserInfo();
        if (!TextUtils.isEmpty(roomInfo.getOnimg())) {
            info.getVip().setOnimg(roomInfo.getOnimg());
        } else {
            info.getVip().setOnimg("");
        }
        info.getVip().setLevel(roomInfo.getVipLevel());
        info.setMember(roomInfo.isMember());
        UserInfoManager.INSTANCE.updateUserInfo(info);
        viewModel.loadRoomInfo(roomId);
        IConversationProvider service = (IConversationProvider) PRouter.getService("/message/conversation_fragment");
        service.refreshMessage();

        // Joins the app-wide IM big group configured in EnvironmentConfig, alongside the room
        // conversation.
        IMManager.joinBigGroup(EnvironmentConfig.IMSDK_BIGGROUDID);
    }

    protected void startTimer() {
        // Calling stopTimer first keeps repeated enterRoom calls from stacking timers.
        stopTimer();
        refreshTimer = new Timer();
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                tickCount++;
                heartbeat2();
            }
        };
        // First tick after one second, then one every second, on the Timer's background thread.
        refreshTimer.schedule(refreshTask, 1000, 1000);
    }

    protected void heartbeat2() {
        // Each tick reports joinCount, pendingCount and the header's room status. The calls below
        // run on the Timer thread, not the main thread.
        ReposityManager.getInstance().getReposity(RoomReposity.class).heartbeat(UserInfoManager.INSTANCE.getUserId(), joinCount, pendingCount, headView.getRoomStatus());
        // Tick 10 reloads room info and ranks, and tick 30 also reloads the guard list. Every 30th
        // tick therefore triggers all three.
        if (tickCount % 10 == 0) {
            viewModel.loadRoomInfo(roomId);
        }
        if (tickCount % 10 == 0) {
            viewModel.loadRankList(roomId);
        }
        if (tickCount % 30 == 0) {
            viewModel.loadGuardList(roomId);
        }
    }

    public boolean isPkResumed() {
        return pkControlFragment != null && pkControlFragment.isResumed();
    }

    protected void showPrivateChat() {
        RoomPrivateChatFragment.newInstance(roomId).show(getChildFragmentManager());
    }


    /**
     * Opens a one-to-one chat with the given peer through the router.
     */
    private void openPrivateChat(String conversationId) {
        Postcard postcard = ARouter.getInstance()
                .build("/message/private_chat")
                .withSerializable("conv_type", TIMConversationType.C2C)
                .withString("conv_peer", conversationId);

        PRouter.navigate(getActivity(), postcard);
    }

    private void sendDanmaku(String msg) {
        // The first danmaku, whether sent or received, inflates the channel and links it with the
        // manager in both directions.
        if (danmakuManager == null) {
            danmakuManager = new DanmakuActionManager();
            View danmuLayout = widgetInflater.stub_danmu_quanzhan.inflate();
            danmuChannel = danmuLayout.findViewById(R.id.danmu_quanzhan);
            danmuChannel.bindManager(danmakuManager);
            danmakuManager.bindChannel(danmuChannel);
        }

        UserInfo senderInfo = UserInfoManager.INSTANCE.getUserInfo();
        DanmakuEntity danmakuEntity = new DanmakuEntity().Danmaku(senderInfo, msg, 0);
        // A copy goes on screen locally, and the original entity is serialised as action 258 for
        // the room. The send result is ignored.
        danmakuManager.addDanmaku(new DanmakuEntity(danmakuEntity));
        messageSender.sendCustomMessage(chatRoomMgr.getConversation(), 258, JsonUtil.toJson(danmakuEntity), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(TIMMessage msg) {
            }
        });
    }

    protected void showPersonalInfo(String conversationId) {
        FragmentManager fm = getChildFragmentManager();
        PersonalInfoFragmengDailog dialog = new PersonalInfoFragmengDailog();
        dialog.setListener(personalDialogListener);
        // The dialog gets the room id, the target conversation id, roomInfo and the live room
        // conversation.
        dialog.setData(roomId, conversationId, roomInfo, chatRoomMgr.getConversation());
        dialog.show(fm);
    }

    public void playNobleAnimation(String model) {
        if (enterAnimalFragment == null) {
            // Assumes the layout holds a child fragment with id fmNobleAnimation. The lookup
            // happens once, and later calls reuse it.
            enterAnimalFragment = (EnterRoomAnimalFragment) getChildFragmentManager().findFragmentById(R.id.fmNobleAnimation);
        }
        enterAnimalFragment.enqueueAnimal(model);
    }

    public void initRedpackView() {
        if (redpackView == null) {
            // Inflated once. The open callback below stays attached for the life of the view.
            View contentView = widgetInflater.stub_redpackView.inflate();
            redpackView = contentView.findViewById(R.id.redpackView);
            redpackView.setOpenCallbackListener((redpacketId, flag) -> {
                LogUtil.log("点击了抢红包" + flag);
                // While the user is muted, tapping only shows a toast and no grab message is sent.
                if (!roomInfo.getIsnowords()) {
                    UserInfo senderInfo = UserInfoManager.INSTANCE.getUserInfo();
                    messageSender.sendMessage(TCChatRoomMgr.getInstance()
                                    .getConversation(),
                            260,
                            senderInfo,
                            flag,
                            "0",
                            redpacketId,
                            "",
                            "",
                            new TIMValueCallBack<TIMMessage>() {
                                @Override
                                public void onError(int i, String s) {
                                    // Only error code 10017 produces a toast; other send errors
                                    // are silent.
                                    if (i == 10017) {
                                        ToastUtil.show(getActivity(), getString(R.string.tips_chat_message_nospeek));
                                    }
                                }

                                @Override
                                public void onSuccess(TIMMessage timMessage) {
                                    // A successful grab adds a local line with action 260 and the
                                    // flag, so the sender sees it at once.
                                    addNamedMessage(260, flag, "");
                                }
                            });
                } else {
                    ToastUtil.show(getActivity(), getString(R.string.tips_chat_message_nospeek));
                }
                // The callback is a Kotlin function type, so it has to return null for Unit.
                return null;
            });
        }
    }

    public void resumePk() {
        if (pkControlFragment != null && pkControlFragment.isResumed()) {
            pkControlFragment.resume();
        }
    }

    /**
     * Gift-dialog callbacks. Completion is turned into a local animation plus a room broadcast
     * through onGiftSent.
     */
    public class GiftListener implements GiftModuleListener {

        @Override
        public void onCloseGiftView() {
            // Guards against dismissing after the host activity is gone or finishing.
            if (giftDialogFragment != null && getActivity() != null
                    && !getActivity().isFinishing()) {
                if (giftDialogFragment.isResumed())
                    giftDialogFragment.dismiss();
            }
        }

        @Override
        public void onSendGiftStart(int amount, GiftModel.GrabsBean gift) {

        }

        @Override
        public void onSendGiftError(String message) {
        }

        @Override
        public void onSendGiftCompleted(int giftamount, int type, GiftModel.GrabsBean grabsBean, GiftAnimationModel.DataBean dataBean, String uid, String name, boolean toLiver) {
            // toLiver goes in as onGiftSent's isSticker argument and picks the send-to-host model
            // over the send-to-other model.
            onGiftSent(dataBean, grabsBean, giftamount, type, uid, name, toLiver);
        }

        @Override
        public void onClickRedpacket() {
            showRedpackDialog();
        }

    }

    private void showRedpackDialog() {
        // When no red-packet service is registered, nothing opens.
        IRedPackProvider redPackService = (IRedPackProvider) PRouter.getService("/redenvelopes/open");
        if (redPackService != null) {
            DialogFragment redpackFragment = redPackService.getRoomSendDialog(liveModel.getHost().getUid(), liveModel.getHost().getUsername(), new Function2<DialogFragment, RedpacketModel, Unit>() {
                @Override
                public Unit invoke(DialogFragment dialogFragment, RedpacketModel redpacket) {
                    // Once a packet is created, it is shown locally, announced with a free
                    // danmaku, broadcast as a JSON text message, and then the gift state resets
                    // and the dialog closes.
                    initRedpackView();
                    View redpackView = BaseLiveRoomFragment.this.redpackView.showRedpack(redpacket);
                    sendDanmaku(String.format(getString(R.string.free_danmu), UserInfoManager.INSTANCE.getUserName()));
                    try {
                        JSONObject send = new JSONObject();
                        send.put("userAction", 277);
                        send.put("msg", JsonUtil.toJson(redpacket));
                        TIMMessage redpackMessage = new TIMMessage();
                        //发送文字信息
                        TIMTextElem elem = new TIMTextElem();
                        elem.setText(send.toString());

                        // The message is sent only when adding the text element returns 0.
                        if (redpackMessage.addElement(elem) == 0) {
                            chatRoomMgr.getConversation().sendMessage(redpackMessage, new TIMValueCallBack<TIMMessage>() {
                                @Override
                                public void onError(int i, String s) {

                                }

                                @Override
                                public void onSuccess(TIMMessage timMessage) {

                                }
                            });
                        }

                    } catch (JSONException jsonE) {
                        jsonE.printStackTrace();
                    }
                    viewModel.resetGiftState();
                    dismissFragment(dialogFragment, redpackView);
                    return null;
                }
            });
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Shown on the child fragment manager with a fixed tag.
            redpackFragment.show(ft, "roomRedpackDialog");
        }
    }

    /**
     * Backpack-item callbacks that open the message dialog, the countdown, the upgrade popup or a
     * gift animation.
     */
    public class BackpackIml implements BackpackListener {
        @Override
        public void showDanmu(int type, String giftId) {
            showSendMessageDialog(roomId, liveModel.getHost().getUsername(), roomInfo.getIsnowords(), false, 3);

        }

        @Override
        public void showCountdown() {
            // 10 * 60 gives a 600-second header countdown.
            headView.setCountdown(10 * 60);
        }

        @Override
        public void loadupToAnim() {
            UpgradePop upgradePop = new UpgradePop(getActivity());
            upgradePop.show(getActivity());
        }

        @Override
        public void showTransfer() {
            showSendMessageDialog(roomId, liveModel.getHost().getUsername(), roomInfo.getIsnowords(), false, 4);
        }

        @Override
        public void showGiftAnim(GiftAnimationModel giftAnimationModel) {
            // Shown locally first, then broadcast as action 257. The same broadcast type is used
            // by onGiftSent.
            showGiftAnimation(giftAnimationModel);
            messageSender.sendCustomMessage(TCChatRoomMgr.getInstance().getConversation(), 257, JsonUtil.toJson(giftAnimationModel), messageSendCallback);
        }
    }


    /**
     * Shared raw-typed callback that ignores both success and error.
     */
    public class MessageSendCallback implements TIMValueCallBack {

        MessageSendCallback() {
        }

        @Override
        public void onSuccess(Object data) {
        }

        @Override
        public void onError(int code, String desc) {
        }
    }

    /**
     * 房间相关消息监听
     */
    public class RoomMessageListener implements RoomMessageProcess.RoomGroupMsgListener {

        @Override
        public void onChatMessage(ChatLineModel chatlineModel) {
            // Chat lines pass through the same selfUid and attachment filters as local lines.
            addChatLineIfVisible(chatlineModel);
        }

        @Override
        public void onSystemMessage(ChatLineModel chatlineModel) {
            // Each system message counts as one arrival. The line is shown before parsing, so it
            // appears even when the payload has no MsgModel.
            joinCount += 1;
            totalCount += 1;
            addChatLineIfVisible(chatlineModel);
            MsgModel msgModel = JsonUtil.fromJson(chatlineModel.msg, MsgModel.class);
            // An unparseable payload skips the entry animation, the room reload and the count
            // refresh.
            if (msgModel == null) {
                return;
            }
            try {
                // The entry animation receives a JSON string holding the sender's nickname,
                // adorable flag and level.
                JSONObject animal = new JSONObject();
                animal.put("nickName", chatlineModel.nickName);
                animal.put("isNewAdorable", msgModel.adorable);
                animal.put("level", msgModel.getLevel());
                playNobleAnimation(animal.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            viewModel.loadRoomInfo(roomId);
            refreshPeopleCount();
        }

        @Override
        public void onUserEntered(String data) {
            // Counterpart of onSystemMessage: lowers joinCount and passes the data to setLeftUser.
            joinCount--;
            headView.setLeftUser(data);
            refreshPeopleCount();
        }

        @Override
        public void onForceLogout() {
            roomInterface.onExitRequested(false);
        }

        @Override
        public void onAccountBanned() {
            roomInterface.stopPlayback();
            new CommDialog().show(getActivity(), getString(R.string.superManager_Title_tips), getString(R.string.superManager_Title_link_official), true, R.color.color_ff4444, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                @Override
                public void onOK() {
                    // Confirming ends the whole process with System.exit(0); cancelling only
                    // closes the dialog.
                    System.exit(0);
                }

                @Override
                public void onCancel() {

                }
            });
        }

        @Override
        public void onGiftReceived(final GiftAnimationModel giftAnimationModel) {//礼物动画
            showGiftAnimation(giftAnimationModel);

        }

        @Override
        public void onLiveClosed(String data) {
            // Playback stops at once. Leaving the room waits for the user to confirm.
            roomInterface.stopPlayback();
            new CommDialog().show(getActivity(), getString(R.string.dialog_title_tips), data, true, R.color.color_ff4444, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                @Override
                public void onOK() {
                    roomInterface.onExitRequested(true);
                }

                @Override
                public void onCancel() {

                }
            });

        }

        @Override
        public void onKickedOut() {
            // Playback stops at once. Leaving uses onExitRequested(false), the same call as a
            // forced logout.
            roomInterface.stopPlayback();
            new CommDialog().show(getActivity(), getString(R.string.dialog_title_tips), getString(R.string.superManager_Kick_off_room), true, R.color.color_ff4444, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                @Override
                public void onOK() {
                    roomInterface.onExitRequested(false);
                }

                @Override
                public void onCancel() {

                }
            });

        }

        @Override
        public void onMuteNotice(String data) {
            // Shows a single confirm dialog without a callback.
            new CommDialog().show(getActivity(), getString(R.string.superManager_onspeek_title), data, true, R.color.color_ff4444, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), null);
        }

        @Override
        public void onNotice(String data) {

            new CommDialog().show(getActivity(), getString(R.string.superManager_onspeek_title), data, true, R.color.color_ff4444, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), null);
        }

        @Override
        public void onSpecialMessage(String data) {
            // Missing fields come back as "" or false from optString and optBoolean. The mute flag
            // changes only when uid is the current user's, but the announcement is added for every
            // user.
            try {
                JSONObject object = new JSONObject(data);
                String uid = object.optString("uid");
                boolean isNoSpeek = object.optBoolean("isNoSpeek");
                String name = object.optString("name");
                if (uid.equals(UserInfoManager.INSTANCE.getUserInfo().getUid())) {
                    if (isNoSpeek) {
                        roomInfo.setIsnowords(true);
                    } else {
                        roomInfo.setIsnowords(false);
                    }
                }
                addSystemMessage(10, String.format("系统消息：用户\"%s\"已被禁言", name));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLiveStatusChanged(boolean isActive) {
            // The analytics event is logged for every status change, and only inactive changes add
            // to pendingCount.
            MobclickAgent.onEvent(getActivity(), "interact_anchor");
            if (!isActive) {
                pendingCount++;
            }
        }


        @Override
        public void onCustomMessage(String msg) {
            // The view is inflated before parsing, so a malformed payload still leaves an empty
            // red packet view in place.
            initRedpackView();
            try {
                JSONObject message = new JSONObject(msg);
                // "msg" carries a nested JSON string. A missing msg, flag or endTS throws
                // JSONException, which is caught, and no packet is shown.
                JSONObject m = new JSONObject(message.getString("msg"));
                String flag = m.getString("flag");
                String endTS = m.getString("endTS");

                RedpacketModel model = new RedpacketModel();
                model.endTS = endTS;
                model.flag = flag;
                redpackView.showRedpack(model);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onDanmaku(DanmakuEntity danmakuEntity) {

            // Same lazy setup as in sendDanmaku, so whichever path runs first creates the channel.
            if (danmakuManager == null) {
                danmakuManager = new DanmakuActionManager();
                View danmuLayout = widgetInflater.stub_danmu_quanzhan.inflate();
                danmuChannel = danmuLayout.findViewById(R.id.danmu_quanzhan);
                danmuChannel.bindManager(danmakuManager);
                danmakuManager.bindChannel(danmuChannel);
            }
            danmakuManager.addDanmaku(danmakuEntity);

        }

        @Override
        public void onKicked() {
            // Uses the app context, so the toast still shows while the room is closing.
            ToastUtil.show(AppCache.getContext(), getString(R.string.toast_kick_tips));
            roomInterface.onExitRequested(false);
        }

        @Override
        public void onRawMessage(String msg) {
            viewModel.loadRoomInfo(roomId);
        }

        @Override
        public void onGameTypeChanged(int gameType) {
            // The switch reads the type still stored in roomInfo, the game being replaced, and
            // resets that game's fragment before the new type is stored. For example, going from 2
            // to 0 calls bombFragment.resetBetState and then stores 0.
            switch (roomInfo.getGame_type()) {
                case 0: {
                    if (sanguoFragment != null) sanguoFragment.clearVisibleFlag();
                    break;
                }
                case 1: {
                    if (struggleFragment != null) struggleFragment.clearPendingFlag();
                    break;
                }
                case 2: {
                    if (bombFragment != null) bombFragment.resetBetState();
                    break;
                }
                default:
                    break;
            }

            roomInfo.setGame_type(gameType);
        }

        @Override
        public void onTransfer(AlltransferModel alltransferModel) {
            // The first transfer inflates the view and creates its manager with a click listener
            // that can switch rooms.
            if (chuanSongManager == null) {
                View chuanSongLayout = widgetInflater.stub_danmu_chuansong.inflate();
                chuanSongView = chuanSongLayout.findViewById(R.id.danmu_chuansong);
                chuanSongManager = new DanmakuActionManagercs(new ChuanSongMenListener());
                chuanSongView.bindManager(chuanSongManager);
                chuanSongManager.bindView(chuanSongView);
            }
            chuanSongManager.enqueue(alltransferModel);

        }

        @Override
        public void onTopNotify(TopNotifyBean bean) {
            // The first notice inflates three views. The manager binds only views one and two as
            // displays, while all three receive the manager.
            if (topNotifyManager == null) {
                View view1 = widgetInflater.stub_top_danmu_one.inflate();
                View view2 = widgetInflater.stub_top_danmu_two.inflate();
                View view3 = widgetInflater.stub_top_danmu_three.inflate();
                topDanmuOne = view1.findViewById(R.id.top_danmu_one);
                topDanmuTwo = view2.findViewById(R.id.top_danmu_two);
                topDanmuThree = view3.findViewById(R.id.top_danmu_three);
                topNotifyManager = new TopNotifyDanmakuManager();
                topNotifyManager.bindView(topDanmuOne);
                topNotifyManager.bindView(topDanmuTwo);
                topDanmuOne.bindManager(topNotifyManager);
                topDanmuTwo.bindManager(topNotifyManager);
                topDanmuThree.bindManager(topNotifyManager);
            }
            topNotifyManager.showNotify(bean);
        }

        @Override
        public void onCampBet(String data, String data1, String data2, String data3) {
            // Bets arrive only while the bomb game is resumed; otherwise they are dropped.
            if (bombFragment != null && bombFragment.isResumed()) {
                bombFragment.updateStakeDisplay(data, data1, data2, data3);
            }
        }

        @Override
        public void onGrabStatus(boolean grabTag) {
            Switch aSwitch = new Switch();
            aSwitch.setSwitchs(grabTag);
            // Feeds the same LiveData as the server switch, so the observer's open or close logic
            // runs. setValue needs the main thread.
            viewModel.socketSwitchLiveData.setValue(aSwitch);
        }

        @Override
        public void onGroupMessage(String msg, String msg2, String msg3, String msg4) {
            addSpecialMessage(msg, msg2, msg3, msg4);
        }

        @Override
        public void onLhdGameResult(LhdGameResultModel lhdGameResultModel) {
            // The three LHD callbacks below forward only to a resumed struggle fragment and drop
            // the data otherwise.
            if (struggleFragment != null && struggleFragment.isResumed()) {
                struggleFragment.onGameResult(lhdGameResultModel);
            }
        }

        @Override
        public void onLhdUserBet(LhdUserBetModel lhdUserBet) {
            if (struggleFragment != null && struggleFragment.isResumed()) {
                struggleFragment.onUserBet(lhdUserBet);
            }
        }

        @Override
        public void onBetStatus(int betStatus) {
            if (struggleFragment != null && struggleFragment.isResumed()) {
                struggleFragment.onBetPhase(betStatus);
            }
        }

        @Override
        public void onGuardWeekUpdate(GuardWeek week) {
            // Besides updating the header directly, room info reloads as well.
            viewModel.loadRoomInfo(roomId);
            headView.setGuardWeek(week);
        }

        @Override
        public void onCampTotal(String camp1TotalBet, String camp2TotalBet) {
            // Totals reach only a resumed sanguo fragment.
            if (sanguoFragment != null && sanguoFragment.isResumed()) {
                sanguoFragment.updateCampMoney(camp1TotalBet, camp2TotalBet);
            }
        }

        @Override
        public void onLiveWarning(String title, String content, String websiteUrl) {
            new HGAlertDialog(getContext(), title, content, websiteUrl,
                    false, false, null).show();
        }

        @Override
        public void onPkProcess(PkProcessBean data) {
            // Progress goes only to a resumed PK panel, passing this side's data and then the
            // other side's.
            if (pkControlFragment != null && pkControlFragment.isResumed()) {
                pkControlFragment.showPkData(data.getData().getThisUidData(), data.getData().getOtherUidData());
            }
        }

        @Override
        public void onUpLevel(UpLevelModel upLevelModel) {
            onLevelUp(upLevelModel);
        }

        @Override
        public void onPkStart(long timeout, int grabRoom) {
            if (roomInterface != null) {
                roomInfo.setOnPKing(true);
            }
            // The host's own room does not ask the activity to show the PK control.
            if (!isOwnRoom()) {
                roomInterface.showPkControlAt(timeout);
            }
        }

        @Override
        public void onPkEnd(ServicePkEndBean bean) {
            int type = bean.getData().getType();
            int isAbnormal = bean.getData().getIs_abnormal();
            long timeout = bean.getData().getTimeout();
            String suid = bean.getData().getSuid();
            // Type 2 clears the PK flag, and type 1 with a positive timeout goes to the host.
            // Every end, whatever its type, is passed on to a resumed PK panel.
            if (type == 2) {
                roomInfo.setOnPKing(false);
            }
            if (type == 1 && timeout > 0) {
                roomInterface.onPkEnd(bean);
            }
            notifyPk(suid, type, isAbnormal);
        }
    }

    /**
     * Clicks on transfer danmaku switch the viewer to the announced room after confirmation.
     */
    class ChuanSongMenListener implements DanmuOnClick {

        @Override
        public void onChuanSongClick(LiveModel model) {
            // A host cannot leave their own room, and a transfer to the current chat room only
            // shows a toast.
            if (!isOwnRoom()) {
                if (model.getChatRoomId().equals(liveModel.getChatRoomId())) {
                    ToastUtil.show(mContext, "您已在当前直播間。");
                    return;
                }
                CommDialog commDialog = new CommDialog();
                commDialog.show(getActivity(), getString(R.string.dialog_title_tips),
                        getString(R.string.dialog_boolean_exit),
                        false, R.color.color_ff9600,
                        getString(R.string.dialog_btn_confirm),
                        getString(R.string.dialog_btn_cancel),
                        new CommDialog.Callback() {
                            @Override
                            public void onOK() {
                                UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
                                // The transfer is reported for the current user before the host
                                // switches rooms.
                                ReposityManager.getInstance()
                                        .getReposity(RoomReposity.class)
                                        .transfer(userInfo.getUid());
                                roomInterface.switchRoom(model);
                                if (liveModel.isSecret()) {
                                    ToastUtil.show(mContext, "密码房无法跳转");
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });

            } else {
                ToastUtil.show(mContext, "主播不能去别的直播間哦");
            }
        }
    }

    /**
     * Told when showPkControl adds the PK panel and when the panel reports it has finished.
     */
    public interface PKShowListener {
        void onPkStart();

        void onPkEnd();
    }

    @Deprecated
    private void showMedalNumber(int myKingsLevel, LinearLayout medalNumberLayout) {
        String levelNumber = String.valueOf(myKingsLevel);
        medalNumberLayout.removeAllViews();
        StringBuilder htmlText = new StringBuilder();
        for (String s : levelNumber.split("")) {
            if (!s.isEmpty()) {
                htmlText.append("<img src='file:///android_asset/medal/shuzi").append(s).append(".png").append("'>");
            }
        }
        htmlText.append("<img src='file:///android_asset/medal/beishu.png'>");
        TextView numberText = new TextView(mContext);
        NetWorkGlideImageGetter imageGetter = new NetWorkGlideImageGetter(mContext, numberText);
        Spanned html = Html.fromHtml(htmlText.toString(), imageGetter, null);

        numberText.setGravity(Gravity.CENTER);
        numberText.setMaxLines(1);
        numberText.setText(html);
        medalNumberLayout.addView(numberText);
        medalNumberLayout.setVisibility(View.VISIBLE);
        // Scales the row from 0 to full size around its centre over 300 ms, after a 100 ms delay,
        // and vibrates with the shared pattern.
        ScaleAnimation scaleAnim = new ScaleAnimation(0.f, 1.f, 0.f, 1.f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scaleAnim.setDuration(300);
        scaleAnim.setStartOffset(100);
        medalNumberLayout.startAnimation(scaleAnim);
        vibrator.vibrate(vibratePattern, -1);
    }


    /**
     * True while the translate dialog is open, so onNameClick ignores taps during that time.
     */
    private boolean isTranslating = false;


    protected void showSendMessageDialog(String roomId, String conversationId, boolean mute, boolean ownerOnline, int sendType) {
        // Created and wired once. The callback sends danmaku or adds local special or named lines.
        if (sendMessageFragment == null) {
            sendMessageFragment = new SendMessageFragment();
            sendMessageFragment.setMessageCallback(new SendMessageFragment.MessageCallback() {
                @Override
                public void onShowToast(String message) {
                    ToastUtil.show(AppCache.getContext(), message);
                }

                @Override
                public void onSendText(String text) {
                    sendDanmaku(text);
                }

                @Override
                public void onSendSpecialMessage(String pic1, String pic2, String pic3, String text) {
                    addSpecialMessage(pic1, pic2, pic3, text);
                }

                @Override
                public void onSendNamedMessage(int actionType, String msg, String pic) {
                    addNamedMessage(actionType, msg, pic);
                }
            });
        }
        // Shown only when the fragment is not already added, removing, resumed or visible and this
        // fragment is resumed, which keeps double taps from adding it twice. The method's roomId
        // parameter and the fragment's own roomId are passed separately.
        if (!sendMessageFragment.isAdded() && !sendMessageFragment.isRemoving() && !sendMessageFragment.isResumed() && isResumed() && !sendMessageFragment.isVisible()) {
            sendMessageFragment.showWith(getFragmentManager(), roomId, conversationId, BaseLiveRoomFragment.this.roomId, ownerOnline, isOwnRoom(), mute, roomInterface.canSendMessage(), sendType);
        }


    }

    protected void showGiftDialog(boolean isSticker, String userId, String userName, String userPortrait) {
        // A gift dialog that is already resumed is not replaced.
        if (giftDialogFragment != null && giftDialogFragment.isResumed()) {
            return;
        }
        giftDialogFragment = GiftDialogFragment.newInstance(userId, userName, userPortrait, roomId, roomInfo.getWapurl(), isOwnRoom(), isSticker);
        giftDialogFragment.setListeners(giftListener, backpackListener);
        giftDialogFragment.show(getFragmentManager());
    }

    private void dismissFragment(DialogFragment fragment, View redpackView) {
        fragment.dismiss();
    }

    /**
     * Builds a line with the cached current user as sender. The badge, VIP level and member flag
     * come from what enterRoom copied in.
     */
    public ChatLineModel buildChatLine(int actionType, String message) {
        UserInfo senderInfo = UserInfoManager.INSTANCE.getUserInfo();
        ChatLineModel message1 = new ChatLineModel();
        message1.userAction = actionType;
        message1.userId = senderInfo.getUid();
        message1.headPic = senderInfo.getAvatar();
        message1.nickName = senderInfo.getNickname();
        message1.vipLevel = senderInfo.getVip().getLevel();
        message1.normal_Msg = message;
        message1.honuorImg = senderInfo.getVip().getOnimg();
        message1.isMember = senderInfo.isMember();
        message1.isAgent = senderInfo.isIs_agent();
        return message1;
    }

    protected void onFollowClicked(boolean followed) {
        // The followed argument is not read; the host is always marked followed. A local line is
        // added and the action-266 notice is sent to the room.
        roomInfo.setFollowed(true);
        MobclickAgent.onEvent(getActivity(), "interact_anchor");
        addSystemMessage(266, getString(R.string.tips_follow_host));
        headView.setFollowed(true);
        LogUtil.log("点击了追蹤");
        messageSender.sendMessage(chatRoomMgr.getConversation(),
                266,
                UserInfoManager.INSTANCE.getUserInfo(), "追蹤了主播",
                liveModel.getHost().getUid(), messageSendCallback);
    }

    public void showPkControl(String pkUidFlag, String curVipBuyGrabUid, boolean grabTag, boolean pkStartTimeout, boolean grabStatus, PKShowListener listener) {
        // Returns when there is no fragment manager or when a PK panel is already resumed, so a
        // second call does not stack panels.
        if (getFragmentManager() == null) {
            return;
        }

        if (pkControlFragment != null && pkControlFragment.isResumed()) {
            return;
        }
        pkControlFragment = PKControlFragment.newInstance(pkUidFlag, curVipBuyGrabUid, grabTag, pkStartTimeout, grabStatus);
        pkControlFragment.setCallback(new PKControlFragment.Callback() {
            @Override
            public void onAvatarClick(PKAvatarBean data) {
                showPersonalInfo(data.getUid() + "");
            }

            @Override
            public void onLiveChange(LiveModel pkModel) {
                roomInterface.switchRoom(pkModel);
            }

            @Override
            public void onPkFinished() {
                // Finishing restores what a PK start hides: the banner, the rewards list and,
                // unless the host is a robot (is_robot 1), following. The host footer returns to
                // state 1.
                if (listener != null) {
                    listener.onPkEnd();
                }
                roomInterface.onReset();
                if (bannerViewer != null) {
                    bannerViewer.setVisibility(View.VISIBLE);
                }
                if (viewerFootView != null) {
                    if (liveModel.getIs_robot() == 1) {
                        viewerFootView.setFollowable(false);
                    } else {
                        viewerFootView.setFollowable(true);
                    }
                }
                if (rewardRecyclerView != null) {
                    rewardRecyclerView.setVisibility(View.VISIBLE);
                }
                if (liverFootView != null) {
                    liverFootView.setState(1);
                }

            }

        });
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fmLiveRoot, pkControlFragment, "pkControlFragment").show(pkControlFragment);
        // commitAllowingStateLoss lets the panel be added even after state has been saved.
        ft.commitAllowingStateLoss();
        if (listener != null) {
            listener.onPkStart();
        }

        // While PK runs, the banner, the follow action and the reward list are hidden.
        if (bannerViewer != null)
            bannerViewer.setVisibility(View.GONE);
        if (viewerFootView != null) {
            viewerFootView.setFollowable(false);
        }
        if (rewardRecyclerView != null) {
            rewardRecyclerView.setVisibility(View.GONE);
        }
    }

    public void notifyPk(String suid, int type, int abornomal) {
        // Results reach only a resumed PK panel.
        if (pkControlFragment != null && pkControlFragment.isResumed()) {
            pkControlFragment.notifyResult(suid, type, abornomal);
        }
    }


    /**
     * Local display only; nothing is sent. The line uses action 279, marker "1" and three leading
     * images.
     */
    public void addSpecialMessage(String msg, String pic1, String pic2, String pic3) {
        UserInfo senderInfo = UserInfoManager.INSTANCE.getUserInfo();
        ChatLineModel message1 = buildChatLine(279, msg);
        MsgModel sendModel = new MsgModel(
                String.valueOf(senderInfo.getLevel()),
                senderInfo.getVip().getLevel(),//vip等级
                msg,
                senderInfo,
                senderInfo.getUid(),
                senderInfo.getVip().getOnimg(),
                senderInfo.getMedals().getOnimg(),
                senderInfo.getAdorable(),
                senderInfo.getGuard_tag(),
                "1",
                pic1,//前置头像
                pic2,//前置头像
                pic3,//前置头像
                senderInfo.isMember(),
                senderInfo.isIs_agent()
        );
        message1.msg = JsonUtil.toJson(sendModel);
        addChatLineIfVisible(message1);
    }

    /**
     * Like addSpecialMessage, but with marker "0" and only the third image slot filled.
     */
    public void addNamedMessage(int actionType, String msg, String pic) {
        UserInfo senderInfo = UserInfoManager.INSTANCE.getUserInfo();
        ChatLineModel message1 = buildChatLine(actionType, msg);
        MsgModel sendModel = new MsgModel(
                String.valueOf(senderInfo.getLevel()),
                senderInfo.getVip().getLevel(),//vip等级
                msg,
                senderInfo,
                senderInfo.getUid(),
                senderInfo.getVip().getOnimg(),
                senderInfo.getMedals().getOnimg(),
                senderInfo.getAdorable(),
                senderInfo.getGuard_tag(),
                "0",
                "",
                "",
                pic,//前置头像
                senderInfo.isMember(),
                senderInfo.isIs_agent()
        );
        message1.msg = JsonUtil.toJson(sendModel);
        addChatLineIfVisible(message1);
    }


    /**
     * Uses the shorter MsgModel constructor, with no marker or images. The line is added locally
     * only.
     */
    public void addSystemMessage(int actionType, String msg) {
        UserInfo senderInfo = UserInfoManager.INSTANCE.getUserInfo();
        ChatLineModel message1 = buildChatLine(actionType, msg);
        MsgModel sendModel = new MsgModel(
                String.valueOf(senderInfo.getLevel()),
                senderInfo.getVip().getLevel(),//vip等级
                msg,
                senderInfo,
                senderInfo.getUid(),
                senderInfo.getVip().getOnimg(),
                senderInfo.getMedals().getOnimg(),
                senderInfo.getAdorable(),
                senderInfo.getGuard_tag(),
                senderInfo.isIs_agent()
        );
        message1.msg = JsonUtil.toJson(sendModel);
        addChatLineIfVisible(message1);
    }



    public void addChatLineIfVisible(ChatLineModel message) {
        try {
            // Lines from selfUid are dropped, as are all lines while the fragment is detached. An
            // ArrayIndexOutOfBoundsException from the list update is caught and logged.
            if (selfUid.equals(message.userId)) {
                return;
            }
            if (chatLines == null || !isAdded()) {
                return;
            }


            addChatLine(message);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNameClick(String conversationId) {
        // While a translation dialog is open, name taps are ignored.
        if (!isTranslating) {
            showPersonalInfo(conversationId);
        }
    }

    @Override
    public void showTranslateDialog(String chatId, String kongId, int rlUserAction) {

        // Set before the dialog shows and cleared only in its onDismiss.
        isTranslating = true;
        TranslateDialogFragment
                .Companion
                .create(chatId, kongId, rlUserAction)
                .setDefaultListener(new BaseDialogFragment.BaseDialogListener() {
                    @Override
                    public void onDismiss(@NotNull DialogFragment dialog, @NotNull Object any) {
                        isTranslating = false;
                    }

                    @Override
                    public void onDialogNegativeClick(@NotNull DialogFragment dialog, @NotNull Object any) {

                    }

                    @Override
                    public void onDialogPositiveClick(@NotNull DialogFragment dialog, @NotNull Object any) {

                    }
                })
                .show(getChildFragmentManager());

    }

    @SuppressLint("SetTextI18n")
    public void showGiftAnimation(GiftAnimationModel model) {
        if (model == null || liveModel == null) {
            return;
        }
        // The shell count rises only for gifts to the host (otherName null or equal to the host's
        // username) with a price and coinType "0". chargeAssign wins when present: price "2.5"
        // with amount 4 adds 10, while chargeAssign "7" adds 7.
        if (((model.getOtherName() == null) || model.getOtherName().equals(liveModel.getHost().getUsername()))) {
            if (model.getGrab_shell_price() != null && model.getCoinType() != null && model.getCoinType().equals("0")) {
                float currentShell = headView.getShellCount();
                float add;
                String chargeAssign = model.getData().getChargeAssign();
                if (TextUtils.isEmpty(chargeAssign)) {
                    add = Float.parseFloat(model.getGrab_shell_price()) * model.getGiftAmount();
                } else {
                    add = Float.parseFloat(chargeAssign);
                }
                LogUtil.log("shell 当前--> " + currentShell + " 礼物增加--> " + add);
                headView.setShellCount(currentShell + add);
            }

        }

        // cid "2" plays the big SVGA animation, inflated on first use, and reloads ranks. Every
        // other cid is queued in the small gift slots.
        if (model.getCid().equals("2")) {
            if (bigAnimationFactory == null) {
                bigAnimationFactory = new BigAnimationFactory();
                View BigGif = widgetInflater.stub_view_big_gift.inflate();
                headImage = BigGif.findViewById(R.id.BigGif_head);
                vipIcon = BigGif.findViewById(R.id.BigGif_iconVip);
                superVipIcon = BigGif.findViewById(R.id.BigGif_iconVVip);
                svgaBigGift = BigGif.findViewById(R.id.svgaBigGift);
                userIdText = BigGif.findViewById(R.id.BigGif_userId);
                contentText = BigGif.findViewById(R.id.BigGif_content);
                bigGiftView = BigGif.findViewById(R.id.BigGiftView);
            }
            viewModel.loadRankList(roomId);
            bigAnimationFactory.play(mContext, svgaBigGift, headImage, userIdText, vipIcon,superVipIcon, contentText, model, bigGiftView);
        } else {
            playGiftAnimation(model);
        }

        // A positive multiplier on a gift whose sender name matches the current user's nickname
        // adds it to the reward list. A missing or empty multiplier leaves -1 and skips this.
        int mutil = -1;
        if (model.data != null && model.data.getMutil() != null && !model.data.getMutil().isEmpty()) {
            mutil = Integer.parseInt(model.data.getMutil());
        }
        if (mutil > 0) {
            if (model.userName.equals(UserInfoManager.INSTANCE.getUserInfo().getNickname())) {
                rewardList.add(model);
                rewardAdapter.notifyDataSetChanged();
            }
        }

    }

    private void playGiftAnimation(GiftAnimationModel model) {
        if ((String.valueOf(UserInfoManager.INSTANCE.getUserId())).equals(model.uid)) {
            Log.d("setGiftModel", "setGiftModel 我来了 " + model.getName());
        }
        int mutil = -1;
        if (model.data != null && model.data.getMutil() != null && !model.data.getMutil().isEmpty()) {
            mutil = Integer.parseInt(model.data.getMutil());

        }

        // The first call inflates the four slots and hands them to the factory in the order
        // second, third, fourth, first. Each slot gets the coin listener, and the factory follows
        // this fragment's lifecycle.
        if (animationFactory == null) {
            Log.d("getWrapCoroutine", "normalGiftAnimationFactory ");
            View Giftshow = widgetInflater.stub_gift.inflate();
            giftShowFirst = Giftshow.findViewById(R.id.giftShowA);
            giftShowSecond = Giftshow.findViewById(R.id.giftShowB);
            giftShowThird = Giftshow.findViewById(R.id.giftShowC);
            giftShowFourth = Giftshow.findViewById(R.id.giftShowD);
            List<IgiftView> animalViews = new ArrayList<>();
            animalViews.add(giftShowSecond);
            animalViews.add(giftShowThird);
            animalViews.add(giftShowFourth);
            animalViews.add(giftShowFirst);
            animationFactory = new AnimationFactory(animalViews);
            giftShowSecond.on500Listener=on500AnimaListener;
            giftShowThird.on500Listener=on500AnimaListener;
            giftShowFourth.on500Listener=on500AnimaListener;
            giftShowFirst.on500Listener=on500AnimaListener;
            getLifecycle().addObserver(animationFactory);
        }
        animationFactory.enqueue(model);
    }

    /**
     * Target view for the coin flight. Returning null skips the flight but still shows the coin
     * root.
     */
    public abstract View getGiftView();

    private void addChatLine(ChatLineModel message) {
        // Action 13 lines go to the top and all others are appended. The list then scrolls to the
        // last item.
        if (message.userAction == 13) {
            chatLines.add(0, message);
        } else {
            chatLines.add(message);
        }

        if (chatMsgAdapter != null) {
            chatMsgAdapter.notifyDataSetChanged();
            chatLayoutManager.scrollToPositionWithOffset(chatMsgAdapter.getItemCount() - 1, 0);
        }
        MsgModel model = JsonUtil.fromJson(message.msg, MsgModel.class);
        if (model != null) {
            String isManagerStr = model.isManagerStr;
            if (isManagerStr != null) {
                // A line whose MsgModel carries this manager marker triggers a room-info reload.
                if (isManagerStr.equals("是超管")) {
                    viewModel.loadRoomInfo(roomId);
                }
            }
        }
    }

    private void refreshPeopleCount() {
        // For example, 50 audience plus 3 joins shows 53. joinCount can drop below 0 when more
        // leaves than joins arrive.
        long peopleCount = audienceCount + joinCount;
        if (roomType == 1) {
            headView.setPeopleText(getString(R.string.peopele_watch, String.valueOf(peopleCount)));
        } else {
            headView.setPeopleText(getString(R.string.people, String.valueOf(peopleCount)));
        }

    }


    public void queueGiftAnimation(GiftAnimationModel model) {
        // A null model is ignored here before reaching showGiftAnimation.
        if (model != null) {
            showGiftAnimation(model);
        }
    }


    public synchronized void onGiftSent(GiftAnimationModel.DataBean dataBean, GiftModel.GrabsBean giftModel, int giftAmount, int sendGiftType, String uid, String name, boolean isSticker) {
        // Synchronized and returns early when detached. It builds the gift model, stores the
        // remaining coins on the cached user, animates locally and then broadcasts.
        if (!isAdded() || getActivity() == null) {
            return;
        }

        GiftAnimationModel model = new GiftAnimationModel();
        GiftAnimationModel giftAnimationModel;
        UserInfo user = UserInfoManager.INSTANCE.getUserInfo();
        if (isSticker) {
            giftAnimationModel = model.sendToLiverModel(roomId, dataBean, giftModel, user, "" + giftAmount, sendGiftType, "0", giftModel.getSilver());
        } else {
            giftAnimationModel = model.sendToOtherModel(name, dataBean, giftModel, uid, user, "" + giftAmount, sendGiftType, "0", giftModel.getSilver());
        }
        user.setCoin(dataBean.getRemainCoins());
        UserInfoManager.INSTANCE.updateUserInfo(user);
        // A cid "2" gift, or gift id 154, 155 or 156, closes the gift dialog before the animation
        // plays.
        if (giftAnimationModel.getCid().equals("2") || giftModel.getId().equals("154") || giftModel.getId().equals("155") || giftModel.getId().equals("156")) {
            dismissGiftDialog();
        }
        queueGiftAnimation(giftAnimationModel);
        TIMConversation conv = chatRoomMgr.getConversation();
        // The broadcast goes out only when the live conversation's peer is this roomId. Otherwise
        // the gift is shown only locally.
        if (conv == null || !conv.getPeer().equals(roomId)) {
            return;
        }

        messageSender.sendCustomMessage(chatRoomMgr.getConversation(),
                257,
                JsonUtil.toJson(giftAnimationModel),
                new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onSuccess(TIMMessage msg) {
                    }

                    @Override
                    public void onError(int i, String s) {
                    }
                });


    }

    public void bindChatLayouts(ImageView view) {
        if (chatMsgAdapter != null) {
            // Each adapter call runs only if setViewData has created that adapter.
            chatMsgAdapter.bindLayouts(view, topChatLayout, chatLayout);
        }
        if (rewardAdapter != null) {
            rewardAdapter.refresh();
        }
    }



    /**
     * Hook that receives the hot-rank message and the current index; empty here.
     */
    public void onRoomEvent(String msg, int myinx) {

    }

    /**
     * Hook for level-up messages; empty here.
     */
    public void onLevelUp(UpLevelModel upLevelModel) {

    }

    /**
     * Header callbacks. Each one opens a screen, a dialog or a popup, or follows the host.
     */
    public class HeadViewListener implements LiveRoomHeadView.HeadViewCallBack {
        @Override
        public void onFansRankClick() {
            Postcard card = ARouter.getInstance()
                    .build("/userCenter/MyFansRankActivity")
                    .withString("uid", roomId);
            PRouter.navigate(getActivity(), card);
        }

        @Override
        @SuppressLint("CheckResult")
        public void onFollowClick() {
            // The follow request runs first. On a non-null response, isYaMedals is passed on, but
            // onFollowClicked marks the host followed in every case.
            ReposityManager.getInstance().getReposity(UserReposity.class)
                    .followUser(UserInfoManager.INSTANCE.getUserId(), "follow", roomId, "")
                    .subscribe(response -> {
                        if (response != null) {
                            onFollowClicked(response.isYaMedals());
                        }
                    }, e -> {
                        e.printStackTrace();
                    });

        }


        @Override
        public void onHeadClick(String conversation) {
            showPersonalInfo(conversation);
        }

        @Override
        public void onRankingClick() {
            WebTransportModel webTransportModel = new WebTransportModel();
            // Opens the web ranking page for this room's host.
            webTransportModel.url = EnvironmentConfig.HOST_URL + "/webview/ranking";
            webTransportModel.title = "主播排行榜";
            webTransportModel.auid = BaseLiveRoomFragment.this.liveModel.getHost().getUid();
            Postcard card = ARouter.getInstance()
                    .build("/web/web")
                    .withSerializable("web_url_model", webTransportModel);
            PRouter.navigate(BaseLiveRoomFragment.this.getActivity(), card);
        }

        @Override
        public void onHotRankClick() {

            HotRankCallback hotRankCallback = new HotRankCallback() {
                @Override
                public void onRankUserClick(String uid) {
                    showPersonalInfo(uid);
                }
            };
            // A popup that is still showing is kept, and a new one is built otherwise.
            if (hotRankPop != null) {
                if (hotRankPop.isShowing()) {
                    return;
                }
            }
            hotRankPop = new HotRankPop(getActivity(), isOwnRoom(), roomId, hotRankCallback);
            hotRankPop.show(getActivity());

        }

        @Override
        public void onGuardClick() {
            // Throttled by Utility.canClick, and only opens once the header has guard-week data.
            if (Utility.canClick()) {
                if (headView.getGuardWeek() == null) {
                    ToastUtil.show(mContext, "守护加载未完成");
                    return;
                }
                new GuardDialog(getContext(), isOwnRoom(), headView.getGuardWeek(), new GuardDialog.onGuardChargeListener() {
                    @Override
                    public void onChargeClick() {
                        showGiftDialog(false, liveModel.getHost().getUid(), liveModel.getHost().getUsername(), liveModel.getHost().getAvatar());
                    }

                    @Override
                    public void onChargeMessage(String clickStr) {
                        BaseLiveRoomFragment.this.onNameClick(clickStr);
                    }
                });
            }
        }
    }
}
