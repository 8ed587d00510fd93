/*
 * Fields only; status and level default to 0 and list to null when the entry omits them.
 */
package com.galmeto.base.bean;

import java.util.List;

/** JSON bean: one client config entry, keyed by sign (status / level / list of enter animations). */
public class ClientConfigModel {
    public String sign;
    public int status;
    public int level;
    public List<LevelEnterAnimalModel> list;
}
