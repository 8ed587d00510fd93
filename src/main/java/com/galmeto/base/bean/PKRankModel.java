package com.galmeto.base.bean;

/** JSON bean: the PK ranking (callers only pass it on). */
public class PKRankModel {
}
