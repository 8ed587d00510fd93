/*
 * Adds two flags to the common reply fields; both default to false when the reply omits them.
 */
package com.galmeto.base.bean;

/** JSON bean: reply to a follow (data: done; yaMedals: a medal was earned). */
public class FollowResponse extends com.galmeto.base.bean.common.CommonModel {
    public boolean data;
    public boolean yaMedals;

    public boolean isData() {
        return data;
    }

    public boolean isYaMedals() {
        return yaMedals;
    }
}
