/*
 * Shows the home screen's two tabs, a top-selected feed and a circle page, in a ViewPager whose
 * tab strip is a MagicIndicator built from the same titles list. initView looks up the views,
 * fills titles, caches isVip from UserInfoMannager and only then builds the pager, so both values
 * are ready before any navigator or page callback reads them. Selecting a page toggles a create
 * button that appears only on the last tab for special-type users; tapping it opens a popup of
 * four creation options that dims the window. initData keeps the circle page's own create button
 * in step with user-center updates from HomeViewModel.
 */
package com.dramevik.chat.pages.mian.home;

import androidx.lifecycle.Observer;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.quararen.ut.ViewUtil;
import com.dramevik.chat.R;
import com.dramevik.chat.base.CommonPagerAdapter;
import com.dramevik.chat.base.fragment.BaseVmFragment;
import com.dramevik.chat.manager.UserInfoMannager;
import com.dramevik.chat.model.UserInfo;
import com.dramevik.chat.pages.mian.voicechat.HomeViewModel;
import com.dramevik.chat.pages.user.circle.CircleCreateActivity;
import com.dramevik.chat.pages.user.circle.CircleFragment;
import com.dramevik.chat.view.QiliaoIndicator;
import com.dramevik.chat.view.ScaleTransitionPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

@NBSInstrumented
public class HomeFragment extends BaseVmFragment<HomeViewModel> {
    /**
     * Assigned from the base class's onCreateView; initView looks every view up through it, so it
     * must be set before initView runs.
     */
    private View rootView;
    /**
     * Pager pages in tab order; index 1 is the page that initData casts to CircleFragment.
     */
    private List<Fragment> fragments;
    /**
     * Tab labels; their count drives the navigator's getCount, and the last index decides where
     * the create button may show.
     */
    private List<String> titles;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private ImageView createButton;
    /**
     * Read once in initView from isSpecialType(); a later change of user type takes effect only
     * when initView runs again.
     */
    private boolean isVip = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_moments_home;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view comes from the base class; the NBSFragmentSession begin and end calls bracket
        // that call so its work falls between them.
        NBSFragmentSession.fragmentOnCreateViewBegin(HomeFragment.class.getName(), "com.dramevik.chat.pages.mian.home.HomeFragment", container);
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        NBSFragmentSession.fragmentOnCreateViewEnd(HomeFragment.class.getName(), "com.dramevik.chat.pages.mian.home.HomeFragment");
        return rootView;
    }

    @Override
    public boolean shareViewModelWithActivity() {
        return true;
    }

    @Override
    public void initView() {
        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp);
        createButton = (ImageView) rootView.findViewById(R.id.im_create);

        // Titles must be filled before initViewPager, because both the navigator adapter and the
        // page-change listener read this list.
        titles = new ArrayList<>();
        titles.add(getString(R.string.top_select));
        titles.add(getString(R.string.circle));
        createButton.setOnClickListener(view -> {
            showCreatePopup();
        });

        if (UserInfoMannager.INSTANCE.isSpecialType()) {
            isVip = true;//特殊权限
        } else {
            isVip = false;
        }
        // Runs last, after titles and isVip are set, since the pager setup wires callbacks that
        // read both.
        initViewPager();
    }

    @Override
    public void initData() {
        // Each user-center update asks the circle page to refresh its create button; fragments
        // must already be built by initViewPager when the first value arrives, and the size and
        // instanceof checks guard the cast.
        viewModel.getUserCenterLiveData().observe(this, new Observer<UserInfo>() {
            @Override
            public void onChanged(@Nullable UserInfo userInfo) {
                if (fragments.size() == 2 && fragments.get(1) instanceof CircleFragment) {
                    ((CircleFragment) fragments.get(1)).updateCreateButton();
                }
            }
        });
    }

    private void initViewPager() {
        fragments = new ArrayList<>();
        // Order must match titles: index 0 is the top-selected page, index 1 the circle page.
        fragments.add(TopSelectFragment.initViewModel());
        fragments.add(CircleFragment.Companion.newInstance(""));

        //设置viewpager缓存
        viewPager.setOffscreenPageLimit(fragments.size());
        // The adapter gets the same fragments and titles lists, so pages and labels line up by
        // index; using the child fragment manager ties the pages to this fragment's lifecycle.
        CommonPagerAdapter adapter = new CommonPagerAdapter(fragments, getChildFragmentManager(), titles);
        viewPager.setAdapter(adapter);

        // navigatorAdapter is a field created with the fragment, but it reads titles only when the
        // navigator asks for the count and title views, by which point initView has filled the
        // list.
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setScrollPivotX(0.7F);
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards pager scroll and selection events to the indicator so the tab strip
        // follows swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // With two titles the last index is 1: selecting position 1 with isVip true shows
                // the button, and position 0 hides it; non-special users never see it.
                if (position == titles.size() - 1 && isVip) {
                    createButton.setVisibility(View.VISIBLE);
                } else {
                    createButton.setVisibility(View.GONE);
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Supplies one title view per entry in titles and a QiliaoIndicator as the strip's indicator.
     */
    private CommonNavigatorAdapter navigatorAdapter = new CommonNavigatorAdapter() {
        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, int index) {
            ScaleTransitionPagerTitleView colorTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
            colorTransitionPagerTitleView.setText(titles.get(index));
            colorTransitionPagerTitleView.setTextSize(19);
            colorTransitionPagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // 14dp converted to pixels and applied on the left and right, so neighbouring titles
            // sit 28dp apart.
            int padding = ViewUtil.dp2px(14f);
            colorTransitionPagerTitleView.setPadding(padding, 0, padding, 0);
            colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#BCBCBC"));
            colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#2B2B2B"));
            // Tapping a title only moves the pager; the indicator and onPageSelected follow from
            // that page change.
            colorTransitionPagerTitleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
            return colorTransitionPagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            return new QiliaoIndicator(context);
        }
    };


    /**
     * Each of the four option rows launches CircleCreateActivity with its own type code, 1 to 4,
     * then dismisses the popup.
     */
    private void showCreatePopup() {
        PopupWindow mPopupWindow = new PopupWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.poppuw_circle_create, null);
        View image_free = view.findViewById(R.id.llImgFree);
        View video_free = view.findViewById(R.id.llVideoFree);
        View llImgPay = view.findViewById(R.id.llImgPay);
        View video_play = view.findViewById(R.id.llVideoPay);
        image_free.setOnClickListener(view12 -> {
            CircleCreateActivity.Companion.launch(context,1);
            mPopupWindow.dismiss();
        });
        video_free.setOnClickListener(view1 -> {
            CircleCreateActivity.Companion.launch(context,2);
            mPopupWindow.dismiss();
        });

        llImgPay.setOnClickListener(view12 -> {
            CircleCreateActivity.Companion.launch(context,3);
            mPopupWindow.dismiss();
        });
        video_play.setOnClickListener(view1 -> {
            CircleCreateActivity.Companion.launch(context,4);
            mPopupWindow.dismiss();
        });


        mPopupWindow.setContentView(view);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.Circle_create);

        int[] location = new int[2];
        createButton.getLocationInWindow(location);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));
        // Dims the whole activity window to 60% while the popup is open; the dismiss listener
        // restores full opacity, so each dismissal, including every option tap, undoes the dim.
        setWindowAlpha(0.6f);
        mPopupWindow.setOnDismissListener(() -> {
            setWindowAlpha(1.0f);
        });
        // Places the popup below the create button, shifted a further 20 pixels down.
        mPopupWindow.showAsDropDown(createButton, 0, 20);
    }

    private void setWindowAlpha(float bgAlpha) {
        // Requires the fragment to be attached, since getActivity() is dereferenced directly.
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = bgAlpha;
        getActivity().getWindow().setAttributes(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each lifecycle override wraps its super call in NBS tracing calls; the super call still
        // runs in between, so the base behaviour is kept.
        NBSTraceEngine.startTracingInFragment(HomeFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(HomeFragment.class.getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(HomeFragment.class.getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(HomeFragment.class.getName(), "com.dramevik.chat.pages.mian.home.HomeFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(HomeFragment.class.getName(), "com.dramevik.chat.pages.mian.home.HomeFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(HomeFragment.class.getName(), "com.dramevik.chat.pages.mian.home.HomeFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(HomeFragment.class.getName(), "com.dramevik.chat.pages.mian.home.HomeFragment");
    }
}
