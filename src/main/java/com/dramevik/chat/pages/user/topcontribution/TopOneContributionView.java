/*
 * Inflates a card layout into itself and keeps the GuardianModel last given to setData. Avatar and
 * follow taps are forwarded with that model to the click listener held by the base class.
 */
package com.dramevik.chat.pages.user.topcontribution;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramevik.chat.R;
import com.dramevik.chat.model.GuardianModel;
import com.dramevik.chat.utils.Gilde.GlideHelper;
import com.dramevik.chat.view.BaseContributionView;

/**
 * The larger card of the first guardian above the ranking list: avatar (opens the guardian),
 * name, amount given and a follow button.
 */
public class TopOneContributionView extends BaseContributionView {
    private final ImageView avatar;
    private final TextView name;
    private final TextView value;
    private final View follow;
    private GuardianModel model;

    public TopOneContributionView(Context context) {
        this(context, null);
    }

    public TopOneContributionView(Context context, AttributeSet attrs) {
        this(context, attrs, R.layout.view_top_one_contribution);
    }

    /**
     * Subclasses pass their own layout here; whatever layout is passed must hold all four ids
     * looked up below.
     */
    protected TopOneContributionView(Context context, AttributeSet attrs, int layout) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(layout, this, true);
        avatar = findViewById(R.id.ivTopAvatar);
        name = findViewById(R.id.tvTopName);
        value = findViewById(R.id.tvTopValue);
        follow = findViewById(R.id.btnTopFollow);
        // Taps before setData, or with no listener set, do nothing.
        avatar.setOnClickListener(v -> {
            if (model != null && mContributionViewClick != null) mContributionViewClick.onAvatarClick(model);
        });
        follow.setOnClickListener(v -> {
            if (model != null && mContributionViewClick != null)
                mContributionViewClick.onFollowChanged(!v.isSelected(), model, v);
        });
    }

    @Override
    public void setData(GuardianModel model) {
        this.model = model;
        GlideHelper.loadAvatar(avatar, model.getAvatar());
        name.setText(model.getNickname());
        value.setText(String.valueOf(model.getNumval()));
        follow.setSelected(model.isIs_follow());
        // The follow button is made visible on every setData.
        follow.setVisibility(VISIBLE);
    }
}
