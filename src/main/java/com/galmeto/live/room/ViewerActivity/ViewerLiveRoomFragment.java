/*
 * Viewer-side live room screen built on BaseLiveRoomFragment. It adds a head bar, a foot tab bar,
 * a light button, a countdown view and a banner carousel, and it reacts to view-model LiveData for
 * the task dot, room-state banners and sent gifts. The host activity must implement
 * ViewerActivityInterface and passes in room data through setRoomData. showRedpackDialog, which
 * needs roomInfo already set, then runs the entry sequence: queued red packets, enter and VIP chat
 * messages, the noble animation, banners, link-mic state based on PK, and an optional game pop-up.
 * heartbeat2 counts watch seconds from onAttach plus the server's prior watch time, to report
 * watch-task milestones, reload daily tasks and offer a follow prompt at most once per room per 24
 * hours. resetRoom tears all of this down; it runs from onDestroyView and is public so the
 * activity can call it too.
 */
package com.galmeto.live.room.ViewerActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.idialog.BaseDialogFragment;
import com.quararen.json.JsonUtil;
import com.quararen.logger.LogUtil;
import com.quararen.prouter.PRouter;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.SpUtil;
import com.galmeto.TCConstants;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.BannerModel;
import com.galmeto.base.bean.ChatLineModel;
import com.galmeto.base.bean.DailyTask;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.FollowResponse;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.LoginModel;
import com.galmeto.base.bean.RedpacketModel;
import com.galmeto.base.bean.RoomState;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.base.bean.UpLevelModel;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.bridge.IConversationProvider;
import com.galmeto.base.dialog.CommonTipDialog;
import com.galmeto.base.dialog.ItemListDialog;
import com.galmeto.base.env.ConstantCacha;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.room.RoomReposity;
import com.galmeto.base.utils.TCUtils;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.live.R;
import com.galmeto.live.room.BaseLiveRoomFragment;
import com.galmeto.live.room.RoomFragmentViewModel;
import com.galmeto.live.room.adapter.ViewLivePagerAdapter;
import com.galmeto.live.room.bomb.BombFragment;
import com.galmeto.live.room.dialog.DailyTasksDialog;
import com.galmeto.live.room.dialog.FocusLiverTipDialog;
import com.galmeto.live.room.dialog.ThirdShareDialog;
import com.galmeto.live.room.listener.ViewerActivityInterface;
import com.galmeto.live.room.sanguo.SanguoFragment;
import com.galmeto.live.room.sanguo.SanguoGuideDialogFragment;
import com.galmeto.live.room.struggle.BaseGameFragment;
import com.galmeto.live.room.struggle.StruggleFragment;
import com.galmeto.live.room.struggle.StruggleGuideDialogFragment;
import com.galmeto.live.view.CarouselViewPager;
import com.galmeto.live.view.CountTimeView;
import com.galmeto.live.view.LiveRoomHeadView;
import com.galmeto.live.view.ViewerFootView;
import com.tencent.imsdk.TIMUserProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewerLiveRoomFragment extends BaseLiveRoomFragment<RoomFragmentViewModel> implements View.OnClickListener{
    /**
     * Copied from roomInfo in showRedpackDialog and pushed to the head view there.
     */
    private boolean followed;
    private RelativeLayout headLayout;
    /**
     * Entry time in epoch seconds, stamped when showRedpackDialog runs.
     */
    private long enterRoomTime;
    private CountTimeView countTimeView;
    ViewerActivityInterface viewerActivity;

    /**
     * Stores the room id in the fragment arguments under the key "roomId", so it survives fragment
     * recreation.
     */
    public static ViewerLiveRoomFragment newInstance(String str){
        ViewerLiveRoomFragment fragment = new ViewerLiveRoomFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", str);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Epoch milliseconds taken in onAttach. It is the baseline for every watch-time figure in this
     * class, so re-attaching the fragment restarts the local count.
     */
    private long attachTime;

    private final long watchIntervalMillis = 720000L;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // roomType is set after super.initData, so this viewer value wins over anything the base
        // class assigns.
        super.initData(savedInstanceState);
        roomType = 1;
    }

    protected void initView(View view) {
        super.initView(view);
/*-------------------------------------view----------------------------------------*/
        headLayout = view.findViewById(R.id.rlHead);
        lightView = view.findViewById(R.id.viewLight);
        lightView.setOnClickListener(this);
        // Inflated with attachToRoot false and then added by hand, which keeps the head view's own
        // layout params and gives a typed reference.
        headView = (LiveRoomHeadView) LayoutInflater.from(getContext())
                .inflate(R.layout.view_live_head_view, headLayout, false);
        headLayout.addView(headView);
        headView.setRoomType(1);
        viewerFootView = view.findViewById(R.id.fvFootTab);
        listLayout = view.findViewById(R.id.rcvlayout);
        countTimeView = view.findViewById(R.id.countTime);
        carouselPager = view.findViewById(R.id.view_page);
        // The foot tab routes its clicks into FootTabListener, and the head bar uses the base
        // class's listener.
        viewerFootView.setFootTabListener(new FootTabListener());
        headView.setHeadViewListener(new BaseLiveRoomFragment.HeadViewListener());
        // Whether the game button shows depends on a global environment flag, not on room data.
        viewerFootView.setGameVisible(EnvironmentConfig.isOpenGame);
        LogUtil.debug("room init--->ViewerLiveRoomFragment initView");

        // Each time the countdown view fires, its time string is forwarded as-is to the watch-task
        // report. The Function1 returns null because the Kotlin caller ignores the Unit result.
        countTimeView.bindListener(new Function1<String, Unit>() {
            @Override
            public Unit invoke(String time) {
                viewModel.reportWatchTask(time);
                return null;
            }
        });
    }

    /**
     * Chat list container. Game fragments raise its bottom margin while they are shown, so the
     * chat stays above the game panel.
     */
    private LinearLayout listLayout;

    /*为了避免重复点击*/
    View lightView;

    /**
     * Handles taps on the viewer foot tab. Most actions target the current host in liveModel, so
     * liveModel and roomInfo must already be set before any tab is used.
     */
    class FootTabListener implements ViewerFootView.FootTabCallListener{
        @Override
        public void onHostAvatarClick() {
            showSendMessageDialog(roomId,liveModel.getHost().getUsername(),roomInfo.getIsnowords(),false,1);
        }

        @Override
        public void openChat() {
            showPrivateChat();
        }

        @Override
        public void onShareClick() {
            ThirdShareDialog mShareDialog = new ThirdShareDialog((BaseActivity) getActivity(),liveModel);
            mShareDialog.setShareInfo(shareListener, isBusy,isShown);
            mShareDialog.showShare();
        }

        @Override
        public void onDailyTaskClick() {
            // Same formula as in heartbeat2: whole seconds since attach plus prior watch time. For
            // example, attach at 1,000 s, now 1,090 s and getUidWatchMin 30 gives 120.
            long watchTime = System.currentTimeMillis() / 1000L - attachTime / 1000L + roomInfo.getUidWatchMin();
            // show returns the dialog instance, so the cast is needed to register the callback on
            // that same dialog.
            DailyTasksDialog dailyTasksDialog = (DailyTasksDialog) DailyTasksDialog.Companion.newInstance(watchTime,roomInfo.getWapurl())
                    .show(getChildFragmentManager());
            dailyTasksDialog.setCallBack(new DailyTasksDialog.CloseCallback() {
                @Override
                public void onTasksLoaded(@NotNull ArrayList<DailyTask.DailyTaskBean> list) {
                    // The fragment's cached task list is replaced wholesale by what the dialog
                    // loaded, never merged.
                    dailyTasks.clear();
                    dailyTasks.addAll(list);
                }

                @Override
                public void onGameWon() {
                    showGameFragment();
                }

                @Override
                public void onDismiss() {
                    // Closing the task dialog triggers a reload, so the task dot reflects any
                    // claims made inside it.
                    viewModel.loadDailyTasks();
                }

                @Override
                public void onGrabSent() {
                    showGiftDialog(false,liveModel.getHost().getUid(),liveModel.getHost().getUsername(),liveModel.getHost().getAvatar());
                }
            });
        }

        @SuppressLint("CheckResult")
        @Override
        public void onLinkMicClick() {
            // Link-mic is refused while a PK is running; only a toast is shown.
            if (isPkResumed()) {
                ToastUtil.show(getContext(), "当前主播正在pk，无法发起連麥");
            } else {
                // Asks the room repository whether this user may link-mic with the host; the 2
                // selects that check in the shared call. The subscription is not stored, which is
                // why CheckResult is suppressed. A non-numeric host uid makes Integer.parseInt
                // throw before the request is made.
                ReposityManager.getInstance()
                        .getReposity(RoomReposity.class)
                        .isPrivateMsgAndLinkMac(UserInfoManager.INSTANCE.getUserId(), Integer.parseInt(liveModel.getHost().getUid()),2)
                        .subscribe(aBoolean -> {
                            // The callback can arrive after the fragment detaches, when
                            // viewerActivity is null, so the dialog opens only while the activity
                            // and host uid are still present.
                            if(viewerActivity!=null&&liveModel.getHost()!=null&&liveModel.getHost().getUid()!=null) {
                                viewerActivity.showLinkMacDialog();
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            ToastUtil.show(getActivity(), throwable.getMessage());
                        });
            }
        }

        @Override
        public void onHostVisit() {
            // A host visit opens the gift dialog aimed at the host, the same as onGrabSent in the
            // daily task dialog.
            showGiftDialog(false,liveModel.getHost().getUid(),liveModel.getHost().getUsername(),liveModel.getHost().getAvatar());
        }

        @Override
        public void onGameClick() {
            showGameFragment();
        }
    }

    @Override
    public void isShow(boolean isShow) {
        viewerFootView.setShowState(isShow);
    }

    private ViewLivePagerAdapter bannerAdapter;
    CarouselViewPager carouselPager;

    @Override
    protected void observeLiveData() {
        super.observeLiveData();
        // Any positive pending-task count shows the red dot; zero or less hides it.
        viewModel.taskCountData.observe(this, followResponse -> {
            viewerFootView.setTaskDotVisible(followResponse > 0);
        });
        viewModel.roomStateData.observe(this, model -> {
            // Passes the boolean new-adorable flag as the text "true" or "false", because
            // refreshBanners and roomInfo store it as a String.
            refreshBanners(((RoomState) model.data).getShowNewAdorable(),((RoomState) model.data).getShowGrowfund(),""+((RoomState) model.data).isIsNewAdorable());
        });
        viewModel.sendGiftData.observe(this, sendGiftBean -> {
            // Unpacks the gift result from the view model into the base class's onGiftSent.
            onGiftSent(sendGiftBean.getDataBean(),sendGiftBean.getGrabsBean(),sendGiftBean.getGiftNub(),sendGiftBean.getGiftCount(),sendGiftBean.getReceiveName(),sendGiftBean.getReceiveId(),sendGiftBean.isSendToLiver());
        });
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_viewer_room;
    }

    @Override
    protected void setViewData(Bundle savedInstanceState){
        super.setViewData(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from the recharge or grow-fund pages launched by the banner adapter,
        // user info is reloaded so balances and flags are current.
        if(requestCode== ViewLivePagerAdapter.REQUEST_RECHARGE||requestCode==ViewLivePagerAdapter.REQUEST_GROWFUND){
            viewModel.refreshUserInfo();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachTime = System.currentTimeMillis();
        // The cast throws ClassCastException if the host activity does not implement
        // ViewerActivityInterface. onDetach clears the field again.
        viewerActivity = (ViewerActivityInterface) context;
    }

    private IGetHotRankNum hotRankListener;

    @Override
    public void onRoomEvent(String str, int rank) {
        super.onRoomEvent(str, rank);
        // The event name is matched against the localized hot-list label, so this depends on the
        // current locale's string. hotRankListener must be set through setHotRankListener before
        // such an event arrives, because it is called without a null check.
        if (str.equals(getString(R.string.string_home_hot))) {
            hotRankListener.onHotRankNumChanged(rank);
        }
    }

    /** Asked whether the viewer should be offered the first charge (1 or 2: the moments to ask). */
    public interface OnChargeCheckListener {
        void onChargeCheck(int now);
    }

    /**
     * Held for the host activity; the setter only stores it.
     */
    private OnChargeCheckListener chargeCheckListener;

    public void setOnChargeCheckListener(OnChargeCheckListener listener) {
        chargeCheckListener = listener;
    }

    public void setHotRankListener(IGetHotRankNum listener) {
        hotRankListener = listener;
    }

    public interface IGetHotRankNum {
        void onHotRankNumChanged(int num);
    }

    @Override
    public void setRoomData(LiveModel model, EntenModel enterModel) {
        super.setRoomData(model, enterModel);
        LogUtil.debug("room init--->initRoomData");
        // Room setup runs only when the view model and both models are present. Otherwise it falls
        // through to the error log, whichever of the three was null.
        if (viewModel != null && model != null && enterModel != null) {
            viewModel.initRoom();
            enterRoom();
            headView.bindData(liveModel, roomInfo);
            if (getActivity() != null) {
                // The countdown view is bound to the activity only while one is attached; without
                // it the countdown stays hidden.
                countTimeView.attach(getActivity());
                countTimeView.setVisibility(View.VISIBLE);
            }
            return;
        }
        LogUtil.error("room init---> viewModel == null");
    }

    @Override
    public void onLevelUp(UpLevelModel model) {
        super.onLevelUp(model);
        // The level-up message goes straight into a tip dialog whose confirm button opens the user
        // level page.
        showUpLevelDialog(model.getMsg());
    }

    @Override
    public View getGiftView() {
        return viewerFootView.giftView;
    }

    @Override
    public void onClick(View v) {
        if (v == lightView) {
            // The button stays disabled after one light-up until resetRoom enables it again, which
            // limits it to one send per room visit.
            lightView.setEnabled(false);
            // The 265 message is first added to the local chat, then sent to the room
            // conversation, so the sender sees it without waiting for an echo.
            addSystemMessage(265,TCConstants.LIGHT_MSG);
            messageSender.sendMessage(chatRoomMgr.getConversation(), 265,UserInfoManager.INSTANCE.getUserInfo(),TCConstants.LIGHT_MSG,null);
        }
    }

    @Override
    protected void heartbeat2() {
        super.heartbeat2();
        // The follow prompt is considered only on the tick where tickCount equals 60, and only
        // while the fragment is resumed.
        if (tickCount == 60&&isResumed()) {
            LogUtil.debug("FocusLiverTipDialog--> 是否需要弹出"+ shouldShowFocusTip());
            if (!roomInfo.isFollowed()&&shouldShowFocusTip()) {
                // The timestamp is stored before the dialog shows, so the 24-hour suppression
                // applies even if the user dismisses the prompt.
                saveIntoRoomTime();
                BaseDialogFragment focusLiverTipDialog = FocusLiverTipDialog.Companion.newInstance(liveModel);
                focusLiverTipDialog.setDefaultListener(new BaseDialogFragment.BaseDialogListener() {
                    @Override
                    public void onDialogPositiveClick(@NotNull DialogFragment dialog,@NotNull Object data) {
                        if (data instanceof FollowResponse) {
                            // Following from the prompt passes the medal flag returned with the
                            // follow response.
                            onFollowClicked(((FollowResponse) data).isYaMedals());
                        }
                    }

                    @Override
                    public void onDialogNegativeClick(@NotNull DialogFragment dialog,@NotNull Object data) {

                    }

                    @Override
                    public void onDismiss(@NotNull DialogFragment dialog,@NotNull Object data) {

                    }
                });
                focusLiverTipDialog.show(getSupportFM());
            }

        }
        long duration = roomInfo.getUidWatchMin();

        // watch time in seconds, including time watched before entering
        long watchTime = System.currentTimeMillis() / 1000L - attachTime / 1000L + duration;

        // The milestone checks use exact equality, so each report goes out only on a tick whose
        // computed second lands on that value. With attach at 1,000 s, prior watch 30 and now
        // 1,030 s, watchTime is 60 and "1" is reported.
        if(watchTime==60){
            viewModel.reportWatchTask("1");
        }
        if(watchTime==240){
            viewModel.reportWatchTask("2");
        }
        if(watchTime==540){
            viewModel.reportWatchTask("3");
        }
        if(watchTime==1200){
            viewModel.reportWatchTask("4");
        }
        if(watchTime==2100){
            viewModel.reportWatchTask("6");
        }
        if(watchTime==3300){
            viewModel.reportWatchTask("10");
        }
        // Daily tasks reload every tenth tick while resumed, which keeps the task dot current.
        if (tickCount % 10 == 0&&isResumed()) {
            viewModel.loadDailyTasks();
        }
        // The countdown gets the same watchTime value, so its display matches the milestone logic.
        if(isResumed()&&countTimeView!=null&&getActivity()!=null) {
            countTimeView.updateCountdown(watchTime);
        }
    }

    @Override
    public void onDestroyView() {
        // Teardown runs before super.onDestroyView, while the views and child fragments that
        // resetRoom touches still exist. The conversation service's message listener is cleared so
        // it no longer holds this fragment.
        headView.reset();
        ((IConversationProvider) PRouter.getService("/message/conversation_fragment")).setMessageListener(null);
         resetRoom(false);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        viewerActivity = null;
    }

    public void onPkEnd(ServicePkEndBean bean){
        // The PK end is handed on only when the PK control fragment is resumed; otherwise it is
        // dropped.
        if(pkControlFragment!=null&&pkControlFragment.isResumed()){
            pkControlFragment.handlePkEnd(bean);
        }
    }

    public void handleUserMessage(int type, String msg, TIMUserProfile profile, String extra) {
        // Group messages are dropped until the base class has created roomMessageProcess.
        if (roomMessageProcess != null) {
            roomMessageProcess.dispatchRoomGroupMsg(type, msg, profile, extra);
        }
    }

    public void onHeadCountChanged(int count) {

    }

    public void setBannerVisible(boolean isShow) {
        // When there are no banners this does nothing, so the carousel keeps whatever visibility
        // refreshBanners last gave it.
        if (bannerModels.size() > 0) {
            if (isShow) {
                carouselPager.setVisibility(View.VISIBLE);
            } else {
                carouselPager.setVisibility(View.GONE);
            }
        }
    }

    private List<BannerModel> bannerModels = new ArrayList<>();

    private String currentTag = "";
    FamilyLiveListFragment familyLiveListFragment;


    public void onChatMessage(IMMessage imMessage) {

    }

    public void onSystemMessage(IMMessage imMessage) {

    }

    /*跑马灯*/
    private void refreshBanners(String urlStr, String urlStr2, String newAdorable) {
        // The list is emptied on every call and rebuilt below. When the early return is taken, it
        // stays empty and setBannerVisible then has no effect.
        bannerModels.clear();
        roomInfo.setIsNewAdorable(newAdorable);
        UserInfo userInfo = UserInfoManager.INSTANCE.getUserInfo();
        // Writes the new-adorable flag into both roomInfo and the stored user info, so other
        // screens reading UserInfoManager see the same value.
        userInfo.setAdorable(newAdorable);
        UserInfoManager.INSTANCE.updateUserInfo(userInfo);
        LoginModel loginModel = UserInfoManager.INSTANCE.getLoginModel();

        // No banner is shown when there is no login model or the first-recharge reward has already
        // been received.
        if (loginModel == null || loginModel.isIs_reward_exGift()) {
            carouselPager.setVisibility(View.GONE);
            return;
        }
        carouselPager.setVisibility(View.VISIBLE);

        // Only one first-recharge banner is built. Its link and image come from roomInfo, and the
        // room id goes in as its flag.
        BannerModel bannerModelFive = new BannerModel();
        bannerModelFive.setHref(roomInfo.getFirstRechargeUrl());
        bannerModelFive.setImg(roomInfo.getShowNewAdorable());
        bannerModelFive.setTitle(getString(R.string.shou_chong));
        bannerModelFive.setFlag(roomId);
        bannerModels.add(bannerModelFive);

        if (bannerModels.size() > 0) {
            carouselPager.setVisibility(View.VISIBLE);
            carouselPager.setOffscreenPageLimit(2);
            carouselPager.setScrollDuration(3);
            carouselPager.setAutoPlay(true);
            carouselPager.startPlay();
            // The adapter is created once and reused on later calls, which refresh it with
            // notifyDataSetChanged.
            if (bannerAdapter == null) {
                bannerAdapter = new ViewLivePagerAdapter(getContext(), getSupportFM(), bannerModels, carouselPager);
                carouselPager.setAdapter(bannerAdapter);
            } else {
                bannerAdapter.notifyDataSetChanged();
            }
        } else {
            carouselPager.setVisibility(View.GONE);
        }
    }

    private String sessionTag = "";

    private void showGameFragment() {
        // A null fragment manager means the fragment is not attached, so no game transaction is
        // attempted.
        if (getFragmentManager() == null) {
            return;
        }
            // game_type 0 opens sanguo and 1 opens struggle; any other value falls through to
            // bomb.
            if(roomInfo.getGame_type()==0){
                showGame(sanguoFragment,"sanguoFragment");
            }else if(roomInfo.getGame_type()==1){
                showGame(struggleFragment,"struggleFragment");
            }else{
                showGame(bombFragment,"bombFragment");
            }
        }

    private void showGame(BaseGameFragment gameFragment, String tag) {
        // On the first open of a type, a new fragment is stored in its field and gets its
        // callbacks through setupGameFragment. Later opens reuse that instance. A tag matching
        // none of the three does nothing.
        if (gameFragment == null) {
            if ("sanguoFragment".equals(tag)){
                sanguoFragment = new SanguoFragment();
                setupGameFragment(sanguoFragment,tag);
            }else if("struggleFragment".equals(tag)) {
                struggleFragment = new StruggleFragment();
                setupGameFragment(struggleFragment,tag);
            }else if ("bombFragment".equals(tag)) {
                bombFragment = new BombFragment();
                setupGameFragment(bombFragment, tag);
            }
        } else {
            attachGameFragment(gameFragment,tag,R.id.contentFrame);
        }
    }

    private void attachGameFragment(BaseGameFragment fragment,String tag,int contentResId) {
        // A fragment that is already added is left as is. Calling again neither re-adds it nor
        // reloads the game.
        if(!fragment.isAdded()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            Bundle b = new Bundle();
            b.putString("auid", liveModel.getHost().getUid());
            b.putSerializable("entermodel",roomInfo);
            fragment.setArguments(b);
            transaction.add(contentResId, fragment, tag).show(fragment);
            // commitAllowingStateLoss lets this run even after state is saved.
            // executePendingTransactions then attaches the fragment at once, so loadGame below
            // runs on an added fragment.
            transaction.commitAllowingStateLoss();
            getChildFragmentManager().executePendingTransactions();
            // Only the sanguo game is loaded here; the other types start by themselves or through
            // their guide dialog.
            if (fragment instanceof SanguoFragment) {
                fragment.loadGame();
            }
        }
    }

    private void setupGameFragment(BaseGameFragment fragment,String tag) {
        Bundle b = new Bundle();
        b.putString("auid", liveModel.getHost().getUid());
        b.putSerializable("entermodel",roomInfo);
        fragment.setArguments(b);
        // The callbacks tie the game panel to the rest of the room. While the panel is shown, the
        // foot bar and close button are hidden and room swiping is off; onHide restores all of
        // this.
        fragment.setVisibleCallback(new BaseGameFragment.VisibleCallback() {
            @Override
            public void onSendMessage() {
                showSendMessageDialog(roomId,liveModel.getHost().getUsername(),roomInfo.getIsnowords(),false,1);
            }

            @Override
            public void onShow() {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) listLayout.getLayoutParams();
                // 235 dp lifts the chat list above the game panel. onHide puts the margin back to
                // 0.
                params.bottomMargin = TCUtils.dp2pxConvertInt(getContext(),235.0F);
                listLayout.setLayoutParams(params);
                viewerFootView.setVisibility(View.GONE);
                // viewerActivity is used without a null check, so these callbacks rely on the
                // fragment still being attached.
                viewerActivity.hideCloseButton();
                viewerActivity.disableRoomScroll();
            }

            @Override
            public void onHide() {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) listLayout.getLayoutParams();
                params.bottomMargin = 0;
                listLayout.setLayoutParams(params);
                viewerFootView.setVisibility(View.VISIBLE);
                viewerActivity.showCloseButton();
                viewerActivity.enableRoomScroll();
            }
        });
        attachGameFragment(fragment,tag,R.id.contentFrame);
    }

    @SuppressLint("CheckResult")
    private void updateWatchMedal() {
        LoginModel loginModel = UserInfoManager.INSTANCE.getLoginModel();
        int currentWatchMedal = loginModel.getMedals().getWatch();

        int result = currentWatchMedal + tickCount;
        loginModel.getMedals().setWatch(result+1);
        UserInfoManager.INSTANCE.updateLoginModel(loginModel);
    }

    private StruggleGuideDialogFragment struggleGuideDialog;
    private SanguoGuideDialogFragment sanguoGuideDialog;

    private void showGuideDialog() {
        // Only game types 0 and 1 have guide dialogs; any other type shows none.
        if (roomInfo.getGame_type() == 0) {
            sanguoGuideDialog = SanguoGuideDialogFragment.Companion.newInstance(liveModel.getHost().getUid(),roomInfo);
            sanguoGuideDialog.show(getSupportFM());
            // The listener is attached after show. The dialog's open button opens the game
            // fragment, and its start button starts the game only if the fragment already exists.
            sanguoGuideDialog.setOpenGameListener(new SanguoGuideDialogFragment.OpenGameListener() {
                @Override
                public void onOpenGame() {
                    showGameFragment();
                }

                @Override
                public void onGameStart() {
                    if (sanguoFragment != null) {
                        sanguoFragment.startGame();
                    }
                }
            });
        } else if (roomInfo.getGame_type() == 1) {
            struggleGuideDialog = StruggleGuideDialogFragment.Companion.newInstance(liveModel.getHost().getUid(), roomInfo);
            struggleGuideDialog.show(getSupportFM());
            struggleGuideDialog.setOpenGameListener(new StruggleGuideDialogFragment.OpenGameListener() {
                @Override
                public void onOpenGame() {
                    showGameFragment();
                }

                @Override
                public void onGameStart() {
                    if (struggleFragment != null) {
                        struggleFragment.startGame();
                    }
                }
            });
        }
    }


    /**
     * Closes every game fragment that exists, unless the activity is finishing. The fields are
     * kept, so showGame reuses the same instances later.
     */
    public void onSetupDone() {
        if(sanguoFragment!=null&&getActivity()!=null&&!getActivity().isFinishing()) {
            sanguoFragment.closeGame();

        }
        if(struggleFragment!=null&&getActivity()!=null&&!getActivity().isFinishing()) {
            struggleFragment.closeGame();
        }
        if(bombFragment!=null&&getActivity()!=null&&!getActivity().isFinishing()) {
            bombFragment.closeGame();
        }
    }

    public void refreshPeopleCount() {
        // Stops the family list from refreshing, if it exists.
        if (familyLiveListFragment != null) {
            familyLiveListFragment.stopRefresh();
        }
    }

    private List<DailyTask.DailyTaskBean> dailyTasks = new ArrayList<>();

    public void showRedpackDialog() {
        // roomInfo is required for the whole entry sequence; without it nothing happens.
        if(roomInfo==null){
            return;
        }
        if (roomInfo.getRedpacketqueue() != null && roomInfo.getRedpacketqueue().size() > 0) {

            // The red-packet view is created before the queued packets are shown, one at a time in
            // queue order.
            initRedpackView();

            for (RedpacketModel redpacketModel : roomInfo.getRedpacketqueue()) {
                this.redpackView.showRedpack(redpacketModel);
            }
        }
        UserInfo user = UserInfoManager.INSTANCE.getUserInfo();
        user.setAdorable(roomInfo.getIsNewAdorable());
        UserInfoManager.INSTANCE.updateUserInfo(user);
        enterRoomTime = System.currentTimeMillis() / 1000L ;
        followed = roomInfo.isFollowed();
        ChatLineModel m = new ChatLineModel();
        addChatLineIfVisible(m.setEnterRoomMedel(UserInfoManager.INSTANCE.getUserInfo()));
        // The 261 enter message goes to the room with the current user, after the local enter line
        // has been added to the chat.
        messageSender.sendMessage(chatRoomMgr.getConversation(), 261,user,TCConstants.ENTER_MSG, messageSendCallback);
        String vipLevel = roomInfo.getVipLevel();
        if (!TextUtils.isEmpty(vipLevel)) {
            // The VIP level is a decimal string. An empty value skips the VIP message, and a
            // non-numeric one makes parseDouble throw.
            double vipLevelNum = Double.parseDouble(vipLevel);
            if (vipLevelNum > 0) {
                messageSender.sendMessage( chatRoomMgr.getConversation(), 268, vipLevel,user, messageSendCallback);

                JsonUtil.toJson(m.setVVipModel(user));
            }
        }


        try {
            // The noble animation receives a JSON object with nickname, new-adorable flag and
            // level.
            JSONObject infoName = new JSONObject();
            infoName.put("nickName", UserInfoManager.INSTANCE.getUserName());
            infoName.put("isNewAdorable", roomInfo.getIsNewAdorable());
            infoName.put("level", roomInfo.getMyLevel());//礼物的与荣誉等级
            playNobleAnimation(infoName.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        refreshBanners(roomInfo.getShowNewAdorable(), roomInfo.getShowGrowfund(),roomInfo.getIsNewAdorable());

        headView.setFollowed(followed);

        chatRecyclerView.setVisibility(View.VISIBLE);
        viewerFootView.setVisibility(View.VISIBLE);

        // During a PK the banner viewer is hidden, link-mic is off and the family list stops
        // refreshing. Otherwise all three are turned back on, except that link-mic stays off for
        // robot hosts (getIs_robot() == 1).
        if(roomInfo.isOnPKing()){
            bannerViewer.setVisibility(View.GONE);
            ((ViewerFootView)viewerFootView).setLinkMicEnable(false);
            if(familyLiveListFragment!=null) {
                familyLiveListFragment.stopRefresh();
            }

        }else {
            bannerViewer.setVisibility(View.VISIBLE);
            if(liveModel.getIs_robot()==1){
                ((ViewerFootView)viewerFootView).setLinkMicEnable(false);
            }else {
                ((ViewerFootView)viewerFootView).setLinkMicEnable(true);
            }
            if (familyLiveListFragment != null) {
                familyLiveListFragment.startRefresh();
            }
        }

        // Clears the level-up animation flag on roomInfo once entry has run.
        roomInfo.setPlayUpAnimation(false);

        // With game pop-up enabled, a first-time game shows the guide dialog and tells the view
        // model it has been shown. Later entries open the game directly.
        if(EnvironmentConfig.isGameEject){
            if(roomInfo.getIsFirstGame()==1){
                showGuideDialog();
                viewModel.setFirstGameShown();
            }else{
                showGameFragment();
            }
        }
    }

    public void sendRoomNotice(String notice,String newNotice){
        // Notices and messages both go through the same group system dispatch, with the second
        // argument passed as given.
        if(roomMessageProcess!=null){
            roomMessageProcess.dispatchGroupSystemMsg(notice,newNotice);
        }

    }

    public void sendRoomMessage(String msg,String headIcio){
        if(roomMessageProcess!=null){
            roomMessageProcess.dispatchGroupSystemMsg(msg,headIcio);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isAdded()){
            // Each resume re-queries room state. The result reaches roomStateData and rebuilds the
            // banners.
            viewModel.queryRoomState(roomId);
        }
    }

    public void resetRoom(boolean isHostExit){
        // Every step checks for null, because this can run before the views exist or after parts
        // of the room are gone.
        if(headView!=null) {
            headView.reset();
        }
        if (roomMessageProcess != null) {
            roomMessageProcess.setEnabled(false);
        }
        if (familyLiveListFragment != null&&familyLiveListFragment.isResumed()) {
            familyLiveListFragment.stopRefresh();
            familyLiveListFragment.clearList();
        }
        chatLines.clear();
        if(chatMsgAdapter!=null) {
            chatMsgAdapter.notifyDataSetChanged();
        }
        if(chatRecyclerView!=null){
            chatRecyclerView.setVisibility(View.GONE);
        }
        if(redpackView!=null){
            redpackView.clearAll();
        }
        stopTimer();


        rewardList.clear();
        if(rewardAdapter!=null){
            rewardAdapter.notifyDataSetChanged();
        }
        notifyPk(null,0,0);
        stopDanmaku();
        if(animationFactory!=null) {
            animationFactory.clearAll();
        }
        if(bigAnimationFactory!=null){
            bigAnimationFactory.release();
        }
        if(this.isAdded()&&enterAnimalFragment!=null){
            enterAnimalFragment.reset();
        }
        // Guide dialogs are dismissed and cleared only while the activity is not finishing;
        // otherwise the references are kept.
        if(struggleGuideDialog!=null&&getActivity()!=null&&!getActivity().isFinishing()){
            struggleGuideDialog.dismiss();
            struggleGuideDialog = null;
        }
        if(sanguoGuideDialog!=null&&getActivity()!=null&&!getActivity().isFinishing()){
            sanguoGuideDialog.dismiss();
            sanguoGuideDialog = null;
        }

        // Game fragments are closed after their guide dialogs are dismissed.
        onSetupDone();
        if(lightView!=null) {
            // Lets the light button be used again in the next room.
            lightView.setEnabled(true);
        }
        if(viewerFootView!=null) {
            viewerFootView.setVisibility(View.GONE);
        }
        if(carouselPager!=null){
            carouselPager.setVisibility(View.GONE);
        }
        if(countTimeView!=null){
            countTimeView.setVisibility(View.GONE);
        }
        if(bannerViewer!=null){
            bannerViewer.setVisibility(View.GONE);
        }

        // Resets the sender's follow state; showRedpackDialog reloads follow state from roomInfo.
        messageSender.setFollowed(false);

    }

    private void stopDanmaku() {
        // Each channel is stopped before it is cleared, so no queued item plays after the clear.
        if(chuanSongView!=null) {
            chuanSongView.stop();
            chuanSongView.clear();
        }
        if(danmuChannel!=null) {
            danmuChannel.stop();
            danmuChannel.clear();
        }
        if(topDanmuOne!=null){
            topDanmuOne.stop();
            topDanmuOne.clear();
        }
        if(topDanmuTwo!=null){
            topDanmuTwo.stop();
            topDanmuTwo.clear();
        }

    }

    private boolean shouldShowFocusTip() {
        // Reads a JSON map from the "isFocusLiverTipDialog" preferences that maps room id to the
        // epoch seconds of the last prompt. The result is true when nothing is stored, the JSON
        // does not parse, the room has no entry, or its entry is 24 hours old or more.
        String message = SpUtil.getInstance("isFocusLiverTipDialog").getString("intoRoomTime");
        if (TextUtils.isEmpty(message)) {
            return true;
        } else {
            HashMap<String,String> sense = JsonUtil.fromJson(message,HashMap.class);
            if (null == sense) {
                return true;
            }
            for (Map.Entry<String,String> senses: sense.entrySet()){
                String key = senses.getKey();
                String senseMsg = senses.getValue();
                if (key.equals(roomId)) {
                    // Only this room's entry decides the result; other rooms' entries are ignored.
                    if(isToday(Long.parseLong(senseMsg))){
                        return false;
                    }else {
                        return true;
                    }
                }
            }

        }
        return true;
    }
    /**
     * 判断指定时间是否在24小时以内
     */
    private boolean isToday(final long time) {
        // time is in epoch seconds. Stored 1,000 and now 87,399 gives 86,399, which is under
        // 86,400, so the result is true. A future timestamp gives a negative difference and also
        // returns true.
        boolean condition = ((System.currentTimeMillis() / 1000) - time) < (24 * 60 * 60);
        LogUtil.debug("FocusLiverTipDialog-->isToday"+ condition);
        return condition;
    }

    /**
     * Picking a room in the family list makes the host activity switch to it. This needs the
     * fragment attached, because viewerActivity is null after onDetach.
     */
    FamilyLiveListFragment.IFamilyEntenRoom familyEntenRoomListener = new FamilyLiveListFragment.IFamilyEntenRoom() {

        @Override
        public void onEnterRoom(LiveModel liveModel) {
            viewerActivity.switchRoom(liveModel);
        }

        @Override
        public void onShow() {

        }

        @Override
        public void onHide() {

        }
    };
    private void showRepostDialog(){
        // The report reasons come from ConstantCacha.repostList. The chosen item comes back as a
        // String and is sent with the user and room ids.
        BaseDialogFragment itemSelectDialog = ItemListDialog.Companion.newInstance(ConstantCacha.repostList);
        itemSelectDialog.show(getChildFragmentManager());
        itemSelectDialog.setDefaultListener(new BaseDialogFragment.BaseDialogListener() {
            @Override
            public void onDialogPositiveClick(@NotNull DialogFragment dialog,@NotNull Object data) {
                viewModel.reportRoom(UserInfoManager.INSTANCE.getUserId(),roomId, (String) data);
            }

            @Override
            public void onDialogNegativeClick(@NotNull DialogFragment dialog,@NotNull Object data) {

            }

            @Override
            public void onDismiss(@NotNull DialogFragment dialog,@NotNull Object data) {

            }
        });
    }

    /**
     * Keeps the same room-to-seconds map as shouldShowFocusTip. An empty store starts a new map;
     * existing JSON that fails to parse leaves the store untouched.
     */
    private void saveIntoRoomTime() {
        SpUtil sp = SpUtil.getInstance("isFocusLiverTipDialog");
        String message = sp.getString("intoRoomTime");
        if (TextUtils.isEmpty(message)) {
            HashMap<String,String> sense = new HashMap<>();
                sense.put(roomId,"" + System.currentTimeMillis() / 1000L );
                String jsonString = JsonUtil.toJson(sense);
                SpUtil.getInstance("isFocusLiverTipDialog").putString("intoRoomTime", jsonString);
            LogUtil.debug("FocusLiverTipDialog-->savaIntoTime -- 无数据保存当前进入时间");
        } else {
            HashMap<String,String> sense = JsonUtil.fromJson(message,HashMap.class);
            if (null == sense) {
                return;
            }
            boolean bPush = false;
                // A recent entry for this room, under 24 hours old, is left unchanged. An older
                // one is overwritten with now, and the loop stops at the first match.
                for (Map.Entry<String,String> senses: sense.entrySet()){
                    String key = senses.getKey();
                    String senseMsg = senses.getValue();
                    if (key.equals(roomId)) {
                        bPush = true;
                        if (!isToday(Long.parseLong(senseMsg))) {
                            sense.put(key,"" + System.currentTimeMillis() / 1000L );
                            String jsonString = JsonUtil.toJson(sense);
                            sp.putString("intoRoomTime", jsonString);
                            LogUtil.debug("FocusLiverTipDialog-->savaIntoTime -- 更新当前进入时间");
                        }
                        break;
                    }
                }

            // Adds this room when it had no entry, keeping the entries of other rooms.
            if (!bPush) {
                sense.put(roomId,"" + System.currentTimeMillis() / 1000L );
                String jsonString = JsonUtil.toJson(sense);
                sp.putString("intoRoomTime", jsonString);
                LogUtil.debug("FocusLiverTipDialog-->savaIntoTime -- 增加当前进入时间");
            }
        }
    }

    private void showUpLevelDialog(String nextLevelMsg) {
        String positiveTxt = getString(R.string.dialog_confirm_updata);
        CommonTipDialog.TipBuild tipBuild = new CommonTipDialog.TipBuild();
        // The cancel button is enabled, and only the confirm button has an action.
        tipBuild.isNeedCancelBtn(true)
                .setTittle(getString(R.string.dialog_title_tips))
                .setContent(nextLevelMsg)
                .setPositiveText(positiveTxt)
                .setListener(new BaseDialogFragment.BaseDialogListener() {
                    @Override
                    public void onDialogPositiveClick(@NotNull DialogFragment dialog,@NotNull Object data) {
                        PRouter.navigate(getActivity(), "/userCenter/userLevel");
                    }

                    @Override
                    public void onDialogNegativeClick(@NotNull DialogFragment dialog,@NotNull Object data) {

                    }

                    @Override
                    public void onDismiss(@NotNull DialogFragment dialog,@NotNull Object data) {

                    }
                })
                .build()
                .show(getSupportFM());

    }


    public void openPrivateChat(String uidFromIdentifier) {

        // Closes the gift dialog; the uid argument is not read.
        dismissGiftDialog();
    }



}
