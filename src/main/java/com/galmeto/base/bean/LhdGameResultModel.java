package com.galmeto.base.bean;

import java.util.List;

/** JSON bean: the dragon-tiger round result (cards[n] = [suit, rank], winning camp). */
public class LhdGameResultModel {
    public CardsBean cards;
    public WinBean win;

    public static class CardsBean {
        public List<List<String>> coin;
    }

    public static class WinBean {
        public int coin;
    }
}
