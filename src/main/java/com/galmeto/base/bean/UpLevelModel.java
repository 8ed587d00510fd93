package com.galmeto.base.bean;

/** JSON bean: a level-up push (callers only pass it on). */
public class UpLevelModel {
}
