package com.galmeto.base.bean;

/** JSON bean: the dragon-tiger game's win (gain and remaining coins). */
public class LhdWinModel {
    public CoinBean gain;
    public CoinBean remain;

    public static class CoinBean {
        public String coin;
    }
}
