/*
 * CommonAdapter inflates layoutId for each SystemmsgModel in datas and calls convert with that
 * item, which fills the row's three text views.
 */
package com.dramevik.chat.pages.adapter;

import android.content.Context;

import com.dramevik.chat.R;
import com.dramevik.chat.model.SystemmsgModel;
import com.galmeto.base.utils.Utility;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/** The official notices: when, title and text. */
public class OfficialNoticeAdapter extends CommonAdapter<SystemmsgModel> {
    public OfficialNoticeAdapter(Context context, int layoutId, List<SystemmsgModel> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, SystemmsgModel item, int position) {
        // The publish time is shown only through Utility.formatTime, never as the raw value the
        // model holds.
        holder.setText(R.id.tv_notice_time, Utility.formatTime(item.getPubtime()));
        holder.setText(R.id.tv_notice_title, item.getTitle());
        holder.setText(R.id.tv_notice_content, item.getContent());
    }
}
