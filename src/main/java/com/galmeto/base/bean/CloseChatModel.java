package com.galmeto.base.bean;

/** JSON bean: an anchor of the close-chat list, a live model of an anchor open for a private chat. */
public class CloseChatModel extends LiveModel {
}
