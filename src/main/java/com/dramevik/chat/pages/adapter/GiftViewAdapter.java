/*
 * Recycler adapter for one page of gifts that remembers a single selected row. setSelected moves
 * the mark and redraws the previously marked row, and convert draws the mark from
 * selectedPosition.
 */
package com.dramevik.chat.pages.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.dramevik.chat.R;
import com.dramevik.chat.model.GiftModel2;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * One page of the gift panel: picture, name and price of each gift; the chosen one is selected.
 * A tap tells the click listener the gift, then the item click listener the row.
 */
public class GiftViewAdapter extends CommonAdapter<GiftModel2.DataBean.GrabsBean> {
    private final OnClickItemListener clickItemListener;
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;

    public GiftViewAdapter(Context context, int layoutId, List<GiftModel2.DataBean.GrabsBean> datas, int pageIndex, int pageSize, OnClickItemListener listener) {
        super(context, layoutId, datas);
        this.clickItemListener = listener;
    }

    /** Selects the row at position (selected) or clears it; the gift panel passes the row twice and no text. */
    public void setSelected(int position, int row, boolean selected, String text) {
        int old = selectedPosition;
        selectedPosition = selected ? row : -1;
        // The old row is redrawn only when it existed and changed, so repeating the same selection
        // does nothing.
        if (old >= 0 && old != selectedPosition) notifyItemChanged(old);
    }

    @Override
    protected void convert(ViewHolder holder, GiftModel2.DataBean.GrabsBean gift, int position) {
        GlideHelper.loadImage((ImageView) holder.getView(R.id.giftImg), gift.getImg());
        holder.setText(R.id.tvName, gift.getGrab_name());
        holder.setText(R.id.tv_price, gift.getGrab_price());
        // The selected state is applied again on every bind, because a recycled view keeps the
        // state of the last row it showed.
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            // The gift listener runs first, then the inherited item listener. The adapter position
            // is read at tap time, so it stays correct after rows move.
            if (clickItemListener != null) clickItemListener.onItemClick(gift.getId(), gift);
            if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
        });
    }

    public interface OnClickItemListener {
        void onItemClick(String giftId, GiftModel2.DataBean.GrabsBean model);
    }
}
