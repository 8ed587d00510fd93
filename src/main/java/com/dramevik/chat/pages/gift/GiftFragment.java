/*
 * Shows a gift panel: a ViewPager of four-column grid pages holding the gifts of category "6" from
 * the shared App.giftModels cache, a dot indicator, the user's coin balance, and send and recharge
 * buttons. onCreateView fills giftList from the cache, requests the balance and builds the pages,
 * while onResume fetches the gift list only when the cache is empty, and that fetch builds the
 * pages if the panel is still empty. Tapping a grid item stores selectedGiftId and selectedGift,
 * and the send button passes them to the setGiftListener, which also hears when the panel is shown
 * and dismissed. The balance travels from the network callback to the views as handler message
 * 293, and updateCoins writes it back to UserInfoMannager. Dismissing hides the fragment instead
 * of removing it, so onHiddenChanged refreshes the balance each time it is shown again.
 */
package com.dramevik.chat.pages.gift;

import android.os.Bundle;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.quararen.ut.ViewUtil;
import com.dramevik.chat.R;
import com.dramevik.chat.application.App;
import com.dramevik.chat.application.AppConfig;
import com.dramevik.chat.base.fragment.BaseLazyFragment;
import com.dramevik.chat.http.HttpAction;
import com.dramevik.chat.http.HttpFunction;
import com.dramevik.chat.manager.UserInfoMannager;
import com.dramevik.chat.model.GiftModel2;
import com.galmeto.base.bean.WebTransportModel;
import com.galmeto.base.web.WebActivity;
import com.dramevik.chat.pages.adapter.GiftViewAdapter;
import com.dramevik.chat.pages.adapter.ViewPagerAdapter;
import com.quararen.json.JsonUtil;
import com.dramevik.chat.utils.ToastUtils;
import com.dramevik.chat.view.MarqueTextView;
import com.will.web.handle.HttpBusinessCallback;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 送礼物fragment
 */
@NBSInstrumented
public class GiftFragment extends BaseLazyFragment {
    @BindView(R.id.onClickOut)
    View onClickOut;
    @BindView(R.id.giftContent)
    MarqueTextView giftContent;//礼物文案
    @BindView(R.id.strCoins)//金额
            TextView strCoins;
    @BindView(R.id.btnRecharge)
    LinearLayout btnRecharge;//充值按钮
    @BindView(R.id.btnSendGift)
    TextView btnSendGift;//送礼按钮
    @BindView(R.id.mPager)
    ViewPager mPager;//viewPager
    @BindView(R.id.mLlDot)
    LinearLayout mLlDot;//装载小圆点的LinearLayout
    /**
     * Equals ceil(giftList.size() / pageSize) after setupGiftPages, and is also the number of dots
     * setupDots adds.
     */
    private int pageCount; //总的页数
    private List<RecyclerView> pageViews;//RecyclerView作为ViewPager的子view
    private ArrayList<GiftModel2.DataBean.GrabsBean> giftList = new ArrayList<>();
    /**
     * The grid column count is fixed at 4 in setupGiftPages, so this value alone decides how
     * giftList is sliced into pages.
     */
    private int pageSize = 8;// 设置一个网格显示两行,一行4个
    /**
     * Index of the dot currently drawn as selected; onPageSelected uses it to find the old dot and
     * then replaces it.
     */
    private int currentPage = 0;//当前页
    private String adminUid;
    /**
     * Guards the adapter's item callback: that callback runs only while this is false and sets it
     * to true, and the grid's item click listener sets it back to false.
     */
    private boolean isSelecting = false;//正在选择礼物
    /**
     * "-1" means nothing is chosen yet; the send button checks for it before calling the listener.
     */
    private String selectedGiftId = "-1";//选择的礼物ID
    private GiftModel2.DataBean.GrabsBean selectedGift;//选择的礼物详情
    /**
     * May be null; every use checks for null first, so it must be set before onCreateView to
     * receive the first onShow.
     */
    private setGiftListener giftListener;//点击监听

    public void setGiftListener(setGiftListener giftListener) {
        this.giftListener = giftListener;
    }

    /**
     * Requests the current user's gift list; on a parsed model with a success code it replaces the
     * contents of App.giftModels and App.multiLick, each only when that list is non-null.
     */
    private void loadGiftList() {

        HttpAction.getInstance().getGiftList(AppConfig.GIFT_LIST_URL, UserInfoMannager.INSTANCE.getUserId(), new HttpBusinessCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // model is null when parsing fails, and the check below then skips all updates.
                GiftModel2 model = JsonUtil.getInstance().fromJson(s, GiftModel2.class);
                if (model != null && HttpFunction.isSuccess(model.getCode())) {
                    if (App.giftModels != null) {
                        App.giftModels.clear();
                        App.giftModels.addAll(model.getData().getGrabs());
                    }
                    if (App.multiLick != null) {
                        App.multiLick.clear();
                        // "1" is always placed first, so a server list of 5 and 10 becomes 1, 5,
                        // 10.
                        App.multiLick.add(0, "1");
                        App.multiLick.addAll(model.getData().getMultiLick());
                    }
                    // A panel opened while the cache was empty builds its pages now.
                    if (mPager != null && giftList.isEmpty()) {
                        fillGiftList();
                        setupGiftPages();
                    }
                }
            }
        });
    }

    /** Fills giftList anew from the shared cache, keeping only models whose category equals "6". */
    private void fillGiftList() {
        // Clearing first means repeated calls never duplicate entries.
        giftList.clear();
        if (!App.giftModels.isEmpty()) {
            for (GiftModel2.DataBean.GrabsBean model : App.giftModels) {
                // Models with a null category are skipped instead of throwing.
                if (model.getCategory() != null && model.getCategory().equals("6")) {//礼物列表
                    giftList.add(model);
                }
            }
        }
    }

    /**
     * 初始化礼物的页面
     */
    private void setupGiftPages() {
        // With no activity attached nothing is built, and pageCount keeps its old value.
        if (getActivity() != null) {
            // For example, 19 gifts give ceil(2.375) = 3 pages, and 0 gifts give 0 pages, no dots
            // and an empty pager.
            pageCount = (int) Math.ceil(giftList.size() * 1.0 / pageSize);
            setupDots();//初始化dots
            pageViews = new ArrayList<>();
            LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
            for (int i = 0; i < pageCount; i++) {
                // Inflated with mPager as parent only for layout params; ViewPagerAdapter receives
                // the view later.
                final RecyclerView pageView = (RecyclerView) mLayoutInflater.inflate(R.layout.gridview, mPager, false);
                final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
                // A full page of 8 unless this is the last page; for 19 gifts, page 2 checks 19 >
                // 24, which is false, so it holds 19 - 16 = 3.
                int page_size = giftList.size() > (i + 1) * pageSize ? pageSize : giftList.size() - pageSize * i;
                pageView.setLayoutManager(layoutManager);
                // A view backed by giftList covering indexes [8i, 8i + page_size), for example 16
                // to 18 on page 2 of 19 gifts.
                List<GiftModel2.DataBean.GrabsBean> models = giftList.subList(pageSize * i, page_size + pageSize * i);
                final GiftViewAdapter adapter = new GiftViewAdapter(getContext(), R.layout.item_gridview, models, i, pageSize, new GiftViewAdapter.OnClickItemListener() {
                    @Override
                    public void onItemClick(String giftId, GiftModel2.DataBean.GrabsBean model) {

                        if (!isSelecting) {
                            isSelecting = true;
                            // Shows the gift's text, clears the coin label, records the selection,
                            // then writes the cached user coin value back into the label.
                            giftContent.setVisibility(View.VISIBLE);
                            giftContent.setText(model.getComment());
                            strCoins.setText("");
                            selectGift(giftId, model);
                            updateCoins(UserInfoMannager.INSTANCE.getUser().coin);
                        }

                    }
                });
                pageView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                        // position is the index within this page's slice, not within giftList.
                        if (giftList != null && giftList.size() > 0) {
                            adapter.setSelected(position, position, true, "");
                            adapter.notifyItemChanged(position);
                            isSelecting = false;
                        }
                    }

                    @Override
                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                        return false;
                    }
                });
                pageViews.add(pageView);
            }
            // The pager starts on page 0, which matches the dot that setupDots marks as selected.
            mPager.setAdapter(new ViewPagerAdapter(pageViews));
            mPager.setCurrentItem(0);
        }
    }

    @Override
    public void doHandler(Message msg) {
        super.doHandler(msg);
        switch (msg.what) {
            // 293 is the message that loadCoinBalance posts on a successful response, with the
            // fresh balance.
            case 293:
                // obj was boxed as a Double by obtainMessage, and the cast unboxes it.
                updateCoins((double) msg.obj);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnSendGift:
                // With no selection a toast is shown; otherwise the listener gets the id and
                // model, and the panel stays visible.
                if (selectedGiftId.equals("-1")) {
                    ToastUtils.show(context, getString(R.string.tip_no_gift_select));
                } else {
                    if (giftListener != null) {
                        giftListener.onGiftSelected(selectedGiftId, selectedGift);
                    }
                }
                break;
            case R.id.btnRecharge:
                // Opens the recharge web page carrying adminUid from the arguments, which may be
                // null, then hides the panel.
                WebTransportModel webTransportModel = new WebTransportModel();
                webTransportModel.url = AppConfig.RECHARGE_URL;
                webTransportModel.title = getString(R.string.title_str_recharge);
                webTransportModel.auid = adminUid;
                WebActivity.startWebActivity(getContext(), webTransportModel);
                dismissGiftView();
                break;
            case R.id.onClickOut:
                dismissGiftView();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(GiftFragment.class.getName(),
                "com.dramevik.chat.pages.gift.GiftFragment", container);
        View contentView = inflater.inflate(R.layout.fragment_new_giftview, container, false);
        // Fills the @BindView fields through GiftFragment_ViewBinding; the returned unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, contentView);
        if (getArguments() != null) {
            adminUid = getArguments().getString("adminUid");
        }
        // giftList is filled from the shared cache before setupGiftPages reads it.
        fillGiftList();
        btnRecharge.setOnClickListener(this);
        onClickOut.setOnClickListener(this);
        btnSendGift.setOnClickListener(this);
        giftContent.setVisibility(View.INVISIBLE);//默认隐藏礼物文案

        // The request is asynchronous; its result reaches the label later through message 293.
        loadCoinBalance();
        setupGiftPages();

        // The listener hears onShow here on creation and again in onHiddenChanged each time the
        // panel is shown again.
        if (giftListener != null) {
            giftListener.onShow();
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(GiftFragment.class.getName(),
                "com.dramevik.chat.pages.gift.GiftFragment");
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides this fragment in its own manager by its tag before the bindings are cleared.
        if (getFragmentManager() != null) {
            Fragment fragment = getFragmentManager().findFragmentByTag(getTag());
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.hide(fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
        // Unbinding nulls the view fields, which is why loadGiftList and updateCoins check them
        // before using them.
        unbinder.unbind();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible refreshes; hiding does nothing beyond the super call.
        if (!hidden) {
            loadCoinBalance();
            if (giftListener != null) {
                giftListener.onShow();
            }
        }
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(GiftFragment.class.getName(),
                "com.dramevik.chat.pages.gift.GiftFragment");
        super.onResume();
        // The fetch refills the shared caches, and builds the pages when the cache was empty.
        if (App.giftModels.isEmpty()) {
            loadGiftList();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(GiftFragment.class.getName(),
                "com.dramevik.chat.pages.gift.GiftFragment");
    }

    /**
     * Acts only when nested in a parent fragment: it notifies the listener, then hides the
     * fragment by its tag, so it stays in the manager with its pages and selection intact.
     */
    public void dismissGiftView() {
        if (getParentFragment() != null) {
            if (giftListener != null) {
                giftListener.onDismiss();
            }
            FragmentManager manager = getFragmentManager();
            if (manager != null) {
                Fragment fragment = manager.findFragmentByTag(getTag());
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.hide(fragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /*
        获取用户最新的金币余额
     */
    public void loadCoinBalance() {
        // Reads "code" and "data.coin_ramin" from the reply and posts the balance as message 293
        // only when the code is a success; a missing coin key yields NaN through optDouble.
        HttpAction.getInstance().getUserCoin(AppConfig.USER_COIN_URL, new HttpBusinessCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONObject object = NBSJSONObjectInstrumentation.init(json);
                    String code = object.optString("code");
                    // "data" is read as a string and parsed again; if it is not valid JSON the
                    // JSONException is caught and printed, and no message is sent.
                    JSONObject objectData = NBSJSONObjectInstrumentation.init(object.optString("data"));
                    double strCoins = objectData.optDouble("coin_ramin");
                    if (HttpFunction.isSuccess(code)) {
                        handler.obtainMessage(293, strCoins).sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化小圆点
     */
    public void setupDots() {
        // Inflates one dot per page, marks the first one selected at 10dp wide, and registers the
        // listener that moves the highlight; with 0 pages no listener is added.
        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        for (int i = 0; i < pageCount; i++) {
            mLlDot.addView(mLayoutInflater.inflate(R.layout.dot, null));
        }
        //默认选中第一页的小圆点
        if (mLlDot.getChildAt(0) != null) {
            View v_dot = mLlDot.getChildAt(0).findViewById(R.id.v_dot);
            v_dot.setBackgroundResource(R.drawable.dot_selected);
            ViewGroup.LayoutParams layoutParams = v_dot.getLayoutParams();
            layoutParams.width = ViewUtil.dp2px(10);
            v_dot.setLayoutParams(layoutParams);
            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    NBSActionInstrumentation.onPageSelectedEnter(position, this);
                    // Swiping from page 0 to 1 shrinks dot 0 back to 6dp with the normal drawable
                    // and widens dot 1 to 10dp with the selected drawable.
                    View linearLayout = mLlDot.getChildAt(position).findViewById(R.id.v_dot);//获取点
                    View oldlinearLayout = mLlDot.getChildAt(currentPage).findViewById(R.id.v_dot);
                    oldlinearLayout.setBackgroundResource(R.drawable.dot_normal);
                    linearLayout.setBackgroundResource(R.drawable.dot_selected);
                    ViewGroup.LayoutParams layoutParams = linearLayout.getLayoutParams();
                    ViewGroup.LayoutParams oldlayoutParams = oldlinearLayout.getLayoutParams();
                    layoutParams.width = ViewUtil.dp2px(10);
                    oldlayoutParams.width = ViewUtil.dp2px(6);
                    linearLayout.setLayoutParams(layoutParams);
                    oldlinearLayout.setLayoutParams(oldlayoutParams);
                    // Stored so the next page change knows which dot to reset.
                    currentPage = position;
                    NBSActionInstrumentation.onPageSelectedExit();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Skipped when the label is unbound or the fragment is detached, so late responses are
     * dropped.
     */
    private void updateCoins(double coins) {
        if (strCoins != null && isAdded()) {
            NumberFormat numberFormat = NumberFormat.getInstance();
            //不使用千位分隔符
            numberFormat.setGroupingUsed(false);
            strCoins.setText("");
            strCoins.setText(numberFormat.format(coins));
            // Saving the value here means the next item tap, which reads the user's coin, shows
            // the same figure.
            UserInfoMannager.INSTANCE.setCoin(coins);
        }
    }

    /**
     * Stores the selection that the send button reads; no check is made on either value.
     */
    public void selectGift(String id, GiftModel2.DataBean.GrabsBean model) {
        selectedGiftId = id;
        selectedGift = model;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(GiftFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(GiftFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(GiftFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(GiftFragment.class.getName(), "com.dramevik.chat.pages.gift.GiftFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(GiftFragment.class.getName(), "com.dramevik.chat.pages.gift.GiftFragment");
    }

    /**
     * onShow fires on view creation and on each reshow, onDismiss fires just before hiding, and
     * onGiftSelected fires on send once a gift is chosen.
     */
    public interface setGiftListener {
        void onShow();

        void onDismiss();

        void onGiftSelected(String id, GiftModel2.DataBean.GrabsBean model);
    }
}
