/*
 * Pairs a single current-order summary with a list of rows, both built from nested static classes
 * with plain getters and setters. CurrntOrderBean holds total_customers as a String and init_time
 * as a long. Each ListBean row holds pub_time as a long alongside the nickname, avatar,
 * chatting_gain and status strings. Either top-level field stays null if never set, so callers
 * check it before reading nested values.
 */
package com.dramevik.chat.model;

import java.util.List;

public class OrderMsgModel {

    private CurrntOrderBean currnt_order;
    /**
     * Stored and returned by reference; the list is the caller's own, not a copy.
     */
    private List<ListBean> list;

    public CurrntOrderBean getCurrnt_order() {
        return currnt_order;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setCurrnt_order(CurrntOrderBean currnt_order) {
        this.currnt_order = currnt_order;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class CurrntOrderBean {

        private String total_customers;
        /**
         * A long, so values beyond the int limit of 2147483647 fit here.
         */
        private long init_time;

        public long getInit_time() {
            return init_time;
        }

        public String getTotal_customers() {
            return total_customers;
        }

        public void setInit_time(long init_time) {
            this.init_time = init_time;
        }

        public void setTotal_customers(String total_customers) {
            this.total_customers = total_customers;
        }
    }

    public static class ListBean {

        private long pub_time;
        private String nickname;
        private String avatar;
        /**
         * Kept as a String, so any arithmetic on it needs parsing first.
         */
        private String chatting_gain;
        private String status;

        public String getAvatar() {
            return avatar;
        }

        public String getChatting_gain() {
            return chatting_gain;
        }

        public String getNickname() {
            return nickname;
        }

        public long getPub_time() {
            return pub_time;
        }

        public String getStatus() {
            return status;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setChatting_gain(String chatting_gain) {
            this.chatting_gain = chatting_gain;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPub_time(long pub_time) {
            this.pub_time = pub_time;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
