/*
 * One post or medium, kept mostly as strings, so states such as type, status, pull_nums and
 * init_time are compared as text, not numbers. The follow and pull flags have setters so a list
 * can change them in place.
 */
package com.dramevik.chat.model;

import java.util.ArrayList;
import java.util.List;

/** A circle (moments) post, or on an anchor's page one of the anchor's media. */
public class CircleModel {
    public String id;
    public String uid;
    public String avatar;
    public String nickname;
    public String content;
    /** "1" pictures, "2" or "4" a video; on an anchor's page "photo" or "video". */
    public String type;
    /** Seconds since 1970, as text. */
    public String init_time;
    /** "1" under review, "4" passed. */
    public String status;
    public String pull_nums;
    public boolean is_follow;
    public boolean is_pull;
    public boolean is_buy;
    /**
     * Locked and not bought together is the case the profile grid draws blurred, via
     * bindAnchorMedia in AnchorInfoCircleAdapter.
     */
    public boolean is_lock;
    /** On an anchor's page: the medium's id and file. */
    public String res_id;
    public String path;
    /**
     * Starts as an empty list rather than null, so a post built without media can still be
     * iterated.
     */
    public List<ResContentsBean> res_contents = new ArrayList<>();

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public boolean isIs_pull() {
        return is_pull;
    }

    public void setIs_pull(boolean is_pull) {
        this.is_pull = is_pull;
    }

    public boolean isIs_buy() {
        return is_buy;
    }

    public boolean isIs_lock() {
        return is_lock;
    }

    /** A picture or video of a post. */
    public static class ResContentsBean {
        public String id;
        public String path;
        public String cover_path;
        /** "width*height" of the picture. */
        public String width_height;
        /**
         * The price is text; parse it before any arithmetic.
         */
        public String pay_amount;
    }
}
