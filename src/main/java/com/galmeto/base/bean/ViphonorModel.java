/*
 * Mirrors the reply's nesting: the ranks sit under viphonor.honor, so a reader walks two levels
 * down to reach the HonorBean list.
 */
package com.galmeto.base.bean;

import java.util.List;

/** JSON bean: the noble ranks (honors) from the lowest up. */
public class ViphonorModel {
    public ViphonorBean viphonor;

    public static class ViphonorBean {
        public List<HonorBean> honor;
    }

    /** One rank: its name, the VIP level it stands for, its monthly coins and what it gives. */
    public static class HonorBean {
        public String honor;
        public int level;
        public int coin;
        public String privilege;
    }
}
