package com.galmeto.base.bean;

import java.io.Serializable;
import java.util.List;

/** JSON bean: a room's guards of the week. */
public class GuardWeek implements Serializable {
    public List<UinfoModel> list;
}
