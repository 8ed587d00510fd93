package com.galmeto.base.bean;

/** JSON bean: an entry of the close-chat list (callers only pass the list on). */
public class CloseChatModel {
}
