package com.galmeto.base.bean;

/** JSON bean: an item of the user's gift backpack (callers only pass it on). */
public class PackbackPropModel {
}
