/*
 * Two constructors: the empty one leaves normal_Msg null, and the other sets the text.
 */
package com.dramevik.chat.model;

/** The body of a call room's chat message. */
public class MsgModel {
    public String normal_Msg;

    public MsgModel() {
    }

    public MsgModel(String normal_Msg) {
        this.normal_Msg = normal_Msg;
    }
}
