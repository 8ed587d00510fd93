package com.galmeto.base.bean;

import java.io.Serializable;

/** JSON bean: an anchor's end-of-live summary (shares, gain this live, time live today in s). */
public class EndLiveModel implements Serializable {
    public String shareNum;
    public String currentLiveGain;
    public String todayTimeSpan;
}
