package com.galmeto.base.bean;

import java.util.List;

/** JSON bean: the Google Play coin packages on sale. */
public class GoogleOrderModel {
    public List<ListBean> list;

    public static class ListBean {
        public String google_id;
        public String coin;
        public String usd;
    }
}
