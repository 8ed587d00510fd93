package com.galmeto.base.bean;

/** JSON bean: a room manager entry of the live service (callers only pass the list on). */
public class MangerModel {
}
