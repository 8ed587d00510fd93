/*
 * Holds a red packet's id and end time as strings, plus an isShowing flag that defaults to false.
 */
package com.galmeto.base.bean;

import java.io.Serializable;

/** JSON bean: a room red packet (flag identifies it, endTS is its end time in epoch seconds). */
public class RedpacketModel implements Serializable {
    public String flag;
    public String endTS;
    public boolean isShowing;
}
