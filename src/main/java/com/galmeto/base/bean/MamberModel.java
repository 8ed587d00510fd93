package com.galmeto.base.bean;

/** JSON bean: a room audience member (callers only pass the list on). */
public class MamberModel {
}
