package com.galmeto.danmaku.model;

/** A top-of-room notice: its (styled) text and kind (1 gift, 2 prize, 4 game win, 7 grab). */
public class TopNotifyBean {
    public CharSequence msg;
    public int type;

    public void setMsg(CharSequence msg) {
        this.msg = msg;
    }

    public void setType(int type) {
        this.type = type;
    }
}
