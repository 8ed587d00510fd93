/*
 * Immutable description of one panel action. Each instance builds its Intent once from the action
 * name, and getIntent returns that same Intent every time, so extras a caller adds stay on it.
 */
package com.galmeto.chatinput.bean;

import android.content.Intent;

/** One action of the chat input's "more" panel: its title, icon and the intent (by action name) it stands for. */
public class OperateAction {
    /** The action of sending the typed text. */
    public static final String ACTION_INPUT_TEXT = "action_input_text";

    private final String title;
    private final int iconRes;
    private final Intent intent;

    /** The send-text action. */
    public OperateAction() {
        // Empty title and icon 0, with the send-text action name.
        this("", 0, ACTION_INPUT_TEXT);
    }

    public OperateAction(String title, int iconRes, String action) {
        this.title = title;
        this.iconRes = iconRes;
        this.intent = new Intent(action);
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public Intent getIntent() {
        return intent;
    }
}
