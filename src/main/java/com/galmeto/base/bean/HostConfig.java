/*
 * Three strings, each null when the reply leaves it out.
 */
package com.galmeto.base.bean;

/** JSON bean: the server addresses handed out by the host-config endpoint. */
public class HostConfig {
    public String host_url;
    public String web_url;
    public String im_big_group_id;
}
