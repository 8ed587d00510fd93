/*
 * Shows a vertically paged, full-screen feed of short videos passed in through the launching
 * Intent, playing only the page in view and showing its author, caption, like count and action
 * buttons over it. Paging callbacks from PagerLayoutManager call showVideoAt, which sets
 * currentBean, and every click handler and view-model observer then acts on that shared bean.
 * Likes, follows, blacklisting and loading more pages are requested from the view model, and its
 * LiveData results return through the observers registered in initData to update the bean, the
 * adapter and the overlay. Sharing renders the QR share view to a JPEG file, and gifting opens a
 * GiftDialog that is kept per video and plays an SVGA animation for confirmed gifts.
 */
package com.dramevik.chat.pages.mian.smallvideo;

import android.animation.Animator;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.core.content.ContextCompat;
import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.opensource.svgaplayer.SVGAImageView;
import com.quararen.idialog.BaseDialogFragment;
import com.dramevik.chat.R;
import com.dramevik.chat.base.act.BaseVmActivity;
import com.dramevik.chat.manager.UserInfoMannager;
import com.dramevik.chat.model.GiftAnimationModel;
import com.dramevik.chat.model.TopSelectBean;
import com.dramevik.chat.model.TopSelectResult;
import com.dramevik.chat.pages.call.room.video.asb.AbsVideoChatActivity;
import com.dramevik.chat.pages.im.PrivateChatActivity;
import com.dramevik.chat.pages.im.chat.GiftDialog;
import com.quararen.peiliao.report.ReportActivity;
import com.galmeto.moudule.user.userhome.anchorinfo.AnchorBitMapShareDialog;
import com.dramevik.chat.pages.user.anchorinfo.AnchorInfoActivity;
import com.dramevik.chat.utils.CommonUtils;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.dramevik.chat.utils.TCUtils;
import com.dramevik.chat.utils.ToastUtils;
import com.dramevik.chat.view.SceneAnimation;
import com.dramevik.chat.view.SmallVideoShareVeiew;
import com.galmeto.imglist.video.common.OnViewPagerListener;
import com.galmeto.imglist.video.common.PagerLayoutManager;
import com.dramevik.chat.view.videolist.SmallVideoView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Screen driven by SmallVideoViewModel; the lifecycle overrides at the bottom only wrap the super
 * calls with NBS tracing hooks.
 */
@NBSInstrumented
public class SmallVideoActivity extends BaseVmActivity<SmallVideoViewModel> {
    private RecyclerView recyclerView;
    private ConstraintLayout containerLayout;
    private ImageView backView;
    private ImageView moreView;
    private ImageView headView;
    private TextView nickView;
    private TextView describeView;
    private ImageView followIconView;
    private ImageView followView;
    private SmallVideoAdapter adapter;
    /**
     * Index of the page last shown by showVideoAt.
     */
    private int currentPosition;
    /**
     * Item whose details fill the overlay; null until showVideoAt first runs, which is why most
     * click cases check it before use.
     */
    private TopSelectBean currentBean;
    private TextView likeCountView;
    private TextView videoChatView;
    private TextView privateChatView;
    private TextView shareButton;
    private TextView rewardView;
    private SVGAImageView svgaImageView;
    private SceneAnimation sceneAnimation;
    private ImageView startView;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Serve the audio service from the application context
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if ("audio" == name) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }

    /**
     * Dispatches every overlay button registered in bindViews by view id; all cases except back,
     * more and share need a current item and do nothing without one.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_small_back:
                finish();
                break;
            case R.id.iv_small_head:
                if(currentBean != null){
                    AnchorInfoActivity.Companion.start(mContext, currentBean.getUid());
                }
                break;
            case R.id.iv_small_follow:
                if(currentBean != null){
                    viewModel.followUser(currentBean.getUid());
                }
                break;
            case R.id.iv_small_more:
                showMorePopup();
                break;
            case R.id.tv_small_private_chat:
                if(currentBean != null){
                    PrivateChatActivity.startPrivateChat(mContext, currentBean.getUid(), true, false, null);
                }
                break;
            case R.id.tv_small_video_chat:
                if(currentBean != null){
                    AbsVideoChatActivity.Companion.start(mContext, currentBean.getUid(), "", true, null);
                }
                break;
            case R.id.tv_small_reward:
                if(currentBean != null){
                    showGiftDialog(currentBean.getNickname(), currentBean.getUid());
                }
                break;
            case R.id.tv_small_pull:
                if(currentBean != null){
                    // The like button toggles: an already liked item sends an unlike, otherwise
                    // the heart animation plays at once, before the like request returns.
                    if (currentBean.isIs_like()) {
                        viewModel.cancelPoint(currentBean.getId());
                    } else {
                        animateFollowIcon(false);
                        viewModel.followTopSelect(currentBean.getUid(), currentBean.getId(), "2");
                    }
                }
                break;
            case R.id.tv_small_share:
                showShareDialog();
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Items passed in by start; also the adapter's first data set, so it is never refetched here.
     */
    private ArrayList<TopSelectBean> videoList;
    private SmallVideoShareVeiew qrShareView;
    /**
     * QR code drawn on the share view; replaced whenever a fetched page carries a new one.
     */
    private String shareCode;
    private View videoControlView;
    /**
     * Id of the last loaded item, sent with each load-more request and replaced by the lastId of
     * each page.
     */
    private String lastVideoId;
    /**
     * Player of the page in view; kept so it can be reset when another page is selected.
     */
    private SmallVideoView currentVideoView;
    /**
     * Page to open at, read from the "index" extra and 0 when absent.
     */
    private int startIndex;

    @Override
    public void initView3() {
        bindViews();
        hideState(ContextCompat.getColor(mContext, R.color.transparent));
        Intent data = getIntent();
        if (data.hasExtra("video_list")) {
            // The list's last id seeds paging, and pageNumber is derived from its size: 25 items
            // give 25 / 10 + 1 = 3, so the first load-more asks for page 4.
            videoList = (ArrayList<TopSelectBean>) data.getSerializableExtra("video_list");
            if (videoList != null) {
                lastVideoId = videoList.get(videoList.size() - 1).getId();
                pageNumber = videoList.size() / 10 + 1;
            }
        }
        if (data.hasExtra("qrcode")) {
            shareCode = data.getStringExtra("qrcode");

            if (!TextUtils.isEmpty(shareCode)) {
                qrShareView.setRqCode(shareCode);
            }
        }
        if (data.hasExtra("index")) {
            startIndex = data.getIntExtra("index", 0);
        }
        // Vertical pager layout so one item fills the screen per swipe and selection callbacks
        // fire per page.
        PagerLayoutManager pagerLayoutManager = new PagerLayoutManager(this, OrientationHelper.VERTICAL);
        adapter = new SmallVideoAdapter(this);
        recyclerView.setLayoutManager(pagerLayoutManager);
        recyclerView.setAnimation(null);
        recyclerView.setAdapter(adapter);

        adapter.setNewData(videoList);
        // Load-more asks for the page after pageNumber; the observer in initData advances
        // pageNumber and lastVideoId when the result arrives.
        adapter.setOnLoadMoreListener(() -> viewModel.fetchSmallVideos(pageNumber + 1, lastVideoId), recyclerView);


        //获取当前滑动的是哪个布局，这里使用findViewById的方式对需要的View进行获取
        pagerLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {

            @Override
            public void onInitComplete(View itemView) {
                // The first laid-out page only starts playing here; onPageSelected handles every
                // later page.
                currentVideoView = itemView.findViewById(R.id.happyVideoPlayer);
                if (currentVideoView != null) {
                    currentVideoView.startPlay();
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom, View itemView) {
                Log.d("onPageRelease", "onPageSelected" + position);
                // The previous player is reset before the new page starts, so only one video plays
                // at a time.
                if (null != currentVideoView) {
                    currentVideoView.resetPlayer();
                }
                if (itemView != null) {
                    // Overlay details are refreshed only when the pager supplies the item view.
                    showVideoAt(position);
                    currentVideoView = itemView.findViewById(R.id.happyVideoPlayer);

                    if (currentVideoView != null) {
                        currentVideoView.startPlay();
                    }

                }

            }

            @Override
            public void onPageRelease(boolean isNext, final int position, View itemView) {
                Log.d("onPageRelease", "onPageRelease" + position);
            }
        });

        // The second call pins the start page to the top edge with no offset, so the pager opens
        // aligned on that page.
        recyclerView.scrollToPosition(startIndex);
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(startIndex, 0);

        // Deferred until after layout so the adapter data and the first page exist when the
        // overlay is filled for the start page.
        recyclerView.post(() -> {
            showVideoAt(startIndex);
            scrolledIndex = startIndex;
        });

        // A double tap only likes, never unlikes: an already liked item is left alone, and the
        // callback always returns true.
        adapter.setDoubleClickCheck(topSelectBean -> {
            if (!topSelectBean.isIs_like()) {
                animateFollowIcon(false);
                viewModel.followTopSelect(topSelectBean.getUid(), topSelectBean.getId(), "2");
            }
            return true;
        });
    }

    /**
     * Looks up every overlay view and sends their clicks to onClick; must run before anything
     * touches these fields, which is why initView3 calls it first.
     */
    private void bindViews() {
        containerLayout = findViewById(R.id.cl_small_video);
        recyclerView = findViewById(R.id.rv_small_video);
        backView = findViewById(R.id.iv_small_back);
        moreView = findViewById(R.id.iv_small_more);
        headView = findViewById(R.id.iv_small_head);
        nickView = findViewById(R.id.tv_small_nick);
        describeView = findViewById(R.id.tv_small_describ);
        followView = findViewById(R.id.iv_small_follow);
        followIconView = findViewById(R.id.iv_follow);
        startView = findViewById(R.id.iv_start);
        likeCountView = findViewById(R.id.tv_small_pull);
        videoChatView = findViewById(R.id.tv_small_video_chat);
        privateChatView = findViewById(R.id.tv_small_private_chat);
        shareButton = findViewById(R.id.tv_small_share);
        rewardView = findViewById(R.id.tv_small_reward);
        qrShareView = findViewById(R.id.small_share_view);
        svgaImageView = findViewById(R.id.animation_view);
        videoControlView = findViewById(R.id.clVideoControl);
        // Users of the special type never see the video chat button; showVideoAt does not change
        // it back.
        if (UserInfoMannager.INSTANCE.isSpecialType()) {
            videoChatView.setVisibility(View.GONE);
        }
        backView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        headView.setOnClickListener(this);
        followView.setOnClickListener(this);
        likeCountView.setOnClickListener(this);
        videoChatView.setOnClickListener(this);
        privateChatView.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        rewardView.setOnClickListener(this);
    }

    /**
     * Shows a report and blacklist menu under the more button; does nothing until an item is
     * shown.
     */
    private void showMorePopup() {
        if (currentBean == null) {
            return;
        }
        View popupView = LayoutInflater.from(this).inflate(R.layout.popupw_report_black_list, null, false);
        int width = TCUtils.dp2px(this, 117);
        int height = TCUtils.dp2px(this, 90);
        // The popup is focusable, and the transparent background with outside touch enabled lets a
        // tap outside close it.
        PopupWindow popupWindow = new PopupWindow(popupView, width, height, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Shifts the popup left by the difference between the button width and the content's
        // measured width, so their right edges line up.
        int offX = this.moreView.getWidth() - popupWindow.getContentView().getMeasuredWidth();
        View reportUserItem = popupView.findViewById(R.id.rlReportUser);
        View addBlackItem = popupView.findViewById(R.id.rlAddBlackList);
        reportUserItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Reporting leaves the popup open; only the blacklist item dismisses it before
                // sending its request.
                ReportActivity.Companion.start(mContext, currentBean.getUid());
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        addBlackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                popupWindow.dismiss();
                addToBlackList();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        PopupWindowCompat.showAsDropDown(popupWindow, this.moreView, offX, 10, Gravity.START);
    }

    private void addToBlackList() {
        viewModel.addToBlack(this.currentBean.getUid());
    }

    /**
     * Renders the QR share view to a bitmap, saves it as temp.jpg at the external storage root and
     * returns that path, or an empty path if any file step throws.
     */
    private String saveShareBitmap() {
        //通过UI控件来获取位图
        qrShareView.setDrawingCacheEnabled(true);
        qrShareView.buildDrawingCache();
        Bitmap screenshot = qrShareView.getDrawingCache();
        //存储位图到磁盘
        ByteArrayOutputStream checkOutputstream = new ByteArrayOutputStream();
        // JPEG at quality 50 keeps the shared image small; the bytes are held in memory before
        // being written.
        screenshot.compress(Bitmap.CompressFormat.JPEG, 50, checkOutputstream);

        File savedFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "temp" + ".jpg");
        try {
            //文件流操作
            savedFile.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(savedFile);
            InputStream pt = new ByteArrayInputStream(checkOutputstream.toByteArray());
            byte[] buffer = new byte[1024 * 100];
            // Copies the encoded bytes to the file in 100 KB chunks until read returns -1.
            for (int len = pt.read(buffer); len != -1; len = pt.read(buffer)) {
                fileOutputStream.write(buffer, 0, len);
            }
            fileOutputStream.close();
        } catch (Exception e) {
            return "";
        }
        // Turning the drawing cache off after a successful save lets the view rebuild it on the
        // next share.
        qrShareView.setDrawingCacheEnabled(false);
        return savedFile.getAbsolutePath();
    }


    private void showShareDialog() {
        AnchorBitMapShareDialog anchorBitMapShareDialog = new AnchorBitMapShareDialog();
        // The dialog asks for the image path through this callback, so the bitmap is rendered and
        // written only when the dialog needs it.
        anchorBitMapShareDialog.shareImgStrFunc = new AnchorBitMapShareDialog.ShareImgStrFunc() {
            @Override
            public String getShareImgStr() {
                return saveShareBitmap();
            }
        };
        anchorBitMapShareDialog.show(getSupportFragmentManager(), "aa");
    }

    /**
     * Plays the like heart in two phases: with false it shows the icon and grows it to alpha 1 and
     * scale 5 over 500 ms, then its end listener starts the true phase, which fades it to alpha 0
     * at scale 2 over 250 ms and hides it.
     */
    private void animateFollowIcon(boolean isGoneAnimation) {
        if (!isGoneAnimation) {
            followIconView.setVisibility(View.VISIBLE);
        }
        //放大
        followIconView.animate().alpha(isGoneAnimation ? 0 : 1).setDuration(isGoneAnimation ? 250 : 500).
                scaleX(isGoneAnimation ? 2 : 5).scaleY(isGoneAnimation ? 2 : 5).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isGoneAnimation) {
                    followIconView.setVisibility(View.GONE);
                } else {
                    animateFollowIcon(true);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void initData() {
        // Appends a fetched page only when the adapter already has items; loadMoreComplete runs
        // for every result, even a null one, so the loading footer is always released.
        viewModel.getSmallVideosResult().observe(this, new Observer<TopSelectResult>() {
            @Override
            public void onChanged(@Nullable TopSelectResult topSelectResult) {
                if (topSelectResult != null && topSelectResult.getData() != null && adapter.getData().size() > 0) {
                    lastVideoId = topSelectResult.getLastId();
                    shareCode = topSelectResult.getShareCode();
                    pageNumber = pageNumber + 1;
                    adapter.addData(topSelectResult.getData());
                    if (!TextUtils.isEmpty(shareCode)) {
                        qrShareView.setRqCode(shareCode);
                    }
                    // Paging stops when a page is empty or its lastId is "0"; for example a page
                    // of 10 items with lastId "0" is still appended, then no further load is asked
                    // for.
                    if (topSelectResult.getData().size() == 0 || "0".equals(lastVideoId)) {
                        adapter.loadMoreEnd(true);
                    }
                }
                adapter.loadMoreComplete();
            }
        });
        viewModel.getCancelPointResult().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String uid) {
                // After an unlike, the shown item, the heart icon and the adapter's copy keyed by
                // the emitted string are all updated so the state survives scrolling back.
                currentBean.setIs_like(false);
                updateLikeIcon(false);
                adapter.updateLikeState(false, uid);
                ToastUtils.show(mContext, R.string.cancel_point_success);
                // The count comes from the item's like_nums as stored, without the formatting
                // showVideoAt applies.
                likeCountView.setText(currentBean.getLike_nums() + "");
            }
        });
        viewModel.getFollowTopSelectResult().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String uid) {
                currentBean.setIs_like(true);
                updateLikeIcon(true);
                adapter.updateLikeState(true, uid);
                ToastUtils.show(mContext, R.string.point_success);
                likeCountView.setText(currentBean.getLike_nums() + "");
            }
        });
        viewModel.getFollowUserResult().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String uid) {
                // A successful follow hides the follow button and updates the adapter's items for
                // that uid.
                currentBean.setIs_follow(true);
                followView.setVisibility(View.GONE);
                adapter.updateFollowState(uid);
            }
        });
        viewModel.getBlackResult().observe(this, aBoolean -> ToastUtils.show(mContext, getString(R.string.tip_add_black_success)));
    }

    /**
     * Entry point: packs the list, start index and QR code into the extras read by initView3.
     */
    public static void start(Context context, ArrayList<TopSelectBean> videoList, String qrCode, int index) {
        Intent intent = new Intent(context.getApplicationContext(), SmallVideoActivity.class);
        intent.putExtra("video_list", videoList);
        intent.putExtra("index", index);
        intent.putExtra("qrcode", qrCode);

        // The activity is started from the application context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }

    private GiftDialog giftDialog;
    /**
     * Id of the video the cached gift dialog was built for.
     */
    private String giftVideoId;

    protected void showGiftDialog(String nick, String toUserId) {
        // Built once per video and then reused. Calls for another video build a new dialog with
        // that video's recipient and video id.
        if (giftDialog == null || !TextUtils.equals(giftVideoId, currentBean.getId())) {
            giftVideoId = currentBean.getId();
            // The second argument 2 and the video id are passed to the dialog with the recipient's
            // uid.
            giftDialog = GiftDialog.Companion.newInstance(toUserId, 2, currentBean.getId());
            giftDialog.setDefaultListener(new BaseDialogFragment.BaseDialogListener() {
                @Override
                public void onCancel(DialogFragment dialogFragment, Object o) {

                }

                @Override
                public void onConfirm(DialogFragment dialogFragment, Object o) {
                    // A confirmed gift plays its animation only when the dialog passes back a
                    // GiftAnimationModel.
                    if (o != null && o instanceof GiftAnimationModel) {
                        playGiftAnimation((GiftAnimationModel) o);
                    }

                }

                @Override
                public void onDismiss(DialogFragment dialogFragment, Object o) {
                }
            });
        }
        giftDialog.show(getSupportFragmentManager());
    }

    /**
     * Picks the filled or outline heart and sets it as the like count's top drawable.
     */
    private void updateLikeIcon(boolean isLike) {
        Drawable hearDraw = null;
        if (isLike) {
            hearDraw = ContextCompat.getDrawable(mContext, R.drawable.ic_small_video_pull_s);
        } else {
            hearDraw = ContextCompat.getDrawable(mContext, R.drawable.ic_small_video_pull_n);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so a 35 dp square is set
        // first or the icon could show at the wrong size.
        hearDraw.setBounds(0, 0, TCUtils.dp2px(mContext, 35), TCUtils.dp2px(mContext, 35));
        likeCountView.setCompoundDrawables(null, hearDraw, null, null);
    }

    private int scrolledIndex = -1;

    /**
     * Makes the item at the given position current and rebuilds the overlay from it; the position
     * must be inside the adapter's data.
     */
    private void showVideoAt(int videoPosition) {

        currentBean = adapter.getData().get(videoPosition);
        currentPosition = videoPosition;
        nickView.setText(currentBean.getNickname());
        describeView.setText(currentBean.getContent());
        likeCountView.setText(CommonUtils.formatNum(currentBean.getLike_nums()));
        startView.setVisibility(View.GONE);
        //是否显示点赞icon
        updateLikeIcon(currentBean.isIs_like());
        // 显示关注icon
        if (currentBean.isIs_follow() || UserInfoMannager.INSTANCE.getUserId().equals(currentBean.getUid())) {
            followView.setVisibility(View.GONE);
        } else {
            followView.setVisibility(View.VISIBLE);
        }

        // Private chat is hidden for the special user type and on the user's own videos; the more
        // menu is hidden only on the user's own videos.
        if (UserInfoMannager.INSTANCE.isSpecialType() || UserInfoMannager.INSTANCE.getUserId().equals(currentBean.getUid())) {
            privateChatView.setVisibility(View.GONE);
        } else {
            privateChatView.setVisibility(View.VISIBLE);
        }
        if (UserInfoMannager.INSTANCE.getUserId().equals(currentBean.getUid())) {
            moreView.setVisibility(View.GONE);
        } else {
            moreView.setVisibility(View.VISIBLE);
        }


        GlideHelper.loadCircleImage(headView, currentBean.getAvatar());
    }

    /**
     * Creates the scene animator on first use and plays only gifts whose cid is "2" in the SVGA
     * view; others are ignored.
     */
    private void playGiftAnimation(GiftAnimationModel model) {
        if (model == null) {
            return;
        }
        if (sceneAnimation == null) {
            sceneAnimation = new SceneAnimation();
        }
        if ("2".equals(model.getCid())) {
            sceneAnimation.playAnimation(mContext, svgaImageView, model);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_small_video;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press for tracing before normal key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, SmallVideoActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Initial values; pageNumber stays 0 unless the Intent supplies a list.
     */
    private int selectedIndex = -1;
    private int pageNumber = 0;

    protected void onCreate(Bundle paramBundle) {
        // Tracing starts before super.onCreate so the base class setup, which calls initView3 and
        // initData, is inside the traced span.
        NBSTraceEngine.startTracing(SmallVideoActivity.class.getName());

        super.onCreate(paramBundle);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SmallVideoActivity.class.getName());

        super.onRestart();

        NBSAppInstrumentation.activityRestartEndIns();
    }

    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SmallVideoActivity.class.getName());

        super.onResume();

        NBSAppInstrumentation.activityResumeEndIns();
    }

    protected void onStart() {
        // The state monitor is told of the start and stop before the super calls run.
        NBSApplicationStateMonitor.getInstance().activityStarted(SmallVideoActivity.class.getName());

        super.onStart();

        NBSAppInstrumentation.activityStartEndIns();
    }

    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SmallVideoActivity.class.getName());

        super.onStop();
    }
}
