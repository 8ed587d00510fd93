/**
 * Stand-in for the iBanner Banner view (com.ibanner): a ViewPager of holder-built pages with
 * automatic turning while attached, and a row of indicators from an IndicatorAdapter. a(creator)
 * sets the holder factory; a(list) and b(list) (the two obfuscated names callers use) both
 * replace the pages.
 */
package com.ibanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ibanner.interfaces.ViewPagerHolder;
import com.ibanner.interfaces.ViewPagerHolderCreator;
import com.ibanner.view.IndicatorAdapter;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private static final long TURN_INTERVAL_MS = 3000;

    private final ViewPager pager;
    private final LinearLayout indicators;
    private IndicatorAdapter indicatorAdapter;
    private int selected;
    private final List<Object> data = new ArrayList<>();
    private ViewPagerHolderCreator<? extends ViewPagerHolder<?>> creator;
    private boolean attached;

    private final PagerAdapter pages = new PagerAdapter() {
        @Override
        public int getCount() {
            return creator == null ? 0 : data.size();
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewPagerHolder<Object> holder = (ViewPagerHolder<Object>) creator.a();
            View view = holder.createView(getContext());
            container.addView(view);
            holder.onBind(getContext(), position, data.get(position));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (data.size() > 1) pager.setCurrentItem((pager.getCurrentItem() + 1) % data.size());
            schedule();
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicators = new LinearLayout(context);
        addView(indicators, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    public void setIndicatorAdapter(IndicatorAdapter adapter) {
        indicatorAdapter = adapter;
        refresh();
    }

    private void select(int position) {
        if (indicatorAdapter == null || position < 0 || position >= indicators.getChildCount()) return;
        View last = indicators.getChildAt(selected);
        selected = position;
        indicatorAdapter.onSelectionChanged(position, indicators.getChildAt(position), last);
    }

    public void a(ViewPagerHolderCreator<? extends ViewPagerHolder<?>> creator) {
        this.creator = creator;
        refresh();
    }

    public void a(List<?> list) {
        data.clear();
        if (list != null) data.addAll(list);
        refresh();
    }

    public void b(List<?> list) {
        a(list);
    }

    private void refresh() {
        indicators.removeAllViews();
        if (indicatorAdapter != null) {
            for (int i = 0; i < data.size(); i++) indicators.addView(indicatorAdapter.createView(i, indicators));
            // the shown page's indicator starts selected; the adapter moves the selection
            selected = Math.min(pager.getCurrentItem(), data.size() - 1);
            if (selected >= 0) indicators.getChildAt(selected).setSelected(true);
        }
        if (creator == null) return;
        if (pager.getAdapter() == null) pager.setAdapter(pages);
        else pages.notifyDataSetChanged();
        schedule();
    }

    private void schedule() {
        removeCallbacks(turn);
        if (attached && data.size() > 1) postDelayed(turn, TURN_INTERVAL_MS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
