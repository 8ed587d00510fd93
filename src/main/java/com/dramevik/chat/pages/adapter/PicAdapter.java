/*
 * Supplies a ViewPager with one banner page per BannerModel: each page is an inflated item layout
 * whose image is loaded through GlideHelper, with its height set to a third of the screen width.
 * The page count is read from the list once, in the constructor. Every page forwards its clicks to
 * the single AdapterCallBack, which is not told which banner was tapped.
 */
package com.dramevik.chat.pages.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dramevik.chat.R;
import com.dramevik.chat.application.App;
import com.galmeto.base.bean.BannerModel;
import com.dramevik.chat.utils.Gilde.GlideHelper;

import java.util.ArrayList;

public class PicAdapter extends PagerAdapter {
    private Context context;
    private int count;
    private ArrayList<BannerModel> banners;
    private AdapterCallBack callback;
    private int position;

    public PicAdapter(Context context, ArrayList<BannerModel> banners, AdapterCallBack callback) {
        this.context = context;
        this.banners = banners;
        // The count is captured once, so items added to or removed from the list later do not
        // change the page count reported to the pager.
        this.count = banners.size();
        this.callback = callback;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recommend_page, container, false);
        ImageView image = view.findViewById(R.id.image);


        FrameLayout.LayoutParams para1 = (FrameLayout.LayoutParams) image.getLayoutParams();
        // The height is a third of the screen width in pixels; for example, a 1080 px wide screen
        // gives a 360 px tall image.
        para1.height = App.screenDpx.widthPixels / 3;
        image.setLayoutParams(para1);

        this.position = position;
        // The size check keeps an empty list from ever reaching get(position).
        if (banners.size() > 0)
            GlideHelper.loadImage(image, banners.get(position).getImg());

        image.setOnClickListener(v -> {
            if (callback != null)
                callback.onBannerClick();
        });

        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view itself, so a plain identity comparison
        // matches a page to its key.
        return view == object;
    }

    public interface AdapterCallBack {
        abstract void onBannerClick();
    }

}
