package com.galmeto.base.bean;

/** JSON bean: the un-wrapped reply of the AV room endpoint (callers only pass it on). */
public class AvRoomResponse {
}
