package com.galmeto.base;

import java.util.List;

/** JSON bean: the bomb game's round result (cards, card kinds, winning camp). */
public class BombResultBean {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public CardsBean cards;
        public CardCatgoryBean cardCatgory;
        public List<Integer> lottery;
        public WinBean win;
    }

    /** coin[camp][card] = [suit, rank]. */
    public static class CardsBean {
        public List<List<List<String>>> coin = new java.util.ArrayList<>();
    }

    public static class CardCatgoryBean {
        public List<Integer> coin;
    }

    public static class WinBean {
        public int coin;
    }
}
