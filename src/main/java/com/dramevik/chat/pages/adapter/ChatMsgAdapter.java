/*
 * List-view adapter for call room chat lines. Each line's text comes from its normal_Msg or,
 * failing that, from a JSON body in msg. A tap on the name hands the sender's userId to an
 * optional callback.
 */
package com.dramevik.chat.pages.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dramevik.chat.R;
import com.dramevik.chat.model.ChatLineModel;
import com.galmeto.base.bean.MsgModel;
import com.quararen.json.JsonUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

/** The call room's chat lines: the sender's name (a tap reports the sender) and the text. */
public class ChatMsgAdapter extends CommonAdapter<ChatLineModel> {
    private final AdapterCallBack callBack;

    public ChatMsgAdapter(Context context, int layoutId, List<ChatLineModel> datas, AdapterCallBack callBack) {
        super(context, layoutId, datas);
        this.callBack = callBack;
    }

    @Override
    protected void convert(ViewHolder holder, ChatLineModel line, int position) {
        // msg is parsed only when it is non-empty; this MsgModel is the imported library class,
        // not the chat model of the same name.
        MsgModel body = TextUtils.isEmpty(line.msg) ? null : JsonUtil.getInstance().fromJson(line.msg, MsgModel.class);
        // The text is taken from line.normal_Msg, then from the parsed body's normal_Msg, then
        // from an empty string. For example, a line with only msg {"normal_Msg":"hi"} shows hi.
        String text = line.normal_Msg != null ? line.normal_Msg : body != null && body.normal_Msg != null ? body.normal_Msg : "";
        holder.setText(R.id.tvChatLineName, line.nickName == null ? "" : line.nickName + "：");
        // A line with no userId hides the name, and the click guard below ignores it as well.
        holder.setVisible(R.id.tvChatLineName, !TextUtils.isEmpty(line.userId));
        holder.setText(R.id.tvChatLineText, text);
        View name = holder.getView(R.id.tvChatLineName);
        name.setOnClickListener(v -> {
            // When callBack is null, taps on the name do nothing.
            if (callBack != null && !TextUtils.isEmpty(line.userId)) callBack.onAvatarClick(line.userId);
        });
    }

    public interface AdapterCallBack {
        void onAvatarClick(String uid);
    }
}
