/*
 * Wraps one live-room CommDialog per instance and maps its onOK and onCancel onto this Callback.
 * Every show method ends in the eight-argument show. showWithButtons and setup are the same call
 * under other names, and dismiss acts on that same wrapped dialog.
 */
package com.dramevik.chat.view;

import android.app.Activity;

import com.dramevik.chat.R;

/**
 * The chat program's confirm/cancel prompt: the live room's CommDialog
 * (com.galmeto.live.room.dialog) under the names its callers use.
 */
public class CommDialog {
    private final com.galmeto.live.room.dialog.CommDialog dialog = new com.galmeto.live.room.dialog.CommDialog();

    /** The sign-in prompt (content null: this account was signed out, sign in again?) with the usual buttons. */
    public void show(Activity activity, String content, int colorRes, Callback callback) {
        // A null activity shows nothing, since the default texts come from its resources.
        if (activity == null) return;
        // The title is null and cancelable is false, so the prompt offers only its two buttons.
        show(activity, null, content == null ? activity.getString(R.string.chat_relogin_tip) : content, false, colorRes,
                activity.getString(R.string.dialog_btn_confirm), activity.getString(R.string.dialog_btn_cancel), callback);
    }

    public void show(Activity activity, String title, String content, boolean cancelable, int colorRes, String ok, String cancel,
                     Callback callback) {
        dialog.show(activity, title, content, cancelable, colorRes, ok, cancel, new com.galmeto.live.room.dialog.CommDialog.Callback() {
            @Override
            public void onOK() {
                // With a null callback, neither button calls anything here.
                if (callback != null) callback.onConfirm();
            }

            @Override
            public void onCancel() {
                if (callback != null) callback.onCancel();
            }
        });
    }

    public void showWithButtons(Activity activity, String title, String content, boolean cancelable, int colorRes, String ok,
                                String cancel, Callback callback) {
        show(activity, title, content, cancelable, colorRes, ok, cancel, callback);
    }

    public void setup(Activity activity, String title, String content, boolean cancelable, int colorRes, String ok, String cancel,
                      Callback callback) {
        show(activity, title, content, cancelable, colorRes, ok, cancel, callback);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Callers answer the OK button as onConfirm or as confirm. */
    public interface Callback {
        /**
         * Implement either onConfirm or confirm. The default onConfirm calls confirm, whose
         * default does nothing; if onConfirm is overridden, confirm is no longer called from here.
         */
        default void onConfirm() {
            confirm();
        }

        default void confirm() {
        }

        void onCancel();
    }
}
