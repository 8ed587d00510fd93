package com.galmeto.base.bean;

import java.util.ArrayList;
import java.util.List;

/** JSON bean: the viewer's daily tasks. */
public class DailyTask {
    public List<DailyTaskBean> dailyTask = new ArrayList<>();

    /**
     * One task: type (e.g. "watchLog", "recharge"), progress complete/target, reward coin or exp,
     * status 0 not reached / 1 claimable / 2 claimed, flag the screen that fulfils it.
     */
    public static class DailyTaskBean {
        public String type;
        public String desc;
        public String flag;
        public int status;
        public int complete;
        public int target;
        public int coin;
        public int exp;
    }
}
