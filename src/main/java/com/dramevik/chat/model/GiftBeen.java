/*
 * The gift list reply and its gift rows. GiftModel2's room gift extends GrabsBean, and
 * GiftAnimationModel copies a row's picture, name, price and svga when the gift is sent.
 */
package com.dramevik.chat.model;

import java.util.List;

/** The gifts the back end offers. */
public class GiftBeen {
    public List<GrabsBean> grabs;

    /** A gift: its picture, name and price in coins, and its animation. */
    public static class GrabsBean {
        public String id;
        public String img;
        public String grab_name;
        /**
         * The price is text, and GiftAnimationModel copies it into grab_price without parsing it.
         */
        public String grab_price;
        public String svga;
        public String comment;
        /**
         * An int, 0 when the reply omits it.
         */
        public int giftType;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getGrab_name() {
            return grab_name;
        }

        public String getGrab_price() {
            return grab_price;
        }

        public String getSvga() {
            return svga;
        }

        public String getComment() {
            return comment;
        }

        public int getGiftType() {
            return giftType;
        }
    }
}
