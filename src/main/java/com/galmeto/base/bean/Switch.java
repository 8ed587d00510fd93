/*
 * Holds one boolean switch from the server, false until set or parsed.
 */
package com.galmeto.base.bean;

/** JSON bean: an on/off server switch. */
public class Switch {
    public boolean switchs;

    public boolean isSwitchs() {
        return switchs;
    }

    public void setSwitchs(boolean switchs) {
        this.switchs = switchs;
    }
}
