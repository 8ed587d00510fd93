/*
 * dailyTask stays null if the reply omits it, and a missing int defaults to 0, so a task with no
 * status reads as not done.
 */
package com.galmeto.base.bean;

import java.util.List;

/** JSON bean: the viewer's daily tasks. status: 0 not done, 1 done and claimable, 2 claimed. */
public class DailyTask {
    public List<DailyTaskBean> dailyTask;

    /** One task: its kind (type), the flag that names it, progress (complete of target) and reward (coin, exp). */
    public static class DailyTaskBean {
        public String flag;
        public String type;
        public String desc;
        public int target;
        public int complete;
        public int coin;
        public int exp;
        public int status;
    }
}
