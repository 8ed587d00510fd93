package com.galmeto.base.bean;

/** JSON bean: a live room's AV room record (callers only pass it through a LiveData). */
public class AvRoom {
}
