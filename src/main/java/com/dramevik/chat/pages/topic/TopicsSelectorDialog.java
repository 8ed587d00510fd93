/*
 * Dialog fragment for drawing a random topic: a list spins through the topics, stops on the one
 * the server picks, then shows its text and passes it to a listener. init reads the ids from the
 * arguments, binds the views and starts separate loads for the topic list, the rules and today's
 * free count. A start press with free draws left, or the pay action in the no-free-count dialog,
 * disables start, spins the list and calls selectTopic. Its response reaches scrollToTopic, which
 * after a delay clears the scrolling flag and re-enables start. leftCount, topics and the start
 * button's enabled state are shared across these callbacks.
 */
package com.dramevik.chat.pages.topic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.quararen.idialog.BaseDialogFragment;
import com.quararen.idialog.gravity.GravityEnum;
import com.quararen.logger.LogUtil;
import com.dramevik.chat.R;
import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.ext.WebpControllerKt;
import com.dramevik.chat.http.HttpAction;
import com.dramevik.chat.http.HttpMonitor;
import com.dramevik.chat.http.HttpUtilsKt;
import com.dramevik.chat.http.HttpVmMonitor;
import com.dramevik.chat.manager.UserInfoMannager;
import com.dramevik.chat.model.TopicCountModel;
import com.dramevik.chat.model.TopicModel;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.web.WebActivity;
import com.dramevik.chat.pages.user.mine.MineVipActivity;
import com.dramevik.chat.utils.ChannelUtils;
import com.dramevik.chat.utils.TCUtils;
import com.dramevik.chat.utils.ToastUtils;
import com.dramevik.chat.view.CommonItemDecoration;
import com.dramevik.chat.view.JackpotLinearLayoutManger;
import com.dramevik.chat.view.JackpotRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TopicsSelectorDialog extends BaseDialogFragment {
    private TextView startButton;
    private ImageView closeButton;
    private JackpotRecyclerView topicList;
    private TextView freeCountView;
    private SimpleDraweeView topicImage;


    public interface TopicListener {
        void onTopicSelected(String content);
    }

    private Context context;
    /**
     * Receives the chosen topic's text from scrollToTopic; this class never assigns it, so the
     * caller sets it after creation.
     */
    public TopicsSelectorDialog.TopicListener listener;
    private JackpotLinearLayoutManger layoutManager;
    private TopicRuleDialog ruleDialog;
    private TopicContentDialog contentDialog;
    private TopicModel selectedTopic;
    private String liverId;
    private String viewerId;
    private String flagId;
    private boolean isLiver;

    /**
     * Free draws remaining, set from the count load, the select response or the shown topic; it
     * stays 0 until one arrives, so an early start press opens the no-free-count dialog.
     */
    private int leftCount;
    /**
     * Created on first need and reused; dismissChildDialogs does not close it.
     */
    private NoFreeCountDialog noFreeCountDialog;

    @Override
    public int getViewLayoutId() {
        return R.layout.dialog_topic_selector;
    }

    @Override
    public void createViewModelAndObserveLiveData() {

    }

    private TopicAdapter adapter;
    private List<TopicModel> topics;
    private List<String> rules;

    /**
     * Height of the list's visible area minus padding, measured once after layout in init.
     */
    private int visibleHeight;
    private int padding;

    /**
     * Fetches today's remaining free draws and writes both leftCount and the count label.
     */
    private void loadFreeCount() {
        HttpAction.getInstance().fetchWbCallback(new HttpMonitor<TopicCountModel>(this, TopicCountModel.class, model -> {
            leftCount = model.getLeftNums();
            freeCountView.setText(String.format(context.getString(R.string.today_free_count), "" + leftCount));
            return null;
        }, null, null, null));
    }

    private void selectTopic() {
        // The first argument is "2" for a special-type user and "1" otherwise, the same rule the
        // topic and rule loads use. The fourth is "0" for the liver or while free draws remain,
        // and "1" otherwise, the case reached through the pay action.
        HttpAction.getInstance().fetchUserTypeFlag(UserInfoMannager.INSTANCE.isSpecialType() ? "2" : "1",
                viewerId,
                liverId,
                isLiver ? "0" : leftCount > 0 ? "0" : "1",
                flagId,
                new HttpMonitor<TopicModel>(this, TopicModel.class, topic -> {
                    selectedTopic = topic;
                    leftCount = selectedTopic.getLeftNums();
                    // Waits 2 s so the list keeps spinning before it is stopped on the chosen
                    // topic.
                    topicList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToTopic(topic);
                        }
                    }, 2000L);

                    return null;
                }, map -> {
                    HttpUtilsKt.handleHttpError(context, map);
                    dismiss();
                    return null;
                }, null, null));
    }

    @SuppressLint("CheckResult")
    private void loadTopics() {
        // Start stays disabled until the request finishes, so a draw cannot begin while the list
        // is still loading.
        startButton.setEnabled(false);
        // The request runs on an I/O thread, and results arrive on the main thread where the views
        // are updated.
        HttpAction.getInstance().fetchTopics(UserInfoMannager.INSTANCE.isSpecialType() ? "2" : "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<TopicModel>>() {
                    @Override
                    public void accept(List<TopicModel> list) throws Exception {
                        topics = list;
                        adapter.setTopics(topics);
                        startButton.setEnabled(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Re-enabled on error too, so the button is not stuck. topics may still be
                        // null then, and scrollToTopic only stops the list.
                        startButton.setEnabled(true);
                        if (!(TextUtils.isEmpty(throwable.getMessage())))
                            ToastUtils.showToast(context, throwable.getMessage());
                    }
                });
    }

    private void loadRules() {
        HttpAction.getInstance().fetchUserType(UserInfoMannager.INSTANCE.isSpecialType() ? "2" : "1",
                new HttpMonitor<List<String>>(this, HttpVmMonitor.Companion.listType(String.class), strings -> {
                    rules = strings;
                    return null;
                }, null, null, null));
    }

    private void initImage() {
        // Plays the animated WebP bundled in the app's assets as the header image.
        topicImage.setController(WebpControllerKt.buildWebpController(Uri.parse("asset:///webp/ic_topic_selector.webp")));
    }

    /**
     * Pay repeats the start button's draw steps even with no free draws left, so selectTopic sends
     * "1" as its fourth argument unless the user is the liver.
     */
    private void showNoFreeCountDialog() {
        if (noFreeCountDialog == null) {
            noFreeCountDialog = new NoFreeCountDialog(context, new NoFreeCountDialog.freeCountListener() {
                @Override
                public void onPayClick() {
                    startButton.setEnabled(false);
                    layoutManager.setScrolling(true);
                    // Targets the far end of the endless list so it keeps moving until
                    // scrollToTopic stops it.
                    topicList.smoothScrollToPosition(Integer.MAX_VALUE);
                    selectTopic();
                }

                @Override
                public void onUpgradeClick() {
                    // Opens the VIP page in the in-app web view, with the user id, on web-VIP
                    // channels, and the native VIP screen otherwise.
                    if (ChannelUtils.isWebVipChannel()) {
                        WebTransportModel webTransportModel = new WebTransportModel();
                        webTransportModel.url = AppConfig.vipUrl;
                        webTransportModel.uid = UserInfoMannager.INSTANCE.getUserId();
                        WebActivity.startWebActivity(context, webTransportModel);
                    } else {
                        MineVipActivity.start(context);
                    }
                }
            });
        }
        noFreeCountDialog.showSafely();
    }

    @Override
    public void init() {
        LogUtil.log("devtester on init");
        context = getContext();
        // getArguments is used without a null check, so the fragment needs a bundle such as the
        // one newInstance sets; each key is read only when present.
        Bundle bundle = getArguments();
        if (bundle.containsKey("liver_id")) {
            liverId = bundle.getString("liver_id");
        }
        if (bundle.containsKey("viewer_id")) {
            viewerId = bundle.getString("viewer_id");
        }
        if (bundle.containsKey("flag_id")) {
            flagId = bundle.getString("flag_id");
        }
        if (bundle.containsKey("is_liver")) {
            isLiver = bundle.getBoolean("is_liver");
        }

        // newInstance never puts this key; whatever is read here is replaced once loadTopics
        // succeeds.
        if (bundle.containsKey("topics")) {
            topics = (ArrayList<TopicModel>) bundle.getSerializable("topics");
        }

        topicImage = getView().findViewById(R.id.sdv_topic);
        startButton = getView().findViewById(R.id.tv_topic_start);
        freeCountView = getView().findViewById(R.id.tv_topic_free_count);
        topicList = getView().findViewById(R.id.rv_topic);
        closeButton = getView().findViewById(R.id.iv_topic_close);
        setCancelable(true);
        applyGravityStyle(GravityEnum.Center);
        initImage();
        adapter = new TopicAdapter(context);
        layoutManager = new JackpotLinearLayoutManger(context);
        layoutManager.setSpeedRatio(0.8f);
        topicList.setLayoutManager(layoutManager);
        topicList.setAdapter(adapter);
        // Starts with the scrolling flag off; it is turned on when a draw begins and turned off
        // again in scrollToTopic's delayed step.
        layoutManager.setScrolling(false);
        topicList.addItemDecoration(new CommonItemDecoration(0, 8));
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Selection is requested before the spin begins; its result is only applied 2 s
                // later, when the list is already moving.
                if (leftCount > 0) {
                    startButton.setEnabled(false);
                    selectTopic();
                    layoutManager.setScrolling(true);
                    // Same far-end target as the pay path.
                    topicList.smoothScrollToPosition(Integer.MAX_VALUE);
                } else {
                    showNoFreeCountDialog();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        freeCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Created on demand and dropped by dismissChildDialogs, so a later click can build
                // a new one.
                if (ruleDialog == null) {
                    ruleDialog = new TopicRuleDialog(context);
                }
                ruleDialog.showRules(rules);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        padding = TCUtils.dip2px(context, 22);
        // Posting defers the measurement until the list has been laid out, so its global visible
        // rect has a real size.
        topicList.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                topicList.getGlobalVisibleRect(rect);
                visibleHeight = rect.bottom - rect.top - padding;
            }
        });
        // The three loads run independently and may finish in any order.
        loadTopics();
        loadRules();
        loadFreeCount();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops any spin in progress so it does not outlive the dialog.
        topicList.stopScroll();
        dismissChildDialogs();
    }

    /**
     * A child is dismissed and released only when it is showing; one that is already closed keeps
     * its reference and is reused.
     */
    public void dismissChildDialogs() {
        if (ruleDialog != null && ruleDialog.isShowing()) {
            ruleDialog.dismiss();
            ruleDialog = null;
        }
        if (contentDialog != null && contentDialog.isShowing()) {
            contentDialog.dismiss();
            contentDialog = null;
        }
    }

    /**
     * Stops the list on the chosen topic, updates the free count, then after 1 s shows the content
     * and notifies the listener. A null topic makes it return without any change; with an
     * unloaded topic list the list just stops.
     */
    public void scrollToTopic(TopicModel topic) {
        if (topic == null) {
            return;
        }
        topicList.stopScroll();
        int size = topics == null ? 0 : topics.size();
        for (int i = 0; i < size; i++) {
            // Matching is by id; the first list entry with the chosen id wins.
            if (topic.getId().equals(topics.get(i).getId())) {
                // Same topic in the next round of the endless list
                int aimPosition = (layoutManager.findFirstVisibleItemPosition() / size + 1) * size + i;
                adapter.setSelectedPosition(aimPosition);
                // The list is moved to one past the highlighted row; the scrollToPosition right
                // after jumps there instead of waiting for the smooth scroll.
                topicList.smoothScrollToPosition(aimPosition + 1);
                topicList.scrollToPosition(aimPosition + 1);
                break;
            }
        }
        if (contentDialog == null) {
            contentDialog = new TopicContentDialog(context);
        }
        // The count from the selected topic replaces the one from loadFreeCount.
        leftCount = topic.getLeftNums();
        freeCountView.setText(String.format(context.getString(R.string.today_free_count), topic.getLeftNums() + ""));
        topicList.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A Dialog needs a live activity window, so the content is skipped once the
                // activity is gone or finishing; the listener is still notified.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    contentDialog.showContent(topic.getContents());

                }
                if (listener != null) {
                    listener.onTopicSelected(topic.getContents());
                }
                // Clearing the flag and re-enabling start last ends the draw, so a new draw can
                // begin only after this delay.
                layoutManager.setScrolling(false);
                startButton.setEnabled(true);
            }
        }, 1000L);
    }

    /**
     * The string keys here must match those read in init.
     */
    public static TopicsSelectorDialog newInstance(String liver_id, String viewer_id, String flagId, boolean isLiver) {
        TopicsSelectorDialog dialog = new TopicsSelectorDialog();
        Bundle bundle = new Bundle();
        bundle.putString("liver_id", liver_id);
        bundle.putString("viewer_id", viewer_id);
        bundle.putString("flag_id", flagId);
        bundle.putBoolean("is_liver", isLiver);
        dialog.setArguments(bundle);

        return dialog;
    }
}
