/*
 * Binds each block-list row and hands removal to the AdapterCallBack given at construction. The
 * callback does the removal; the adapter never changes its own list.
 */
package com.dramevik.chat.pages.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.dramevik.chat.R;
import com.dramevik.chat.model.BlackListModel;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/** Rows of the block list: the blocked user's avatar and name, and a button that removes the row's user. */
public class BlackAdapter extends CommonAdapter<BlackListModel> {

    public interface AdapterCallBack {
        void onRemoveClick(BlackListModel model);
    }

    /**
     * Final and set once in the constructor; it must not be null, because every remove tap calls
     * it.
     */
    private final AdapterCallBack callBack;

    public BlackAdapter(Context context, int layoutId, List<BlackListModel> datas, AdapterCallBack callBack) {
        super(context, layoutId, datas);
        this.callBack = callBack;
    }

    @Override
    protected void convert(ViewHolder holder, BlackListModel model, int position) {
        GlideHelper.loadAvatar((ImageView) holder.getView(R.id.ivBlackAvatar), model.getAvatar());
        holder.setText(R.id.tvBlackName, model.getNickname());
        // The lambda captures this row's model, so the callback receives the user shown on the row
        // until the holder is bound again.
        holder.setOnClickListener(R.id.btnBlackRemove, v -> callBack.onRemoveClick(model));
    }
}
