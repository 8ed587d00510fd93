/*
 * Adds one viewer-relative flag to the card, false unless the reply sets it.
 */
package com.galmeto.base.bean;

/** JSON bean: a user's card as the asking user sees it (isMyconcern: the asker follows them). */
public class UinfoModelWrap extends UinfoModel {
    public boolean isMyconcern;
}
