/*
 * Shows one call history row per ChatHistoryModel.DataBean: the avatar loaded through GlideHelper,
 * the name, and the call length and start time, both formatted by Utility.
 */
package com.dramevik.chat.pages.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.dramevik.chat.R;
import com.dramevik.chat.model.ChatHistoryModel;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.galmeto.base.utils.Utility;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/** The call history: who, when and how long each call lasted. */
public class ChatHistoryAdapter extends CommonAdapter<ChatHistoryModel.DataBean> {
    public ChatHistoryAdapter(Context context, int layoutId, List<ChatHistoryModel.DataBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ChatHistoryModel.DataBean item, int position) {
        GlideHelper.loadAvatar((ImageView) holder.getView(R.id.iv_avatar), item.getAvatar());
        holder.setText(R.id.tv_name, item.getNickname());
        // The duration is whole seconds, so Utility.secToTime2 turns a value such as 90 into the
        // call info text.
        holder.setText(R.id.tv_call_info, Utility.secToTime2(item.getDuration()));
        // The start time goes to Utility.formatTime as a long.
        holder.setText(R.id.tv_time, Utility.formatTime(item.getTime()));
    }
}
