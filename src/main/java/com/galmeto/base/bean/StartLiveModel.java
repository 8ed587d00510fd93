/*
 * Holds the start-live reply. steamurl is a list of stream address strings and is null when the
 * reply leaves it out.
 */
package com.galmeto.base.bean;

import java.util.List;

/** JSON bean: the back end's answer to a started live: the host's marks and the stream addresses. */
public class StartLiveModel {
    public String xanchor;
    public String guardtag;
    public String vip_level;
    public List<String> steamurl;
    public String onimg;
    public String adorable;
}
