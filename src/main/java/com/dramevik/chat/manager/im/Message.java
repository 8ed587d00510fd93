/*
 * Base class for every chat list item: it holds the wrapped IM message and the sender details and
 * draws the parts of a row that all items share. Subclasses implement bindView by calling
 * clearContent, filling the container returned by getContentLayout, then calling updateSendStatus.
 * getContentLayout does more than return a view: each call shows the time header, clears the
 * duration labels, picks the left or right panel and restyles the bubble. Subclasses that change
 * background or padding must therefore do it after that call, and updateShowTime must run before
 * binding.
 */
package com.dramevik.chat.manager.im;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.application.App;
import com.dramevik.chat.model.IMUserExtra;
import com.dramevik.chat.utils.ScreenUtils;
import com.dramevik.chat.utils.TimeUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.zhy.adapter.abslistview.ViewHolder;

public abstract class Message {

    private String rightDesc;
    protected final String tag = "Message";
    /**
     * Set by each subclass constructor, either wrapped from the SDK or newly built for sending;
     * almost every method here dereferences it.
     */
    TIMMessage message;
    private String selfRecallText = "你的一条消息被撤回了";
    private String otherRecallFormat = "'%1$s'的一条消息被撤回了";
    private boolean showTime;
    public String userId = "1";
    public String nickName;
    public String avatarUrl;
    public String extra = "";

    /**
     * A null extra, or one without a uid, leaves the defaults in place, including userId "1".
     */
    public void applyUserExtra(IMUserExtra userExtra){
        if (userExtra!=null && userExtra.uid!=null){
            this.userId = userExtra.uid;
            this.nickName = userExtra.nickName;
            this.avatarUrl = userExtra.avatarUrl;
        }
    }

    public abstract void bindView(ViewHolder holder, Context context);

    public abstract String getSummary();


    public String getAvatarUrl(){
        return avatarUrl;
    }

    public TIMMessage getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    private void bindRightDesc(ViewHolder holder) {
        TextView descTV = holder.getView(R.id.rightDesc);
        // Null or empty text hides the label, so a reused row never keeps a stale description.
        if (rightDesc == null || rightDesc.equals("")) {
            descTV.setVisibility(View.GONE);
        } else {
            descTV.setVisibility(View.VISIBLE);
            descTV.setText(rightDesc);
        }
    }

    public RelativeLayout getContentLayout(ViewHolder holder) {
        TextView systemMessage = holder.getView(R.id.systemMessage);
        TextView tv_dura_left = holder.getView(R.id.tv_dura_left);
        TextView tv_dura_right = holder.getView(R.id.tv_dura_right);
        tv_dura_left.setText("");
        tv_dura_right.setText("");
        // The time text is set even when hidden; only the visibility follows showTime.
        systemMessage.setVisibility(showTime ? View.VISIBLE : View.GONE);
        systemMessage.setText(TimeUtil.formatChatTime(message.timestamp()));
        bindRightDesc(holder);

        int paddingLeft = ScreenUtils.dpToPx(App.getContext(), 12);
        int paddingTop = ScreenUtils.dpToPx(App.getContext(), 12);
        // Own messages use the right panel and skip the profile lookup and sender name entirely.
        if (message.isSelf()) {
            holder.getView(R.id.leftPanel).setVisibility(View.GONE);
            holder.getView(R.id.rightPanel).setVisibility(View.VISIBLE);
            RelativeLayout rightMessage = holder.getView(R.id.rightMessage);
            rightMessage.setBackgroundResource(R.drawable.bg_msg_right_container);
            rightMessage.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
            return rightMessage;
        }

        // Local profile lookup for the sender, used only as the nickname fallback in group chats.
        TIMUserProfile profileInfo = TIMFriendshipManager.getInstance().queryUserProfile(message.getSender());
        holder.getView(R.id.leftPanel).setVisibility(View.VISIBLE);
        holder.getView(R.id.rightPanel).setVisibility(View.GONE);
        //群聊信息要显示发送者
        if (message.getConversation().getType() == TIMConversationType.Group) {
            // The name falls back from the group name card to the profile nickname to the raw
            // sender id; with no card and no profile, the id itself is shown.
            holder.getView(R.id.sender).setVisibility(View.VISIBLE);
            String name = "";
            if (message.getSenderGroupMemberProfile() != null) {
                name = message.getSenderGroupMemberProfile().getNameCard();
            }
            if (name.equals("") && profileInfo != null) {
                name = profileInfo.getNickName();
            }
            if (name.equals("")) {
                name = message.getSender();
            }
            ((TextView) holder.getView(R.id.sender)).setText(name);
        } else {
            holder.getView(R.id.sender).setVisibility(View.GONE);
        }

        RelativeLayout leftLayout = holder.getView(R.id.leftMessage);
        leftLayout.setBackgroundResource(R.drawable.bg_msg_left_container);
        leftLayout.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
        return leftLayout;
    }

    /**
     * Toggles the sending spinner and the error icon; statuses other than the three listed change
     * nothing.
     */
    public void updateSendStatus(ViewHolder holder) {
        switch (message.status()) {
            case Sending:
                holder.getView(R.id.sendError).setVisibility(View.GONE);
                holder.getView(R.id.sending).setVisibility(View.VISIBLE);
                break;
            case SendSucc:
                holder.getView(R.id.sendError).setVisibility(View.GONE);
                holder.getView(R.id.sending).setVisibility(View.GONE);
                break;
            case SendFail:
                holder.getView(R.id.sendError).setVisibility(View.VISIBLE);
                holder.getView(R.id.sending).setVisibility(View.GONE);
                holder.getView(R.id.leftPanel).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void updateShowTime(TIMMessage prevMessage) {
        // Shows the time header for the first message, or when this message is more than 300
        // timestamp units after the previous one. For example, 1000 after 650 gives 350, so the
        // header is shown; 1000 after 800 gives 200, so it is hidden.
        showTime=prevMessage == null || message.timestamp() - prevMessage.timestamp() > 300;
    }

    /**
     * Each getContentLayout call also re-runs the panel and header setup, including any subclass
     * override. Removing the child views and the click listener stops a recycled row from keeping
     * the previous item's content or tap action.
     */
    protected void clearContent(ViewHolder holder) {
        getContentLayout(holder).removeAllViews();
        getContentLayout(holder).setOnClickListener(null);
    }


}
