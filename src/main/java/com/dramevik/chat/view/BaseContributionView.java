/*
 * Base for contributor cards. Subclasses draw a GuardianModel in setData and report taps through
 * the protected listener. That listener is null until setMContributionViewClick is called, so a
 * subclass calling it before then gets a NullPointerException.
 */
package com.dramevik.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dramevik.chat.model.GuardianModel;

/** A card of one contributor on a ranking: shows a GuardianModel and passes its avatar and follow taps on. */
public abstract class BaseContributionView extends FrameLayout {
    protected OnContributionViewClick mContributionViewClick;

    public BaseContributionView(Context context) {
        super(context);
    }

    public BaseContributionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMContributionViewClick(OnContributionViewClick listener) {
        mContributionViewClick = listener;
    }

    public abstract void setData(GuardianModel model);

    public interface OnContributionViewClick {
        void onAvatarClick(GuardianModel model);

        /**
         * Carries the new follow state, the contributor and the view that was tapped.
         */
        void onFollowChanged(boolean follow, GuardianModel model, View view);
    }
}
