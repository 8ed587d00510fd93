package com.dramevik.chat.pages.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.quararen.ut.ViewUtil;
import com.dramevik.chat.R;
import com.dramevik.chat.base.fragment.BaseLazyFragment;
import com.galmeto.lib_giftview.adapter.MyFragmentPagerAdapter;
import com.dramevik.chat.utils.SharedPreferencesTool;
import com.dramevik.chat.view.QiliaoIndicator;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/**
 * Hosts a pager whose page 0 is the private chat list and page 1 the call history.
 */
@NBSInstrumented
public class MessageFragment extends BaseLazyFragment implements ViewPager.OnPageChangeListener {

    @BindView(R.id.magic_indicator)
    MagicIndicator magic_indicator;
    @BindView(R.id.vp_message)
    ViewPager vp_message;
    private View rootView;
    private boolean navigatorInitialized = false;
    /**
     * getCount reads this array, so it must be set before initIndicator attaches the navigator
     * adapter.
     */
    private String[] tabTitles = null;
    CallHistoryFragment callHistoryFragment;

    private ArrayList<Fragment> fragments = new ArrayList<>();
    NewChatPrivateFragment chatPrivateFragment;

    MyFragmentPagerAdapter pagerAdapter;

    /**
     * The order of the adds fixes the tab indexes that onResume, refreshCurrentTab and
     * createTabTitleView test: 0 is chat and 1 is call history.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        callHistoryFragment = new CallHistoryFragment();
        chatPrivateFragment = new NewChatPrivateFragment();
        fragments.add(chatPrivateFragment);
        fragments.add(callHistoryFragment);

        pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
        vp_message.setAdapter(pagerAdapter);
        // Clearing first keeps a repeated onCreateView from adding this listener twice. It runs
        // before initIndicator, so the listener added by ViewPagerHelper.bind survives.
        vp_message.clearOnPageChangeListeners();
        vp_message.addOnPageChangeListener(this);
        pagerAdapter.notifyDataSetChanged();
    }

    private CommonNavigatorAdapter navigatorAdapter = new CommonNavigatorAdapter() {
        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            return createTabTitleView(context, index);
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            QiliaoIndicator indicator = new QiliaoIndicator(context);
            return indicator;
        }
    };
    /**
     * Taken from tab 1's title view; null until that view is created.
     */
    ImageView redDot;

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.7F);
        commonNavigator.setAdapter(navigatorAdapter);
        magic_indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magic_indicator, vp_message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on so the call history page can open its recommend dialog.
        if (callHistoryFragment != null) {
            callHistoryFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        super.onClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(MessageFragment.class.getName(),
                "com.dramevik.chat.pages.im.MessageFragment", container);
        // Two titles, matching the two pages added in initFragments.
        tabTitles = new String[]{getString(R.string.xml_message), getString(R.string.call_recorde)};
        rootView = inflater.inflate(R.layout.fragment_message, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initFragments();
        initIndicator();
        NBSFragmentSession.fragmentOnCreateViewEnd(MessageFragment.class.getName(),
                "com.dramevik.chat.pages.im.MessageFragment");
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A second unbind throws IllegalStateException from the binding class.
        unbinder.unbind();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    OnPageChangedListener pageChangedListener;

    @Override
    public void onPageSelected(int pos) {
        NBSActionInstrumentation.onPageSelectedEnter(pos, this);
        if (pageChangedListener != null) {
            pageChangedListener.onPageChanged();
        }
        NBSActionInstrumentation.onPageSelectedExit();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(MessageFragment.class.getName(),
                "com.dramevik.chat.pages.im.MessageFragment");
        super.onResume();
        // When page 1 is showing, the unread count is cleared before updateRedDot so the dot
        // hides.
        if (!isHidden()) {
            if (vp_message.getCurrentItem() == 1) {
                SharedPreferencesTool.clearUnreadCount(getActivity());
            }
            updateRedDot();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(MessageFragment.class.getName(),
                "com.dramevik.chat.pages.im.MessageFragment");
    }

    public void onMessageReceived(String targetId) {
    }

    public void updateRedDot() {
        // Before tab 1's title view is created there is no dot to update.
        if (redDot == null) return;
        int count = SharedPreferencesTool.getUnreadCount(getActivity());
        // Zero or a negative count hides the dot.
        if (count > 0) {
            redDot.setVisibility(View.VISIBLE);
        } else {
            redDot.setVisibility(View.GONE);
        }
    }

    public void onRefreshTabs() {
    }

    /**
     * Runs once. It swaps in a one-title navigator and drops the call history page.
     * createTabTitleView still reads the field tabTitles, not this local array.
     */
    public void initTabs() {
        if (navigatorInitialized) {
            return;
        }
        navigatorInitialized = true;
        String[] tabTitles = new String[]{"消息"};
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.7F);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                return createTabTitleView(context, index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }
        });
        magic_indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magic_indicator, vp_message);
        fragments.remove(callHistoryFragment);
        pagerAdapter.notifyDataSetChanged();
    }

    public void refreshCurrentTab() {
        // Index 0 refreshes the chat list; any other index reloads call history and clears the
        // unread count.
        if (vp_message.getCurrentItem() == 0) {
            chatPrivateFragment.refreshMessages();
        } else {
            callHistoryFragment.loadHistory();
            SharedPreferencesTool.clearUnreadCount(getActivity());
        }
        updateRedDot();
    }

    private IPagerTitleView createTabTitleView(Context ctext, final int index) {
        CommonPagerTitleView titleView = new CommonPagerTitleView(ctext);
        // load custom layout
        View customLayout = LayoutInflater.from(ctext).inflate(R.layout.item_message_tab, null);
        final TextView titleText = (TextView) customLayout.findViewById(R.id.tv_title);
        final RelativeLayout rootView = (RelativeLayout) customLayout.findViewById(R.id.rl_root);

        // Only the first title view created for index 1 supplies the dot; later ones are ignored.
        if (index == 1) {
            if (redDot == null) {
                redDot = (ImageView) customLayout.findViewById(R.id.iv_pot);
            }
        }
        int padding = ViewUtil.dpToPx(18);
        titleView.setPadding(padding, 0, padding, 0);
        titleText.setText(tabTitles[index]);
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setContentView(customLayout);

        titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

            @Override
            public void a(int index, int totalCount) {
                titleText.setTextColor(Color.parseColor("#BCBCBC"));
            }

            @Override
            public void b(int index, int totalCount) {
                titleText.setTextColor(Color.parseColor("#2B2B2B"));

                // 切tab时刷新tab标签
                if (index == 1) {
                    refreshCurrentTab();
                }
            }

            @Override
            public void a(int index, int totalCount, float enteringPercent, boolean leftToRight) {
                // Scale runs from 0.8 at enteringPercent 0 to about 1.0 at 1; for example, 0.5
                // gives about 0.9.
                rootView.setScaleX(0.80f + (enteringPercent * 0.19999999f));
                rootView.setScaleY(0.80f + (enteringPercent * 0.19999999f));
            }

            @Override
            public void b(int index, int totalCount, float leavingPercent, boolean leftToRight) {
                // The reverse of the entering scale: 1.0 at leavingPercent 0, down to about 0.8 at
                // 1.
                rootView.setScaleX(1.0f + (leavingPercent * -0.19999999f));
                rootView.setScaleY(1.0f + (leavingPercent * -0.19999999f));
            }
        });

        titleView.setContentPositionDataProvider(new CommonPagerTitleView.ContentPositionDataProvider() {
            @Override
            public int getContentLeft() {
                // Content edges are the title view's edges inset by the layout and text offsets;
                // the right edge uses the same inset as the left, so the bounds stay symmetric.
                return titleView.getLeft() + customLayout.getLeft() + titleText.getLeft();
            }

            @Override
            public int getContentBottom() {
                return customLayout.getBottom();
            }

            @Override
            public int getContentRight() {
                return titleView.getRight() - (customLayout.getLeft() + titleText.getLeft());
            }

            @Override
            public int getContentTop() {
                return customLayout.getTop();
            }
        });

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Switching the pager page also moves the indicator, through the ViewPagerHelper
                // binding.
                vp_message.setCurrentItem(index);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        return titleView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(MessageFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(MessageFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(MessageFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(MessageFragment.class.getName(), "com.dramevik.chat.pages.im.MessageFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(MessageFragment.class.getName(), "com.dramevik.chat.pages.im.MessageFragment");
    }

    /**
     * onPageSelected calls this listener when it is set; it does nothing when the listener is
     * null.
     */
    public interface OnPageChangedListener {
        void onPageChanged();
    }

}
