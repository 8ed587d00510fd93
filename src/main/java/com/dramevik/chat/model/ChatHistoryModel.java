/*
 * Wraps the call-history reply as a code, a message and a list of DataBean calls, all exposed only
 * through getters. The code is an int here, unlike the String code of the shared reply classes, so
 * compare it as a number.
 */
package com.dramevik.chat.model;

import java.util.List;

/** The user's calls, newest first. */
public class ChatHistoryModel {
    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** A call: the other side, when it started (seconds) and how long it lasted (seconds). */
    public static class DataBean {
        private String uid;
        private String avatar;
        private String nickname;
        /**
         * A long, which ChatHistoryAdapter passes to Utility.formatTime for the row's time text.
         */
        private long time;
        /**
         * Whole seconds, which ChatHistoryAdapter turns into the call info text with
         * Utility.secToTime2.
         */
        private int duration;

        public String getUid() {
            return uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public long getTime() {
            return time;
        }

        public int getDuration() {
            return duration;
        }
    }
}
