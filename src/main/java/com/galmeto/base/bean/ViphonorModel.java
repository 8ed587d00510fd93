package com.galmeto.base.bean;

import java.util.ArrayList;
import java.util.List;

/** JSON bean: the noble (VIP honor) ranks, each with its name and level. */
public class ViphonorModel {
    public ViphonorBean viphonor;

    public static class ViphonorBean {
        public List<HonorBean> honor = new ArrayList<>();
    }

    public static class HonorBean {
        public String honor;
        public int level;
    }
}
