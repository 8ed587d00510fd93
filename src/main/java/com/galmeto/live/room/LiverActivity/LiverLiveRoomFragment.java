/*
 * Runs the host's side of a live room. It builds the head and foot views and routes foot-tab and
 * "more" menu taps to dialogs, game panels and the hosting activity. It tracks PK state through
 * the foot view's states 1, 2 and 3, and opens the end-of-live screen. The liveModel, roomInfo,
 * roomId and PK panel fields come from BaseLiveRoomFragment and are shared by all handlers.
 * activityInterface is set in onAttach and must exist before any tap arrives. initView reads
 * liveModel, so room data must already be set before the view is built.
 */
package com.galmeto.live.room.LiverActivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.ext.TimeExtKt;
import com.quararen.prouter.PRouter;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.quararen.ut.SpUtil;
import com.galmeto.base.BaseActivity;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.LiveModel;
import com.galmeto.base.bean.PKLiveAnchorBean;
import com.galmeto.base.bean.ServicePkEndBean;
import com.galmeto.base.bridge.IConversationProvider;
import com.galmeto.base.constants.SPConstant;
import com.galmeto.base.env.EnvironmentConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.utils.TCUtils;
import com.galmeto.im.msg.IMMessage;
import com.galmeto.live.R;
import com.galmeto.live.room.BaseLiveRoomFragment;
import com.galmeto.live.room.MoreDialogFragment;
import com.galmeto.live.room.RoomFragmentViewModel;
import com.galmeto.live.room.bomb.BombFragment;
import com.galmeto.live.room.dialog.CommDialog;
import com.galmeto.live.room.dialog.ThirdShareDialog;
import com.galmeto.live.room.listener.LiverActivityInterface;
import com.galmeto.live.room.pk.PKInterface;
import com.galmeto.live.room.pk.PKSelectDialogFragment;
import com.galmeto.live.room.sanguo.SanguoFragment;
import com.galmeto.live.room.struggle.BaseGameFragment;
import com.galmeto.live.room.struggle.StruggleFragment;
import com.galmeto.live.view.LiveRoomHeadView;
import com.galmeto.live.view.LiverFootView;
import com.tencent.imsdk.TIMUserProfile;

/**
 * 主播直播间
 * */
public class LiverLiveRoomFragment extends BaseLiveRoomFragment<RoomFragmentViewModel> {
    /**
     * contentContainer is the view tree drawn into snapshots. bottomContainer is the layout pushed
     * up while a game panel shows.
     */
    private RelativeLayout contentContainer,headContainer;
    /**
     * Starts false; MoreDialogFragment is given its negation as the current state.
     */
    boolean isAudienceSync=false;
    private LinearLayout bottomContainer;
    /**
     * Obtained by casting the attaching context, so the hosting activity must implement
     * LiverActivityInterface or onAttach throws.
     */
    LiverActivityInterface activityInterface;



    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Fixes the room type to 0, the same value handed to the head view in initView.
        roomType=0;

    }
    /**
     * Starts false; flipped only by onToggleVoice and shown in the More dialog.
     */
    boolean isVoiceEnabled;
    @Override
    protected void initView(View view) {
        super.initView(view);
        contentContainer = view.findViewById(R.id.rlLiverContent);
        headContainer=view.findViewById(R.id.rlHead);
        bottomContainer = view.findViewById(R.id.rcvlayout);
        // Inflated with attachToRoot false and then added by hand, so headView refers to the
        // inflated view itself.
        headView = (LiveRoomHeadView) LayoutInflater.from(getContext()).inflate(R.layout.view_live_head_view, headContainer, false);
        headContainer.addView(headView);
        headView.setRoomType(0);
        liverFootView = view.findViewById(R.id.fvFootTab);
        liverFootView.setGameEnabled(EnvironmentConfig.isOpenGame);
        liverFootView.setFootTabCallListener(new FootTabListener());
        headView.setRoomInfo(liveModel,roomInfo);
        headView.setHeadViewListener(new HeadViewListener());
        // Sharing is hidden for secret rooms.
        liverFootView.setShareEnabled(!liveModel.isSecret());
        // Starts on a software layer; captureContentBitmap sets software again before drawing and
        // hardware afterwards.
        contentContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);


    }

    @Override
    public void isShow(boolean isShow) {
        liverFootView.setShow(isShow);
    }

    @Override
    protected void observeLiveData() {
        super.observeLiveData();
    }



    /**
     * Attaches a newly created game panel. It gives the panel the host uid and room info, plus
     * callbacks that open the chat dialog and move the bottom layout while the panel is visible.
     */
    private void showGameFragment(BaseGameFragment gameFragment, String tag){
        Bundle bundle=new Bundle();
        bundle.putString("auid",liveModel.getHost().getUid());
        bundle.putSerializable("entermodel",roomInfo);
        gameFragment.setArguments(bundle);
        gameFragment.setVisibleCallback(new BaseGameFragment.VisibleCallback() {
            @Override
            public void onSendMessage() {
                showSendMessageDialog(roomId,liveModel.getHost().getUsername(),
                        roomInfo.getIsnowords(),false,1);
            }

            @Override
            public void onShow() {
                ConstraintLayout.LayoutParams layoutParams
                        = (ConstraintLayout.LayoutParams) bottomContainer.getLayoutParams();
                // While a game shows, the bottom layout is lifted 235 dp and the foot bar hides.
                // onHide resets the margin to 0 and shows the foot bar again.
                layoutParams.bottomMargin=TCUtils.dp2pxConvertInt(getContext(),235);
                bottomContainer.setLayoutParams(layoutParams);
                liverFootView.setVisibility(View.GONE);
            }

            @Override
            public void onHide() {
                ConstraintLayout.LayoutParams layoutParams
                        = (ConstraintLayout.LayoutParams) bottomContainer.getLayoutParams();
                layoutParams.bottomMargin=0;
                bottomContainer.setLayoutParams(layoutParams);
                liverFootView.setVisibility(View.VISIBLE);
            }
        });
        addGameFragment(gameFragment,tag, R.id.contentFrame);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activityInterface=(LiverActivityInterface)context;
    }


    public void onImMessage(IMMessage message) {

    }

    public void onGameChanged(int gameType) {

    }

    public void onImMessageSent(IMMessage message) {

    }

    /**
     * Clears the conversation service's listener and releases the head view. Any attached PK panel
     * ends its PK while the view still exists, and only then does super tear the view down.
     */
    @Override
    public void onDestroyView() {
        ((IConversationProvider) PRouter.getService("/message/conversation_fragment")).setMessageListener(null);
        headView.release();
        if (pkControlFragment != null && pkControlFragment.isAdded()) {
            pkControlFragment.endPk();
        }
        super.onDestroyView();

    }

    public void openPrivateChat(String roomId) {

    }

    public String onSetupDone() {
        // Returns an empty string when the head view was never built.
        return headView != null ? headView.getDisplayText() : "";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Room info is reloaded on every resume, but only while the fragment is attached.
        if (isAdded())
            viewModel.loadRoomInfo(roomId);
    }

    /**
     * Also serves as the PKInterface handed to the PK select dialog, so a chosen anchor comes back
     * through onPkAnchorSelected.
     */
    class FootTabListener implements LiverFootView.FootTabCallListener, PKInterface {

        @Override
        public void onGameTabClicked() {
            // The stored "whichgame" value picks the panel: missing or 0 is sanguo, 1 struggle, 2
            // bomb; any other value opens nothing.
            int whichGame = SpUtil.get(SPConstant.AppConfig.INSTANCE.getSpName()).getInt("whichgame",0);
            if(whichGame==0){
                showGame(sanguoFragment,"sanguoFragment");
            }else if(whichGame==1){
                showGame(struggleFragment,"struggleFragment");
            }else if(whichGame==2){
                showGame(bombFragment,"bombFragment");
            }
        }

        @Override
        public void onChatTabClicked() {
            showSendMessageDialog(roomId,liveModel.getHost().getUsername(),roomInfo.getIsnowords(),
                    false,1);
        }

        @Override
        public void onRefreshTabClicked() {
            showPrivateChat();
        }

        @Override
        public void onMoreTabClicked() {
            MoreDialogFragment f = MoreDialogFragment.newInstance();
            f.setState(!isAudienceSync, isVoiceEnabled);
            f.setListener(moreFunctionListener);
            f.show(getFragmentManager());
        }

        @Override
        public void onPkStopClicked() {
            activityInterface.closePkVideo();
        }

        /**
         * Asks for confirmation first; the PK panel ends the PK only when OK is pressed.
         */
        @Override
        public void onPkEndClicked() {
            CommDialog commDialog=new CommDialog();
            commDialog.showDialog(getActivity(), "提示", "是否确认结束PK", false, R.color.color_ff4444, getString(R.string.dialog_btn_confirm), getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
                @Override
                public void onOK() {
                    pkControlFragment.endPk();
                }

                @Override
                public void onCancel() {

                }
            });
        }

        @Override
        public void onPkInviteClicked() {
            // Ignores the tap while a select dialog is already resumed. It refuses with a toast
            // while a PK is running; otherwise it opens a new dialog reporting back to this
            // listener.
            if (pkSelectDialog != null && pkSelectDialog.isResumed())
                return;
            if(isPkResumed()){
                ToastUtil.show(AppCache.getContext(), "当前正在PK");
                return;
            }
            pkSelectDialog = new PKSelectDialogFragment();
            pkSelectDialog.setPkInterface(this);
            pkSelectDialog.show(getFragmentManager());
        }

        @Override
        public void onPkAnchorSelected(PKLiveAnchorBean pkAnchorBean) {
            // The selected anchor goes to the activity, which sends the PK request.
            activityInterface.sendPkRequest(pkAnchorBean);
        }

        /**
         * Kept so a second tap can see whether the dialog is still on screen.
         */
        PKSelectDialogFragment pkSelectDialog;

    }

    /**
     * Handles the entries of the More dialog; a single instance is shared by every dialog opened
     * from the foot bar.
     */
    class MoreFunction implements MoreDialogFragment.Listener {

        @Override
        public void onVideoQualityClicked(View view) {
            VideoQualityDialog f = VideoQualityDialog.Companion.newInstance();
            f.show(getFragmentManager());
        }

        @Override
        public void onShareClicked() {
            ThirdShareDialog dialog = new ThirdShareDialog((BaseActivity) getActivity(), liveModel);
            dialog.setShareInfo(shareListener, isBusy, isShown);
            dialog.showDialog();
        }

        @Override
        public void onChooseGameClicked() {
            ChooseGameDialog f = ChooseGameDialog.Companion.newInstance();
            f.show(getFragmentManager());
        }

        @Override
        public void onLiveEnd() {
            activityInterface.onCloseRoom();
        }

        @Override
        public void onInviteClicked() {
            showGiftDialog(true,liveModel.getHost().getUid(),liveModel.getHost().getUsername(),liveModel.getHost().getAvatar());
        }

        @Override
        public void onToggleVoice() {
            // Flips the flag first and then reports the new value to the activity.
            isVoiceEnabled = !isVoiceEnabled;
            activityInterface.onOptionChanged(isVoiceEnabled);
        }

        @Override
        public void onToggleAudienceSync() {
            // The toast is chosen after the flip: false shows the contrary tip and true shows the
            // sync tip. The new value then goes to the activity.
            isAudienceSync=!isAudienceSync;
            if (!isAudienceSync) {
                ToastUtil.show(mContext, getString(R.string.tips_audience_contrary));
            } else {
                ToastUtil.show(mContext, getString(R.string.tips_audience_sync));

            }
            activityInterface.onMirrorChanged(isAudienceSync);
        }

        @Override
        public void onCaptureClicked(ImageView view) {
            updateAdapters(view);
        }
    }

    MoreFunction moreFunctionListener = new MoreFunction();

    /** A picture of the room now: the camera's frame under the room's views, shown in view. */
    private void updateAdapters(ImageView view) {
        ((LiverLiveRoomActivity) getActivity()).setSnapshotListener(bmp -> view.setImageBitmap(captureContentBitmap(bmp)));
    }

    public void showRedpackDialog() {
        // Acts only while a PK is running, by resuming it.
        if (isPkResumed())
            resumePk();
    }

    public long refreshPeopleCount() {
        // Sums the IM group member count set through setMemberCount and joinCount.
        return audienceCount + joinCount;
    }

    /** When the live started, for its length at the end. */
    private final long startedAt = System.currentTimeMillis();

    /** 1 a plain live, 2 a PK. */
    private int liveMode = 1;

    public void setLiveMode(int liveMode) {
        this.liveMode = liveMode;
    }

    /** The members in the room's IM group. */
    public void setMemberCount(int count) {
        // Overwrites audienceCount, so with count 40 and joinCount 3, refreshPeopleCount returns
        // 43.
        audienceCount = count;
    }

    /** The PK with peerId began: its panel shows and the foot offers to end it. */
    public void startPk(String roomId, String peerId, boolean isHost, boolean openVideo, boolean openAudio, PKShowListener listener) {
        // Only roomId and listener reach showPkControl; the second id and the three flags are
        // fixed values. Foot state 2 offers the end-PK control.
        showPkControl(roomId, "", false, true, true, listener);
        liverFootView.setState(2);
    }

    /** The PK stopped (it could not start or it ended): its panel goes. */
    public void stopPk(String reason, int type, int abnormal) {
        if (pkControlFragment != null && pkControlFragment.isAdded()) {
            // Hands reason and abnormal to the panel with the type fixed at 2, then returns the
            // room to plain mode and foot state 1.
            pkControlFragment.notifyResult(reason, 2, abnormal);
        }
        liveMode = 1;
        liverFootView.setState(1);
    }

    /** The live ended: the host sees its summary, the end-of-live screen opened by its route. */
    public void closeLive() {
        // The live length is whole seconds since startedAt: a start 125000 ms ago gives 125, which
        // toTimeCount formats. totalCount travels as a string.
        Postcard postcard = ARouter.getInstance().build("/liveroom/EndLiveActivity")
                .withParcelable("liveModel", liveModel)
                .withString("watchCount", String.valueOf(totalCount))
                .withString("liveSpanTime", TimeExtKt.toTimeCount((int) ((System.currentTimeMillis() - startedAt) / 1000)));
        PRouter.navigate(getActivity(), postcard, null);
    }




    /**
     * Stores roomId under "roomId" in the arguments for the base class to read.
     */
    public static LiverLiveRoomFragment newInstance(String roomId) {
        LiverLiveRoomFragment LiveRoomFragment = new LiverLiveRoomFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        LiveRoomFragment.setArguments(bundle);
        return LiveRoomFragment;
    }

    /**
     * Forwards a group system message; nothing happens until roomMessageProcess exists.
     */
    public void sendRoomMessage(String what, String data) {
        if (roomMessageProcess!=null){
            roomMessageProcess.dispatchGroupSystemMsg(what,data);
        }
    }


    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_liver_room;
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        super.setViewData(savedInstanceState);
        // Enters the room only after the base class has bound its view data.
        enterRoom();
    }

    @Override
    public View getGiftView() {
        return liverFootView.roomView;
    }

    public void dispatchRoomMessage(String what,String data){
        if (roomMessageProcess!=null){
            roomMessageProcess.dispatchGroupSystemMsg(what,data);
        }
    }

    public void setFootState(int type) {
        if (liverFootView != null) {
            // Tolerates calls before the foot view is found.
            liverFootView.setState(type);
        }
    }

    @Override
    public void setRoomData(LiveModel model, EntenModel enterModel) {
        super.setRoomData(model, enterModel);
    }

    public void dispatchUserMessage(int type, String message, TIMUserProfile profile, String extra) {
        if (roomMessageProcess!=null){
            roomMessageProcess.dispatchRoomGroupMsg(type,message,profile,extra);
        }
    }

    /**
     * When the panel field is null and a fragment manager exists, the tag decides which field gets
     * a new panel. That panel goes through showGameFragment, which adds the show/hide callbacks;
     * an unknown tag creates nothing.
     */
    private void showGame(BaseGameFragment shownFragment, String s) {
        if(getFragmentManager()!=null && shownFragment==null){
            switch (s){
                case "sanguoFragment":
                    sanguoFragment = new SanguoFragment();
                    shownFragment=sanguoFragment;
                    showGameFragment(shownFragment, s);
                    break;
                case "struggleFragment":
                    struggleFragment = new StruggleFragment();
                    shownFragment=struggleFragment;
                    showGameFragment(shownFragment, s);
                    break;
                case "bombFragment":
                    bombFragment = new BombFragment();
                    shownFragment=bombFragment;
                    showGameFragment(shownFragment, s);
                    break;
            }
        } else {
            // A panel that was created earlier is re-added without setting its callback again.
            addGameFragment(shownFragment,s, R.id.contentFrame);
        }

    }

    /**
     * Skips panels that are already added. The commit is run at once with
     * executePendingTransactions, so SanguoFragment is attached before its refresh is called.
     */
    private void addGameFragment(BaseGameFragment gameFragment, String s, int frameId) {
        if (gameFragment.isAdded())
            return;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Bundle bundle=new Bundle();
        bundle.putString("auid",liveModel.getHost().getUid());
        bundle.putSerializable("entermodel",roomInfo);
        gameFragment.setArguments(bundle);
        transaction.add(frameId, gameFragment, s).show(gameFragment);
        transaction.commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();
        if(gameFragment instanceof SanguoFragment){
            gameFragment.refresh();
        }
    }

    /**
     * Makes a transparent ARGB_8888 bitmap the size of the container and draws the container's
     * views onto it. It returns the container to a hardware layer, then merges so the views lie
     * over the camera frame.
     */
    private Bitmap captureContentBitmap(Bitmap drawBitmap) {
        contentContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        contentContainer.isHardwareAccelerated();
        Bitmap bitmap = Bitmap.createBitmap(contentContainer.getWidth(), contentContainer.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Color 0 is fully transparent, so only pixels the views draw end up opaque.
        canvas.drawColor(0);
        canvas.drawBitmap(drawBitmap,contentContainer.getWidth(), contentContainer.getHeight(), null);
        contentContainer.draw(canvas);
        contentContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        return mergeBitmaps(drawBitmap,bitmap);

    }

    /**
     * Returns null if either bitmap is null or recycled. Otherwise it copies the background into a
     * mutable ARGB_8888 bitmap and stretches the whole overlay onto it. With a 720x1280 background
     * and a 1080x1920 overlay, the overlay is scaled by two thirds.
     */
    private Bitmap mergeBitmaps(Bitmap background, Bitmap overlay) {
        // 检查背景图像和覆盖图像是否有效
        if (background == null || background.isRecycled() || overlay == null || overlay.isRecycled()) {
            // 处理无效的图像
            return null;
        }

        // 获取背景图像的宽度和高度
        int backgroundWidth = background.getWidth();
        int backgroundHeight = background.getHeight();

        // 获取覆盖图像的宽度和高度
        int overlayWidth = overlay.getWidth();
        int overlayHeight = overlay.getHeight();

        // 创建一个Bitmap用于合并图像
        Bitmap mergedBitmap = background.copy(Bitmap.Config.ARGB_8888, true);
        // Drawing goes onto the copy, so the background passed in is left unchanged.
        Canvas canvas = new Canvas(mergedBitmap);

        // 创建一个Rect表示目标绘制区域
        Rect destRect = new Rect(0, 0, backgroundWidth, backgroundHeight);

        // 创建一个Rect表示源图像区域
        Rect srcRect = new Rect(0, 0, overlayWidth, overlayHeight);

        // 绘制覆盖图像在背景图像的位置上
        canvas.drawBitmap(overlay, srcRect, destRect, null);

        return mergedBitmap;
    }

    /**
     * Ignores the event when no PK panel exists. After the panel handles the result, the foot
     * shows state 3 if the event's suid is the current user's uid, and state 2 otherwise.
     */
    public void onPkEnd(ServicePkEndBean servicePkEndBean) {
        if (pkControlFragment == null)
            return;
        pkControlFragment.handlePkEnd(servicePkEndBean);
        if (servicePkEndBean.getData().getSuid().equals(UserInfoManager.INSTANCE.getUserInfo().getUid())) {
            liverFootView.setState(3);
        } else {
            liverFootView.setState(2);
        }
    }

}
