/*
 * Binds chat Message rows in a list view. For each message it loads the avatar and membership
 * badge on the sender's side (own or other), wires both avatar views to report a user id to the
 * ClickListener, and finally lets the Message bind its own content through bindView. The badge
 * levels come from two string fields that start as "0", which setLevelIcon turns into a gold icon,
 * a platinum icon or a hidden badge.
 */
package com.dramevik.chat.pages.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dramevik.chat.R;
import com.dramevik.chat.manager.UserInfoMannager;
import com.dramevik.chat.manager.im.Message;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class PrivateChatAdapter1 extends CommonAdapter<Message> {

    Context context;

    private String meMemberLevel = "0";
    private String otherMemberLevel = "0";

    private ClickListener clickListener;

    public PrivateChatAdapter1(Activity context, final int layoutId, List<Message> datas, ClickListener clickListener) {
        super(context, layoutId, datas);
        this.clickListener = clickListener;
        this.context = context;
    }

    @Override
    protected void convert(ViewHolder holder, final Message m, int position) {
        String userFaceUrl = m.getAvatarUrl();
        ImageView myLevelIcon = holder.getView(R.id.ivMeMember);
        ImageView otherLevelIcon = holder.getView(R.id.ivOtherMember);
        if (m.isSelf()) {
            GlideHelper.loadAvatar(holder.getView(R.id.ivMeAvatar), userFaceUrl);
            setLevelIcon(myLevelIcon, meMemberLevel);
        } else {
            GlideHelper.loadAvatar(holder.getView(R.id.ivOtherAvatar), userFaceUrl);
            setLevelIcon(otherLevelIcon, otherMemberLevel);
        }


        // Listeners are set on both avatar views on every bind because row views are reused. The
        // other-side avatar reports the message sender and the own-side avatar reports the current
        // user's id.
        holder.getView(R.id.ivOtherAvatar).setOnClickListener(v -> {
            if (clickListener != null)
                clickListener.onUserClick(m.getMessage().getSender());
        });


        holder.getView(R.id.ivMeAvatar).setOnClickListener(v -> {
            if (clickListener != null)
                clickListener.onUserClick(UserInfoMannager.INSTANCE.getUserId());
        });

        // Message-specific content is bound last, after the shared avatar and badge setup.
        m.bindView(holder, context);

    }

    /**
     * Level "1" shows the gold badge and "2" the platinum badge. Any other value, including null,
     * hides the badge with GONE so it takes no space.
     */
    private void setLevelIcon(ImageView imageView, String memeberLevel) {
        if ("1".equals(memeberLevel)) {           //显示会员等级
            imageView.setImageResource(R.drawable.chat_icon_gold_n);
            imageView.setVisibility(View.VISIBLE);
        } else if ("2".equals(memeberLevel)) {
            imageView.setImageResource(R.drawable.chat_icon_platinum_n);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    public interface ClickListener {
        void onUserClick(String uid);
    }

}
