package com.galmeto.base.bean;

import java.util.List;

/** JSON bean: a game round's opening state (stakes per camp, own balance, already bet or not). */
public class SanguoBean {
    public boolean ischipin;
    public String coin;
    public ChipBean chip;

    public boolean isIschipin() {
        return ischipin;
    }

    public String getCoin() {
        return coin;
    }

    public ChipBean getChip() {
        return chip;
    }

    public static class ChipBean {
        public List<CoinBean> coin;

        public List<CoinBean> getCoin() {
            return coin;
        }
    }

    /** One camp's stake: everyone's total and the user's own. */
    public static class CoinBean {
        public String total;
        public String user;

        public String getTotal() {
            return total;
        }

        public String getUser() {
            return user;
        }
    }
}
