/*
 * Three levels deep, from info to amount, each null when its key is absent, so reading
 * info.amount.google_id needs every step checked.
 */
package com.galmeto.base.bean;

import java.util.List;

/** JSON bean: the special recharge gift bag (title, prizes, Google Play product). */
public class GiftBagModel {
    public InfoBean info;

    public static class InfoBean {
        public String title;
        public List<PrizeBean> prize;
        public AmountBean amount;
    }

    public static class PrizeBean {
        public String desc;
        public String pic;

        public String getPic() {
            return pic;
        }
    }

    public static class AmountBean {
        public String google_id;
    }
}
