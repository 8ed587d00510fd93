/*
 * Adds no behaviour: every call goes to the live room dialog it extends.
 */
package com.dramevik.chat.view;

import android.content.Context;

/** The chat program's name for the live room's title/message/buttons dialog. */
public class CustomDialog extends com.galmeto.live.room.dialog.CustomDialog {
    public CustomDialog(Context context) {
        super(context);
    }
}
