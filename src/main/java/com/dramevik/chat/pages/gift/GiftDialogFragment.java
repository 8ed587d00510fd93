/*
 * Hosts the gift panel as a child fragment in a dialog at the bottom of the screen. onCreateView
 * builds a plain container, creates the panel with this dialog's arguments and relays its
 * callbacks to the listener set from outside. When the panel reports it closed, the foot bar is
 * shown again and the dialog is dismissed. refreshGrab asks the panel to reload the coin balance.
 */
package com.dramevik.chat.pages.gift;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dramevik.chat.model.GiftModel2;

/**
 * The gift panel (GiftFragment) as a dialog at the bottom of a call: it tells the call when the
 * panel shows and hides and which gift the user sends; its arguments go to the panel.
 */
public class GiftDialogFragment extends DialogFragment {
    private setGiftListener giftListener;
    private GiftFragment giftFragment;

    public void setGiftListener(setGiftListener listener) {
        giftListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // There is no layout resource, so a FrameLayout with a generated id gives the child
        // transaction a container to replace into.
        FrameLayout content = new FrameLayout(inflater.getContext());
        content.setId(View.generateViewId());
        giftFragment = new GiftFragment();
        giftFragment.setArguments(getArguments());
        giftFragment.setGiftListener(new GiftFragment.setGiftListener() {
            @Override
            public void onShow() {
                if (giftListener != null) giftListener.onShowFoot();
            }

            @Override
            public void onDismiss() {
                if (giftListener != null) giftListener.onHideFoot();
                close();
            }

            @Override
            public void onGiftSelected(String id, GiftModel2.DataBean.GrabsBean model) {
                // The panel's id is not passed on; the count handed to the listener is always "1".
                if (giftListener != null) giftListener.onGiftSelected("1", model);
            }
        });
        // the panel finds itself by its tag when its view goes
        getChildFragmentManager().beginTransaction().replace(content.getId(), giftFragment, "gift").commit();
        return content;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sized in onStart because the dialog's window exists by then. It spans the full width, is
        // as high as its content and sits at the bottom.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** After a gift was sent: the panel shows the balance anew. */
    public void refreshGrab(GiftModel2.DataBean.GrabsBean gift) {
        // Does something only while the panel is attached; before onCreateView or after dismissal
        // it does nothing.
        if (giftFragment != null && giftFragment.isAdded()) giftFragment.loadCoinBalance();
    }

    public void close() {
        // Once the fragment is no longer added, this does nothing, so a second close has no
        // effect. State loss is allowed so it also works after the state was saved.
        if (isAdded()) dismissAllowingStateLoss();
    }

    /** The call's side of the panel: the foot bar hides while the panel shows. */
    public interface setGiftListener {
        void onShowFoot();

        void onHideFoot();

        void onGiftSelected(String selectedNum, GiftModel2.DataBean.GrabsBean gift);
    }
}
