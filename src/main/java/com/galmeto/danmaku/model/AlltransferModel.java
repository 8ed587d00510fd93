package com.galmeto.danmaku.model;

/** JSON bean: a site-wide transfer / red-packet push (callers only queue it for display). */
public class AlltransferModel {
}
