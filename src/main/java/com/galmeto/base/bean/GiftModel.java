/*
 * Holds the gift panel as parsed: its lists and flags are private and read through getters, while
 * each gift also has setters, so code can mark the chosen gift with isSelection and build or edit
 * entries. getMultiLick replaces a missing list with an empty one and keeps it, so later calls
 * return that same list. Gifts are Serializable so a chosen one can travel in an Intent or Bundle.
 */
package com.galmeto.base.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** JSON bean: the gift panel's list: the gifts (grabs), the extra counts a gift can be sent in, the sender's VIP level and membership. */
public class GiftModel {
    private ArrayList<GrabsBean> grabs;
    private ArrayList<String> multiLick;
    private int viplevel;
    private boolean isMember;

    /**
     * Unlike getMultiLick, this returns null when the reply has no grabs.
     */
    public ArrayList<GrabsBean> getGrabs() {
        return grabs;
    }

    public ArrayList<String> getMultiLick() {
        // Assigns inside the conditional: the first call with a null field stores a new empty
        // list, so items a caller adds to the returned list are still there on later calls.
        return multiLick == null ? multiLick = new ArrayList<>() : multiLick;
    }

    public int getViplevel() {
        return viplevel;
    }

    public boolean isMember() {
        return isMember;
    }

    /** One gift: its price in coins (or silver when silver is not "0"), category page (1 lucky, 2 luxury, 3 special) and image. */
    public static class GrabsBean implements Serializable {
        private String id;
        private String grab_name;
        private String grab_price;
        private String is_luck;
        private String comment;
        private String silver;
        private String category;
        private String cid;
        private String img;
        private String svga;
        private boolean isSelection;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGrab_name() {
            return grab_name;
        }

        public void setGrab_name(String grab_name) {
            this.grab_name = grab_name;
        }

        public String getGrab_price() {
            return grab_price;
        }

        public void setGrab_price(String grab_price) {
            this.grab_price = grab_price;
        }

        public void setIs_luck(String is_luck) {
            this.is_luck = is_luck;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getSilver() {
            return silver;
        }

        public void setSilver(String silver) {
            this.silver = silver;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getImg() {
            return img;
        }

        public String getSvga() {
            return svga;
        }

        /**
         * Starts false and changes only through setSelection or parsing.
         */
        public boolean isSelection() {
            return isSelection;
        }

        public void setSelection(boolean selection) {
            isSelection = selection;
        }
    }
}
