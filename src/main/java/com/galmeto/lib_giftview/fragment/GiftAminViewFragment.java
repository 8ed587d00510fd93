/*
 * Builds the gift panel: tab pages for three gift categories plus a backpack page in a ViewPager,
 * the sender's coin balance, the receiver's name and avatar, and send and recharge buttons. Setup
 * runs from the creation arguments, then from view-model LiveData: the gift list builds the pages,
 * coin results refresh the balance, and send results go to the GiftModuleListener. A gift is
 * chosen with selectGift, sent from the send button, and repeated through the double-hit views,
 * which add to a running sendCount. In backpack-only mode the tabs and bottom bar are hidden and
 * only the backpack page is shown.
 */
package com.galmeto.lib_giftview.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.quararen.imageloader.ImageLoader;
import com.quararen.logger.LogUtil;
import com.quararen.toast.ToastUtil;
import com.quararen.ut.AppCache;
import com.galmeto.base.BackpackListener;
import com.galmeto.base.BaseFragment;
import com.galmeto.base.GiftModuleListener;
import com.galmeto.base.bean.GiftModel;
import com.galmeto.base.bean.UserInfo;
import com.galmeto.base.bean.event.MessageEvent;
import com.galmeto.base.dialog.CommDialog;
import com.galmeto.base.dialog.recharge.PayMoneyDialogFragment;
import com.galmeto.base.dialog.special.RechargeControl;
import com.galmeto.base.env.WebUrlConfig;
import com.galmeto.base.helper.UserInfoManager;
import com.galmeto.base.service.recharge.RechargeType;
import com.galmeto.lib_giftview.R;
import com.galmeto.lib_giftview.adapter.MyFragmentPagerAdapter;
import com.galmeto.lib_giftview.adapter.MyOnPageChangeListener;
import com.galmeto.lib_giftview.callback.DoubleClickListener;
import com.galmeto.lib_giftview.view.DoubleClickStyle1;
import com.galmeto.lib_giftview.view.DoubleClickStyle2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;

@NBSInstrumented
public class GiftAminViewFragment extends BaseFragment<GiftViewViewModel> implements MyOnPageChangeListener.onPageChangeListener, View.OnClickListener, DoubleClickListener {
    public static int instanceCount;

    private TextView tab1, tab2, tab4, tvBackpack;
    private ImageView bottomLine;
    private ViewPager viewPager;
    private TextView tvCoin;
    private LinearLayout btnRecharge, llGiftTabRoot;
    private TextView btnSendGift;
    private View onClickOut;
    private LinearLayout llGiftBottom;
    private LinearLayout llPersonInfoRoot;
    private RelativeLayout rlGiftRoot;
    private TextView tvReceiveName;
    private ImageView ivReceiveAvatar;
    DoubleClickStyle1 doubleHit1;
    DoubleClickStyle2 doubleHit2;
    /**
     * Stays -1 until selectGift runs; the send button checks for -1 to ask the user to choose.
     * Once set, it is both the price multiplier and the count sent per tap.
     */
    private int selectedIndex = -1;
    /**
     * Set only with selectedIndex in selectGift; the click and double-click handlers read its id,
     * cid, price and image.
     */
    private GiftModel.GrabsBean selectedGrab;

    private MyFragmentPagerAdapter pagerAdapter;
    /**
     * One list object backs every MyFragmentPagerAdapter made here, so clearing and refilling it
     * and then calling notifyDataSetChanged changes the pages.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    private String liverId, firstChargeUrl, userAvatar, nickName, giftReceiveId;
    UserInfo userInfo;
    private MyOnPageChangeListener pageChangeListener;
    GiftViewFragment luckyFragment, luxuryFragment, specialFragment;
    private BackpackFragment backpackFragment;
    private GiftModuleListener giftModuleListener;
    private BackpackListener backpackListener;

    private boolean isMember;
    boolean isLiver, showBackpack;

    /**
     * Moves the pager and draws the backpack label as selected, with the "_s" icon and white text;
     * callers run resetTabs first so no other tab stays highlighted.
     */
    private void selectBackpackTab() {
        viewPager.setCurrentItem(4);
        tvBackpack.setSelected(true);
        Drawable drawable = getResources().getDrawable(R.drawable.gift_btn_package_s);
        tvBackpack.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        tvBackpack.setTextColor(ContextCompat.getColor(mContext, R.color.white));
    }

    /**
     * Puts all four tab labels in the unselected look: not selected, grey text, and the "_n"
     * backpack icon. Every tab switch calls this before highlighting one tab.
     */
    private void resetTabs() {
        tab1.setSelected(false);
        tab2.setSelected(false);
        tab4.setSelected(false);
        tvBackpack.setSelected(false);
        tab1.setTextColor(ContextCompat.getColor(mContext, R.color.color_929292));
        tab2.setTextColor(ContextCompat.getColor(mContext, R.color.color_929292));
        tab4.setTextColor(ContextCompat.getColor(mContext, R.color.color_929292));
        Drawable drawable = getResources().getDrawable(R.drawable.gift_btn_package_n);
        tvBackpack.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        tvBackpack.setTextColor(ContextCompat.getColor(mContext, R.color.color_929292));
    }

    ArrayList<GiftModel.GrabsBean> grabsList;

    /**
     * Each argument is stored under a key that setViewData reads back, so a renamed key here must
     * also be renamed there. showBacpack chooses backpack-only mode.
     */
    public static GiftAminViewFragment newInstance(String giftReceiver, String name, String avatar, String liverId, String firstChargeUrl, boolean isLiver, boolean showBacpack) {
        GiftAminViewFragment f = new GiftAminViewFragment();
        Bundle b = new Bundle();
        b.putString("NICK_NAME", name);
        b.putString("USER_AVATAR", avatar);
        b.putString("LIVER_ID", liverId);
        b.putString("FIRST_CHARGE_URL", firstChargeUrl);
        b.putBoolean("IS_LIVER", isLiver);
        b.putBoolean("IS_SHOW_BACKPACK", showBacpack);
        b.putString("GIFT_RECEIVE_ID", giftReceiver);
        f.setArguments(b);
        return f;
    }

    @Override
    protected int requestLayoutId() {
        return R.layout.fragment_giftview;
    }

    /**
     * Binds the views, wires the tab and recharge clicks, and attaches the page-change listener,
     * which also moves the bottom indicator line. The first tab starts selected, and the adapter
     * is made over the still-empty fragments list.
     */
    @Override
    protected void initView(View inflate) {
        tab1 = inflate.findViewById(R.id.tab_1);
        tab2 = inflate.findViewById(R.id.tab_2);
        tab4 = inflate.findViewById(R.id.tab_4);
        bottomLine = inflate.findViewById(R.id.iv_bottom_line);
        viewPager = inflate.findViewById(R.id.vpGift);
        tvCoin = inflate.findViewById(R.id.tvCoin);
        btnRecharge = inflate.findViewById(R.id.btnRecharge);
        llGiftTabRoot = inflate.findViewById(R.id.llGiftTabRoot);
        btnSendGift = inflate.findViewById(R.id.btnSendGift);
        onClickOut = inflate.findViewById(R.id.onClickOut);
        tvBackpack = inflate.findViewById(R.id.tv_backpack);
        llGiftBottom = inflate.findViewById(R.id.llGiftBottom);
        doubleHit1 = inflate.findViewById(R.id.doubleHit1);
        doubleHit2 = inflate.findViewById(R.id.doubleHit2);
        rlGiftRoot = inflate.findViewById(R.id.rlGiftRoot);
        llPersonInfoRoot = inflate.findViewById(R.id.llPersonInfoRoot);
        tvReceiveName = inflate.findViewById(R.id.tvReceiveName);
        ivReceiveAvatar = inflate.findViewById(R.id.ivReceiveAvatar);
        if (getActivity() != null) {
            tab1.setText(getActivity().getString(R.string.lucky));
            tab2.setText(getActivity().getString(R.string.luxury));
            tab4.setText(getActivity().getString(R.string.special));
        }
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab4.setOnClickListener(this);
        tvBackpack.setOnClickListener(this);
        btnRecharge.setOnClickListener(this);
        pageChangeListener = new MyOnPageChangeListener(this);
        pageChangeListener.bindBottomLine(bottomLine, getActivity());
        viewPager.addOnPageChangeListener(pageChangeListener);
        tab1.setSelected(true);
        tab2.setSelected(false);
        tab4.setSelected(false);
        tvBackpack.setSelected(false);
        // The pages come later from setupFragments or showBackpackOnly, which fill this same list.
        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void observeLiveData() {
        // A coin result is written into the cached UserInfo through UserInfoManager and shown in
        // the balance text, so the cache matches the screen.
        viewModel.coinData.observe(this, coinBean -> {
            userInfo = UserInfoManager.INSTANCE.getUserInfo();
            userInfo.setCoin(coinBean.getCoin_ramin());
            UserInfoManager.INSTANCE.updateUserInfo(userInfo);
            setCoinText(coinBean.getCoin_ramin());
        });
        // Each gift-list result rebuilds all pages, updates member and VIP state in the cached
        // user, and may add a local red-packet entry.
        viewModel.giftModelData.observe(this, giftModel -> {
            grabsList = giftModel.getGrabs();
            if (grabsList != null && isAdded()) {
                // Insert the fish red-packet entry at the fourth position if it is missing
                if (grabsList.size() > 4) {
                    // Lists of four entries or fewer are left as they are. With five entries whose
                    // fourth name lacks the red-packet text, the new entry goes to index 3 and the
                    // old fourth entry moves to index 4, giving six. The id "1000" marks this
                    // entry for the send button.
                    if (!grabsList.get(3).getGrab_name().contains(getString(R.string.red_packets_of_fish))) {
                        GiftModel.GrabsBean grabs = new GiftModel.GrabsBean();
                        grabs.setId("1000");
                        grabs.setGrab_price("");
                        grabs.setGrab_name(getString(R.string.red_packets_of_fish));
                        grabs.setIs_luck("0");
                        grabs.setComment(getString(R.string.red_packets_of_fish));
                        grabs.setSilver("0");
                        grabs.setCategory("3");
                        grabs.setCid("0");
                        grabsList.add(3, grabs);
                    }
                }
            }
            // A "1" is put first in the list from the model. For example ["10","66"] becomes
            // ["1","10","66"] before it goes to every gift page.
            ArrayList<String> multiLock = giftModel.getMultiLick();
            multiLock.add(0, "1");
            int vipLevel = giftModel.getViplevel();
            isMember = giftModel.isMember();
            // The user is re-read from UserInfoManager so the member flag and VIP level are
            // written onto the current cached object.
            userInfo = UserInfoManager.INSTANCE.getUserInfo();
            userInfo.setMember(isMember);
            userInfo.getVip().setLevel(vipLevel + "");
            UserInfoManager.INSTANCE.updateUserInfo(userInfo);
            setupFragments(grabsList, multiLock);

        });

        // A non-null data bean means success: the listener gets the full result and the remaining
        // coins update both the label and the cache. Otherwise the listener gets an error text
        // that ends with the bean's error message. Nothing happens when no listener is set.
        viewModel.sendGiftResult.observe(this, sendGiftBean -> {
            if (giftModuleListener != null) {
                if (sendGiftBean.getDataBean() != null) {
                    giftModuleListener.onSendGiftCompleted(sendGiftBean.getGiftNub(), sendGiftBean.getGiftCount(), sendGiftBean.getGrabsBean(), sendGiftBean.getDataBean(), sendGiftBean.getReceiveName(), sendGiftBean.getReceiveId(), sendGiftBean.isSendToLiver());
                    setCoinText(sendGiftBean.getDataBean().getRemainCoins());
                    // This uses the userInfo field, which setViewData and the other observers
                    // assign.
                    userInfo.setCoin(sendGiftBean.getDataBean().getRemainCoins());
                    UserInfoManager.INSTANCE.updateUserInfo(userInfo);
                } else {
                    giftModuleListener.onSendGiftError("送礼失败" + sendGiftBean.getErrorMessage());

                }
            }
        });
    }

    @Override
    protected void setViewData(Bundle savedInstanceState) {
        // The cached user gives the first balance shown, before any coin request returns.
        userInfo = UserInfoManager.INSTANCE.getUserInfo();
        Bundle args = getArguments();
        if (args != null) {
            nickName = args.getString("NICK_NAME");
            userAvatar = args.getString("USER_AVATAR");
            liverId = args.getString("LIVER_ID");
            firstChargeUrl = args.getString("FIRST_CHARGE_URL");
            isLiver = args.getBoolean("IS_LIVER");
            showBackpack = args.getBoolean("IS_SHOW_BACKPACK");
            giftReceiveId = args.getString("GIFT_RECEIVE_ID");
        }

        setCoinText(userInfo.getCoin());
        ImageLoader.with(this).load(userAvatar).transform(new CircleCrop()).into(ivReceiveAvatar);
        tvReceiveName.setText(nickName);
        onClickOut.setOnClickListener(this);
        btnSendGift.setOnClickListener(this);

        // Only the normal mode asks the network for gifts and coins; their observers then build
        // the tab pages. Backpack-only mode builds its single page at once.
        if (!showBackpack) {
            // 请求网络，获取礼物列表
            viewModel.loadGifts();
            viewModel.loadCoins();
        } else {
            showBackpackOnly();
        }
    }

    /**
     * Replaces the pages with one backpack page and hides the tabs, the bottom bar and the
     * receiver row. A new adapter is set because this can run before any gift pages exist.
     */
    private void showBackpackOnly() {
        fragments.clear();
        backpackFragment = BackpackFragment.newInstance(liverId);
        fragments.add(backpackFragment);
        backpackFragment.setBackpackListener(backpackListener);
        llGiftTabRoot.setVisibility(View.GONE);
        llGiftBottom.setVisibility(View.GONE);
        llPersonInfoRoot.setVisibility(View.GONE);
        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(pagerAdapter);
        // With one page, item 0 is the backpack. The label then gets the selected look by hand,
        // because no tab click happens here.
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(0);
        tvBackpack.setSelected(true);
        Drawable drawable = getResources().getDrawable(R.drawable.gift_btn_package_s);
        tvBackpack.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        tvBackpack.setTextColor(ContextCompat.getColor(mContext, R.color.white));

    }

    /**
     * The CommDialog is made before the activity check, but it is never shown when the fragment
     * has no activity.
     */
    private void showInsufficientCoinsDialog() {
        CommDialog commDialog = new CommDialog();
        if (getActivity() == null) {
            return;
        }

        commDialog.CommDialog(getActivity(), mContext.getString(R.string.dialog_title_coins_insufficient), mContext.getString(R.string.dialog_coins_insufficient_recharge), false, R.color.color_ff4444, mContext.getString(R.string.dialog_confirm_gorecharge), mContext.getString(R.string.dialog_btn_cancel), new CommDialog.Callback() {
            @Override
            public void onOK() {
                RechargeControl rechargeControl = RechargeControl.INSTANCE;

                // Confirming opens the recharge flow with "?type=3" added to the pay URL and the
                // coin-lack recharge type. Its callback opens the pay-money dialog in the support
                // fragment manager.
                rechargeControl.goToRecharge(getActivity(), getSupportFM(), false, WebUrlConfig.INSTANCE.getPAY_PAL() + "?type=3", AppCache.getContext().getString(R.string.title_str_recharge), "", "", RechargeType.GiftCoinLack, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        PayMoneyDialogFragment payMoneyDialogVerticalLandscapeFragment = PayMoneyDialogFragment.Companion.newInstance();
                        payMoneyDialogVerticalLandscapeFragment.show(getSupportFM(), "payMoneyDialogFragment");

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
     * Called when a double-hit view's run ends: the doubleHit2 run closes the panel, and the
     * doubleHit1 run shows the send button again.
     */
    @Override
    public void onDoubleClickEnd(RelativeLayout doubleHitView) {
        if (doubleHitView == doubleHit2) {
            closeGiftView();
        } else if (doubleHitView == doubleHit1) {
            btnSendGift.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null or empty text, a missing label or a detached fragment leave the label unchanged.
     * Anything from the first dot on is dropped, so "1234.56" shows as "1234" and "800" shows as
     * "800". The dot is escaped because split takes a regular expression.
     */
    public void setCoinText(String coin) {
        if (!TextUtils.isEmpty(coin)) {
            if (tvCoin != null && isAdded()) {
                if (coin.contains(".")) {
                    tvCoin.setText(coin.split("\\.")[0]);
                    return;
                }
                tvCoin.setText(coin);
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Each tab click resets all tabs, tells the page listener about the new index so the
        // indicator moves, moves the pager, and then highlights the clicked label.
        int vId = v.getId();
        if (vId == R.id.tab_1) {
            resetTabs();
            pageChangeListener.onPageSelected(0);
            viewPager.setCurrentItem(0);
            tab1.setSelected(true);
            tab1.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else if (vId == R.id.tab_2) {
            resetTabs();
            pageChangeListener.onPageSelected(1);
            viewPager.setCurrentItem(1);
            tab2.setSelected(true);
            tab2.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else if (vId == R.id.tab_4) {
            resetTabs();
            pageChangeListener.onPageSelected(2);
            viewPager.setCurrentItem(2);
            tab4.setSelected(true);
            tab4.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else if (vId == R.id.tv_backpack) {
            resetTabs();
            selectBackpackTab();
        } else if (vId == R.id.onClickOut) {
            // While doubleHit1 is on screen, a tap outside hides the gift panel and starts
            // doubleHit2 with the chosen gift's image and count instead of closing. When
            // doubleHit2 ends, onDoubleClickEnd closes the panel.
            if (doubleHit1.isShown()) {
                rlGiftRoot.setVisibility(View.GONE);
                doubleHit2.show(selectedGrab.getImg(), selectedIndex, this);
            } else {
                closeGiftView();
            }
        } else if (vId == R.id.btnSendGift) {
            if (selectedIndex == -1) {
                ToastUtil.show(mContext, R.string.which_choice);
            } else {
                // The local red-packet entry is not sent as a gift. If a listener is set, it is
                // handed to the listener and the panel closes; the early return needs its own exit
                // call for the click instrumentation.
                if (selectedGrab.getId().equals("1000")) {
                    if (giftModuleListener != null) {
                        giftModuleListener.onClickRedpacket();
                        closeGiftView();
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                }
                // A new send resets the running total to one tap's count; onDoubleClick then adds
                // to it for each repeat.
                sendCount = selectedIndex;
                if (sendGift()) {
                    btnSendGift.setVisibility(View.INVISIBLE);
                    doubleHit1.show(this);
                }
                // This runs after the send attempt whatever its result, and posts a "hideGiftView"
                // event for cid "2" and for gift ids 154 to 156.
                if (selectedGrab.getCid().equals("2") || selectedGrab.getId().equals("154") || selectedGrab.getId().equals("155") || selectedGrab.getId().equals("156")) {
                    EventBus.getDefault().post(new MessageEvent("hideGiftView"));
                }
            }
        } else if (vId == R.id.btnRecharge) {
            RechargeControl rechargeControl = RechargeControl.INSTANCE;
            // Unlike the coin-shortage path, this passes liverId and the plain Gift recharge type.
            rechargeControl.goToRecharge(getActivity(), getSupportFM(), false, WebUrlConfig.INSTANCE.getPAY_PAL() + "?type=3", getString(R.string.title_str_recharge), "", liverId, RechargeType.Gift, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    PayMoneyDialogFragment payMoneyDialogVerticalLandscapeFragment = PayMoneyDialogFragment.Companion.newInstance();
                    payMoneyDialogVerticalLandscapeFragment.show(getSupportFM(), "payMoneyDialogFragment");
                    return null;
                }
            });
        }


        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing on view teardown lets the listener react even when the panel goes away without a
        // close click.
        closeGiftView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns at once when the fragment has no parent fragment, so the listener is told only about
     * panels hosted inside another fragment.
     */
    public void closeGiftView() {
        if (getParentFragment() == null) {
            return;
        }
        if (giftModuleListener != null) {
            giftModuleListener.onCloseGiftView();
        }

    }

    /**
     * Running count for the current gift. A send-button tap sets it to selectedIndex, each double
     * click adds selectedIndex, and it goes into every send request.
     */
    int sendCount;

    /**
     * Returns false only when the coin check fails and the recharge prompt is shown. Otherwise it
     * logs an analytics event, tells the listener the send started, sends the request and returns
     * true; the result comes back through sendGiftResult.
     */
    public boolean sendGift() {
        LogUtil.d("点击送礼次数" + sendCount);
        // The cost is selectedIndex times the gift price, checked only when the silver flag is
        // "0". For example, 10 times a price of "5" is 50, which is above a balance of "30", so
        // the dialog opens and nothing is sent.
        if (((double) selectedIndex) * Double.parseDouble(selectedGrab.getGrab_price()) > Double.valueOf(UserInfoManager.INSTANCE.getUserInfo().getCoin()) && selectedGrab.getSilver().equals("0")) {
            showInsufficientCoinsDialog();
            return false;
        }
        MobclickAgent.onEvent(mContext, "interact_anchor");
        if (giftModuleListener != null) {
            giftModuleListener.onSendGiftStart(selectedIndex, selectedGrab);
        }
        // The receiver is the anchor when the receiver id equals liverId, and this flag goes with
        // either request.
        boolean isSelf = giftReceiveId.equals(liverId);
        // Gifts 154, 155 and 156 go through a separate request
        if (selectedGrab.getId().equals("154") || selectedGrab.getId().equals("155") || selectedGrab.getId().equals("156")) {
            viewModel.sendMysteryGift(giftReceiveId, selectedGrab.getId(), sendCount, isSelf, selectedIndex, nickName);
        } else {
            viewModel.sendGift(liverId, nickName, giftReceiveId, selectedGrab, isSelf, selectedIndex, sendCount);
        }
        return true;
    }

    public void handleGiftMessage(String userName, String userId, int sendGiftNum) {
    }

    /**
     * Choosing a gift hides any running doubleHit1 and shows the send button, so the next send
     * starts a new run.
     */
    public void selectGift(int tagId, GiftModel.GrabsBean grabsBean) {
        selectedIndex = tagId;
        selectedGrab = grabsBean;
        doubleHit1.setVisibility(View.GONE);
        btnSendGift.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds all four pages in a fixed order: lucky "1", luxury "2" and special "3" gift pages,
     * then the backpack. Tab indexes 0 to 2 and page index 3 in onPageChanged depend on this
     * order.
     */
    private void setupFragments(ArrayList<GiftModel.GrabsBean> gift, ArrayList<String> mutilCount) {
        fragments.clear();
        backpackFragment = BackpackFragment.newInstance(liverId);
        luckyFragment = GiftViewFragment.newInstance("1", firstChargeUrl, liverId, gift, mutilCount);
        luxuryFragment = GiftViewFragment.newInstance("2", firstChargeUrl, liverId, gift, mutilCount);
        specialFragment = GiftViewFragment.newInstance("3", firstChargeUrl, liverId, gift, mutilCount);
        fragments.add(luckyFragment);
        fragments.add(luxuryFragment);
        fragments.add(specialFragment);
        fragments.add(backpackFragment);
        backpackFragment.setBackpackListener(backpackListener);
        // The adapter from initView holds this same list, so notifying it is enough to show the
        // new pages.
        pagerAdapter.notifyDataSetChanged();
    }


    /**
     * The backpack listener is handed to each backpack page made after this call, so it should be
     * set before the pages are built.
     */
    public void setListeners(GiftModuleListener giftModuleListener, BackpackListener backpackListener) {
        this.giftModuleListener = giftModuleListener;
        this.backpackListener = backpackListener;
    }

    /**
     * sendCount grows before the null check. With selectedIndex 10 it goes 10, 20, 30 over one tap
     * and two double clicks. Gift ids 154 to 156 only show a wait message on repeat instead of
     * sending again.
     */
    @Override
    public void onDoubleClick(RelativeLayout doubleHitView) {
        sendCount += selectedIndex;
        if (selectedGrab == null) {
            return;
        }
        if (selectedGrab.getId().equals("154") || selectedGrab.getId().equals("155") || selectedGrab.getId().equals("156")) {
            ToastUtil.show(getContext(), "别心急，看看送出了什么...");
        } else {
            sendGift();
        }
    }

    @Override
    public void onPageChanged(int index) {
        llPersonInfoRoot.setVisibility(View.VISIBLE);
        llGiftBottom.setVisibility(View.VISIBLE);
        resetTabs();
        if (index == 0) {
            tab1.setSelected(true);
            tab1.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else if (index == 1) {
            tab2.setSelected(true);
            tab2.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else if (index == 2) {
            tab4.setSelected(true);
            tab4.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else if (index == 3) {
            llPersonInfoRoot.setVisibility(View.GONE);
            llGiftBottom.setVisibility(View.GONE);
            Drawable drawable = getResources().getDrawable(R.drawable.gift_btn_package_s);
            tvBackpack.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            tvBackpack.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }
    }
}
