/*
 * Bundles what the web screen needs into one Serializable object, so it can travel as a single
 * Intent or Bundle extra; only url and title have setters, the other fields are assigned directly.
 */
package com.galmeto.base.bean;

import com.galmeto.base.service.recharge.RechargeType;

import java.io.Serializable;

/** What the web page screen is opened with: url, title, anchor/user ids, recharge mode. */
public class WebTransportModel implements Serializable {
    public String url;
    public String title;
    public String auid;
    public String uid;
    public boolean isRecharge;
    public RechargeType rechargeType;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
