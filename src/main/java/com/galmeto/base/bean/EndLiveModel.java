/*
 * Values stay text and the class is Serializable, so it can ride in an Intent; todayTimeSpan
 * "3700" means 1 h 1 min 40 s.
 */
package com.galmeto.base.bean;

import java.io.Serializable;

/** JSON bean: the back end's summary of a live that ended. todayTimeSpan is in seconds. */
public class EndLiveModel implements Serializable {
    public String shareNum;
    public String currentLiveGain;
    public String todayTimeSpan;

    public String getShareNum() {
        return shareNum;
    }

    public String getCurrentLiveGain() {
        return currentLiveGain;
    }

    public String getTodayTimeSpan() {
        return todayTimeSpan;
    }
}
