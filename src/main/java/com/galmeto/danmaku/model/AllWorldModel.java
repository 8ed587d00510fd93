package com.galmeto.danmaku.model;

/** JSON bean: a site-wide announcement push (who won what in which anchor's room). */
public class AllWorldModel {
    public String nickname;
    public ContentsBean contents;
    public String SMPushMessage;

    public String getNickname() {
        return nickname;
    }

    public ContentsBean getContents() {
        return contents;
    }

    public String getSMPushMessage() {
        return SMPushMessage;
    }

    public static class ContentsBean {
        public String anchor;
        public String grab;
        public String price;
        public String mutil;
        public String num;

        public String getAnchor() {
            return anchor;
        }

        public String getGrab() {
            return grab;
        }

        public String getPrice() {
            return price;
        }

        public String getMutil() {
            return mutil;
        }

        public String getNum() {
            return num;
        }
    }
}
