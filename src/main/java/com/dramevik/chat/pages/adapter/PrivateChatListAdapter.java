/*
 * Binds conversation-list rows in a RecyclerView from PrivateChatListModel items, filling the
 * avatar, name, last message, time and an unread-count badge.
 */
package com.dramevik.chat.pages.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.dramevik.chat.R;
import com.dramevik.chat.model.PrivateChatListModel;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.galmeto.base.utils.Utility;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class PrivateChatListAdapter extends CommonAdapter<PrivateChatListModel> {
    public PrivateChatListAdapter(Context context, int layoutId, List<PrivateChatListModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, PrivateChatListModel pcm, int position) {

        GlideHelper.loadAvatar((ImageView) viewHolder.getView(R.id.fr_private_chat_head), pcm.faceUrl);
        viewHolder.setText(R.id.tv_private_chat_name, pcm.userName);
        viewHolder.setText(R.id.tv_private_chat_msg, pcm.message);
        long timemills = pcm.getTime();
        // A time of 0 leaves the time label blank instead of formatting it.
        if (timemills == 0)
            viewHolder.setText(R.id.tv_private_chat_time, "");
        else
            viewHolder.setText(R.id.tv_private_chat_time, Utility.formatTime(timemills));

        // Counts of 100 and above are capped for display: 150 shows "99+", while 42 shows "42".
        if (pcm.unreadMessageNum >= 100) {
            viewHolder.setText(R.id.tv_private_chat_msg_count, "99+");
        } else {
            viewHolder.setText(R.id.tv_private_chat_msg_count, String.valueOf(pcm.unreadMessageNum));
        }

        /**
         * 读取会话列表未读消息数
         */
        if (pcm.unreadMessageNum > 0 && !pcm.isRead()) {
            // The badge shows only when there are unread messages and the conversation is not
            // marked read. Otherwise it stays hidden even though its text was set above.
            viewHolder.setVisible(R.id.tv_private_chat_msg_count, true);
        } else {
            viewHolder.setVisible(R.id.tv_private_chat_msg_count, false);
        }
    }
}
