package com.galmeto.base.bean;

import java.util.List;

/** JSON bean: a three-kingdoms round result; tab is set by the caller to say who asked. */
public class ResultBean {
    public int code;
    public int tab;
    public DataBean data;

    public int getCode() {
        return code;
    }

    public int getTab() {
        return tab;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public CardsBean cards;
        public WinBean win;
        public String coin_remain;

        public CardsBean getCards() {
            return cards;
        }

        public WinBean getWin() {
            return win;
        }

        public String getCoin_remain() {
            return coin_remain;
        }

        public static class CardsBean {
            public List<CoinBean> coin;

            public List<CoinBean> getCoin() {
                return coin;
            }

            /** One camp's card: its owning camp (0 = none) and card name. */
            public static class CoinBean {
                public int camp;
                public String name;

                public int getCamp() {
                    return camp;
                }

                public String getName() {
                    return name;
                }
            }
        }

        public static class WinBean {
            public int coin;

            public int getCoin() {
                return coin;
            }
        }
    }
}
