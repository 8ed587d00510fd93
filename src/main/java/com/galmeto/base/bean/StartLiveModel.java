package com.galmeto.base.bean;

import java.util.List;

/** JSON bean: what starting a live returns (stream urls and the anchor's room decorations, adorable flag). */
public class StartLiveModel {
    public String xanchor;
    public String guardtag;
    public String vip_level;
    public List<String> steamurl;
    public String onimg;
    public String adorable;
}
