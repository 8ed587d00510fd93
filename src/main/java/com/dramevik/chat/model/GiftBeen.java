package com.dramevik.chat.model;

/** The gifts the back end offers. */
public class GiftBeen {

    /** A gift: its picture, name and price in coins. */
    public static class GrabsBean {
        public String img;
        public String grab_name;
        public String grab_price;
    }
}
