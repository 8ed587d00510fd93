package com.galmeto.base.bean;

/** JSON bean: the room's weekly guard list (callers only hand it to the head view). */
public class GuardWeek {
}
