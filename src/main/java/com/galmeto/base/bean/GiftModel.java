package com.galmeto.base.bean;

import java.util.ArrayList;

/** JSON bean: the gift panel's contents (gifts, multi-send counts) and the user's VIP state. */
public class GiftModel {
    public ArrayList<GrabsBean> grabs;
    public ArrayList<String> multiLick = new ArrayList<>();
    public int viplevel;
    public boolean isMember;

    public ArrayList<GrabsBean> getGrabs() {
        return grabs;
    }

    public ArrayList<String> getMultiLick() {
        return multiLick;
    }

    public int getViplevel() {
        return viplevel;
    }

    public boolean isMember() {
        return isMember;
    }

    /** One gift: price in coins, name, images, kind (cid "2" = full-screen); isSelection is UI state. */
    public static class GrabsBean {
        public String id;
        public String cid;
        public String grab_name;
        public String grab_price;
        public String img;
        public String svga;
        public String silver;
        public String is_luck;
        public String comment;
        public String category;
        public boolean isSelection;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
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

        public String getImg() {
            return img;
        }

        public String getSilver() {
            return silver;
        }

        public void setSilver(String silver) {
            this.silver = silver;
        }

        public void setIs_luck(String is_luck) {
            this.is_luck = is_luck;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setCategory(String category) {
            this.category = category;
        }
    }
}
