/**
 * Stand-in for MagicIndicator's CommonNavigator: lays the adapter's title views out in a horizontal
 * row (scrollable, or sharing the width in adjust mode) with the indicator behind them, and drives
 * their selection and scroll callbacks from the pager events. a(boolean) and g(boolean) are the
 * obfuscated setAdjustMode and setEnablePivotScroll the callers use.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout {
    private CommonNavigatorAdapter adapter;
    private boolean adjustMode, enablePivotScroll, attached, positionsDirty, dragged;
    private float scrollPivotX = 0.5f;
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private final List<PositionData> positions = new ArrayList<>();
    private int currentIndex, selectedIndex = -1, scrollState = ViewPager.SCROLL_STATE_IDLE;

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // No data-set observer is registered and a repeated adapter still rebuilds; the library
        // skips the same adapter and rebuilds when the adapter reports a data change.
        this.adapter = adapter;
        if (attached) build();
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    /** setAdjustMode. */
    public void a(boolean adjustMode) {
        setAdjustMode(adjustMode);
    }

    /** setEnablePivotScroll: keep the scroll pivot on the moving selection while the pager scrolls. */
    public void g(boolean enablePivotScroll) {
        this.enablePivotScroll = enablePivotScroll;
    }

    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    public void onAttachToMagicIndicator() {
        attached = true;
        build();
    }

    private void build() {
        removeAllViews();
        scrollView = null;
        indicator = null;
        selectedIndex = -1;
        Context context = getContext();
        FrameLayout content = new FrameLayout(context);
        FrameLayout indicatorContainer = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        int width = adjustMode ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        content.addView(indicatorContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(titleContainer, new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        if (adjustMode) {
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(context);
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setFillViewport(true);
            scrollView.addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (adapter == null) return;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(context, i);
            if (!(title instanceof View)) continue;
            LinearLayout.LayoutParams lp = adjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            titleContainer.addView((View) title, lp);
        }
        indicator = adapter.getIndicator(context);
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        int titles = titleCount();
        if (currentIndex >= titles) currentIndex = Math.max(titles - 1, 0);
        select(currentIndex);
        restAt(currentIndex);
        if (indicator != null) indicator.onPageSelected(currentIndex);
        positionsDirty = true;
        requestLayout();
    }

    private int titleCount() {
        return titleContainer == null ? 0 : titleContainer.getChildCount();
    }

    private IPagerTitleView title(int index) {
        return (IPagerTitleView) titleContainer.getChildAt(index);
    }

    /** onSelected for the new index and onDeselected for the others (each only on a change). */
    private void select(int index) {
        int count = titleCount();
        for (int i = 0; i < count; i++) {
            if (i == index) {
                if (selectedIndex != index) title(i).onSelected(i, count);
            } else if (selectedIndex == -1 || selectedIndex == i) {
                title(i).onDeselected(i, count);
            }
        }
        selectedIndex = index;
    }

    /** The resting state at a page: that title fully entered, every other one fully left. */
    private void restAt(int index) {
        int count = titleCount();
        for (int i = 0; i < count; i++) {
            if (i == index) title(i).onEnter(i, count, 1f, false);
            else title(i).onLeave(i, count, 1f, false);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        int count = titleCount();
        if (count == 0) return;
        if (positionOffset == 0f) {
            restAt(position);
        } else {
            for (int i = 0; i < count; i++) {
                // leftToRight is always true here; the library works out the swipe direction from
                // how the offset changes between calls.
                if (i == position) title(i).onLeave(i, count, positionOffset, true);
                else if (i == position + 1) title(i).onEnter(i, count, positionOffset, true);
                else title(i).onLeave(i, count, 1f, true);
            }
        }
        // Here the row tracks the pager only when pivot scroll is on; in the library it tracks by
        // default through follow-touch, and pivot scroll instead decides whether a selected title
        // is centred at the pivot or just scrolled fully into view.
        if (enablePivotScroll && scrollView != null && position >= 0 && position < positions.size()) {
            PositionData from = positions.get(position);
            PositionData to = positions.get(Math.min(position + 1, positions.size() - 1));
            float center = from.horizontalCenter() + (to.horizontalCenter() - from.horizontalCenter()) * positionOffset;
            scrollView.scrollTo((int) (center - scrollView.getWidth() * scrollPivotX), 0);
        }
    }

    public void onPageSelected(int position) {
        currentIndex = position;
        if (titleCount() == 0) return;
        select(position);
        if (indicator != null) indicator.onPageSelected(position);
        // A programmatic page change shows its end state at once (scroll events may refine it);
        // a user swipe is followed by its scroll events.
        if (!dragged) {
            restAt(position);
            if (indicator != null) indicator.onPageScrolled(position, 0f, 0);
        }
        // Without pivot scroll this still centres the selected title at the pivot, where the
        // library only brings a partly hidden title fully into view.
        if (!enablePivotScroll || !dragged) scrollToCurrent(true);
    }

    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (state == ViewPager.SCROLL_STATE_DRAGGING) dragged = true;
        else if (state == ViewPager.SCROLL_STATE_IDLE) dragged = false;
        if (indicator != null) indicator.onPageScrollStateChanged(state);
    }

    private void scrollToCurrent(boolean smooth) {
        if (scrollView == null || currentIndex < 0 || currentIndex >= positions.size()) return;
        int target = (int) (positions.get(currentIndex).horizontalCenter() - scrollView.getWidth() * scrollPivotX);
        if (smooth) scrollView.smoothScrollTo(target, 0);
        else scrollView.scrollTo(target, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null || titleContainer == null) return;
        positions.clear();
        int count = titleCount();
        for (int i = 0; i < count; i++) {
            View v = titleContainer.getChildAt(i);
            PositionData d = new PositionData();
            d.mLeft = v.getLeft();
            d.mTop = v.getTop();
            d.mRight = v.getRight();
            d.mBottom = v.getBottom();
            // Content bounds come only from these two title classes here; the library asks any
            // title implementing IMeasurablePagerTitleView, so another custom title falls back to
            // its full bounds.
            if (v instanceof SimplePagerTitleView) {
                SimplePagerTitleView t = (SimplePagerTitleView) v;
                d.mContentLeft = t.getContentLeft();
                d.mContentTop = t.getContentTop();
                d.mContentRight = t.getContentRight();
                d.mContentBottom = t.getContentBottom();
            } else if (v instanceof CommonPagerTitleView) {
                CommonPagerTitleView t = (CommonPagerTitleView) v;
                d.mContentLeft = t.getContentLeft();
                d.mContentTop = t.getContentTop();
                d.mContentRight = t.getContentRight();
                d.mContentBottom = t.getContentBottom();
            } else {
                d.mContentLeft = d.mLeft;
                d.mContentTop = d.mTop;
                d.mContentRight = d.mRight;
                d.mContentBottom = d.mBottom;
            }
            positions.add(d);
        }
        if (indicator != null) indicator.onPositionDataProvide(positions);
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            if (indicator != null) indicator.onPageScrolled(currentIndex, 0f, 0);
            if (positionsDirty) scrollToCurrent(false);
        }
        positionsDirty = false;
    }
}
