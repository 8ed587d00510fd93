package com.dramevik.chat.model;

/** A line of a call room's chat: the live program's room chat line. */
public class ChatLineModel extends com.galmeto.base.bean.ChatLineModel {
}
