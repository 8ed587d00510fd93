/*
 * Pages a fixed list of RecyclerViews in a ViewPager. Each position's RecyclerView is added to the
 * container when the pager needs it and removed when it leaves, and the view itself serves as the
 * page key.
 */
package com.dramevik.chat.pages.adapter;

import androidx.viewpager.widget.PagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<RecyclerView> pages;

    public ViewPagerAdapter(List<RecyclerView> pages) {
        this.pages = pages;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page by position rather than through the passed object; both refer to the
        // same RecyclerView here.
        container.removeView(pages.get(position));
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
