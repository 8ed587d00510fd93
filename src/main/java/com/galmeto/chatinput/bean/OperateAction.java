package com.galmeto.chatinput.bean;

import android.content.Intent;

/**
 * An entry of the chat input's action panel: its title and the intent it stands for (the intent's
 * action tells the chat screen what to do). A new OperateAction is the "send the typed text"
 * action ("action_input_text").
 */
public class OperateAction {
    public String title;
    public Intent intent = new Intent("action_input_text");

    public Intent getIntent() {
        return intent;
    }
}
