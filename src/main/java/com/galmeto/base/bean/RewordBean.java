package com.galmeto.base.bean;

/** JSON bean: a game's reward (coins gained and remaining). */
public class RewordBean {
    public int code;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public CoinBean gain;
        public CoinBean remain;

        public CoinBean getGain() {
            return gain;
        }

        public CoinBean getRemain() {
            return remain;
        }
    }

    public static class CoinBean {
        public String coin;

        public String getCoin() {
            return coin;
        }
    }
}
