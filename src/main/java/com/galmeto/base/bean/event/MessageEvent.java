package com.galmeto.base.bean.event;

/** EventBus event carrying a command string (e.g. "hideGiftView"). */
public class MessageEvent {
    public String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
