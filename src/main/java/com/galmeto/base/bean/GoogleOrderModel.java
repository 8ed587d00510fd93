/*
 * All package values stay text, for example coin "100" and usd "0.99", and list is null when the
 * reply omits it.
 */
package com.galmeto.base.bean;

import java.util.List;

/** JSON bean: the coin packages sold through Google Play. */
public class GoogleOrderModel {
    public List<ListBean> list;

    /** One package: its Google Play product id, the coins it gives and its price in US dollars. */
    public static class ListBean {
        public String google_id;
        public String coin;
        public String usd;
    }
}
