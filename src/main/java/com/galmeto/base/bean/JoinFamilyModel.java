package com.galmeto.base.bean;

/** JSON bean: reply to joining a family by code (callers only pass it on). */
public class JoinFamilyModel {
}
