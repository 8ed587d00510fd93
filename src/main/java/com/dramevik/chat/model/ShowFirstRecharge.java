/*
 * Holds one boolean is_show, false unless set, read through isIs_show.
 */
package com.dramevik.chat.model;

public class ShowFirstRecharge {


    /**
     * is_show : false
     */

    private boolean is_show;

    public boolean isIs_show() {
        return is_show;
    }

    public void setIs_show(boolean is_show) {
        this.is_show = is_show;
    }
}
