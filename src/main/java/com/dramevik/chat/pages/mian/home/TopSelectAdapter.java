/*
 * Binds TopSelectBean items to grid cells showing a cover, an avatar, a nickname, a shortened
 * description and a like count with a liked or unliked icon. Taps on the share icon and on the
 * follow area go to the topClickListener given at construction. setLikeState lets the owner flip
 * one item's like flag by id after the server answers and redraw only that row.
 */
package com.dramevik.chat.pages.mian.home;

import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.dramevik.chat.R;
import com.dramevik.chat.model.TopSelectBean;
import com.dramevik.chat.utils.CommonUtils;
import com.dramevik.chat.utils.Gilde.GlideHelper;

import java.util.List;

public class TopSelectAdapter extends BaseQuickAdapter<TopSelectBean, BaseViewHolder> {
    /**
     * May be null; both click handlers check it before calling.
     */
    private topClickListener listener;

    public TopSelectAdapter(@Nullable List<TopSelectBean> data, topClickListener listener) {
        super(R.layout.griditem_homepage, data);
        this.listener = listener;
    }

    /**
     * Null or empty data returns at once; otherwise only the first item whose id matches gets the
     * new flag and has its row rebound, and later items with the same id are left unchanged.
     */
    public void setLikeState(boolean isLike, String id) {
        if (getData() == null || getData().size() == 0) {
            return;
        }
        int size = getData().size();
        for (int i = 0; i < size; i++) {
            if (id.equals(getData().get(i).getId())) {
                getData().get(i).setIs_like(isLike);
                this.notifyItemChanged(i);
                break;
            }

        }
    }

    @Override
    protected void convert(BaseViewHolder helper, TopSelectBean item) {
        ImageView ivHead = (ImageView) helper.getView(R.id.ivHead);
        ImageView iv_cover = (ImageView) helper.getView(R.id.iv_cover);
        TextView tvNickname = (TextView) helper.getView(R.id.tvNickname);
        TextView tvDescrib = (TextView) helper.getView(R.id.tvDescrib);
        ImageView ivShare = (ImageView) helper.getView(R.id.ivShare);
        LinearLayout llFollow = (LinearLayout) helper.getView(R.id.llFollow);
        ImageView ivFollow = (ImageView) helper.getView(R.id.ivFollow);
        TextView tvFollowCount = (TextView) helper.getView(R.id.tvFollowCount);

        // Placeholder and error images are both default_head; the cover is taken from the first
        // entry of getRes_contents(), so every item must carry at least one.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_head)
                .error(R.drawable.default_head)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        //加载封面
        Glide.with(mContext).load(item.getRes_contents().get(0).getCover_path()).apply(options).into(iv_cover);

        //加载头像
        GlideHelper.loadAvatar(ivHead, item.getAvatar());

        tvNickname.setText(item.getNickname());

        if (!TextUtils.isEmpty(item.getContent())) {
            // Text longer than 19 characters is cut to its first 18 plus an ellipsis: a
            // 25-character text shows 18 characters and "…", while one of exactly 19 is shown
            // whole.
            if (item.getContent().length() > 19) {
                tvDescrib.setText(item.getContent().substring(0, 18) + "…");
            } else {
                tvDescrib.setText(item.getContent());
            }
        } else {
            tvDescrib.setText("");
        }

        // The count shows like_nums as formatted by formatNumber, and the icon follows is_like,
        // the flag that setLikeState changes.
        tvFollowCount.setText(CommonUtils.formatNumber(item.getLike_nums()));
        if (item.isIs_like()) {
            ivFollow.setImageResource(R.drawable.ic_top_select_follow_s);
        } else {
            ivFollow.setImageResource(R.drawable.ic_top_select_follow_u);
        }

        // Listeners are set again on every bind, so a recycled cell always reports the item
        // currently bound to it.
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (listener != null) {
                    listener.onCoverClick(item);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        llFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (listener != null) {
                    listener.onFollowClick(item);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    public interface topClickListener {
        void onFollowClick(TopSelectBean topSelectBean);

        void onCoverClick(TopSelectBean topSelectBean);
    }
}
