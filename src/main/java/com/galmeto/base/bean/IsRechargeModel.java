/*
 * The flag defaults to false when the reply omits it.
 */
package com.galmeto.base.bean;

/** JSON bean: whether the user has ever recharged. */
public class IsRechargeModel {
    public boolean isRecharge;

    public boolean isRecharge() {
        return isRecharge;
    }
}
