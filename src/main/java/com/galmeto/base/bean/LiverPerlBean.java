package com.galmeto.base.bean;

/** JSON bean: the anchor's shell (pearl) balance. */
public class LiverPerlBean {
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String shell;

        public String getShell() {
            return shell;
        }
    }
}
