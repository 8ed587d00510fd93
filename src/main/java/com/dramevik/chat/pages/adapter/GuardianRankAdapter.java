/*
 * Ranking list below the top three whose follow buttons report the wanted change to an optional
 * listener. The adapter does not change the follow state itself; the listener must update the
 * model and redraw.
 */
package com.dramevik.chat.pages.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dramevik.chat.R;
import com.dramevik.chat.model.GuardianModel;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Guardian ranking rows below the top three: rank (from 4), avatar, name, amount given and a
 * follow button whose change goes to the follow listener.
 */
public class GuardianRankAdapter extends CommonAdapter<GuardianModel> {

    public interface OnFollowChangeListener {
        void onFollowChange(View v, boolean isFollow, String uid, GuardianModel model);
    }

    /**
     * Optional and set after construction; taps do nothing while it is null.
     */
    private OnFollowChangeListener followChangeListener;

    public GuardianRankAdapter(Context context, int layoutId, List<GuardianModel> datas) {
        super(context, layoutId, datas);
    }

    public void setOnFollowChangeListener(OnFollowChangeListener listener) {
        this.followChangeListener = listener;
    }

    @Override
    protected void convert(ViewHolder holder, GuardianModel model, int position) {
        // Position 0 shows rank 4 and position 2 shows rank 7.
        holder.setText(R.id.tvGuardianRank, String.valueOf(position + 4));
        GlideHelper.loadAvatar((ImageView) holder.getView(R.id.ivGuardianAvatar), model.getAvatar());
        holder.setText(R.id.tvGuardianName, model.getNickname());
        holder.setText(R.id.tvGuardianValue, String.valueOf(model.getNumval()));
        View follow = holder.getView(R.id.btnGuardianFollow);
        // The button's selection mirrors is_follow on every bind.
        follow.setSelected(model.isIs_follow());
        follow.setOnClickListener(v -> {
            // Passes the opposite of the button's current selection as the wanted state, so a
            // selected (followed) button sends false.
            if (followChangeListener != null)
                followChangeListener.onFollowChange(v, !v.isSelected(), model.getUid(), model);
        });
    }
}
