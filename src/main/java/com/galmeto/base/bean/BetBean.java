package com.galmeto.base.bean;

/** JSON bean: reply to a three-kingdoms bet (stakes per camp, remaining coins). */
public class BetBean {
    public int code;
    public String message;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String camp;
        public int newX;
        public String remain;
        public SanguoBean.ChipBean chip;

        public void setCamp(String camp) {
            this.camp = camp;
        }

        public int getNewX() {
            return newX;
        }

        public String getRemain() {
            return remain;
        }

        public SanguoBean.ChipBean getChip() {
            return chip;
        }
    }
}
