/*
 * Holds one entry: author avatar, nickname and uid, text content, a type, a like count, flags for
 * liked and followed, the res_ids string and a list of attached ResContentsBean items. The isHide
 * flag starts false and changes only through setHide. This class and ResContentsBean both
 * implement Serializable, so a whole entry, attachments included, can go through Java
 * serialization provided the list itself serializes.
 */
package com.dramevik.chat.model;

import java.io.Serializable;
import java.util.List;

public class TopSelectBean implements Serializable {

    private String avatar;
    private String content;
    private String id;
    private String init_time;
    /**
     * An int with no bounds check; the setter stores any value it is given, negatives included.
     */
    private int like_nums;
    private String nickname;
    /**
     * Kept beside res_contents, but nothing here keeps the two in step, so updating one leaves the
     * other unchanged.
     */
    private String res_ids;
    private String type;
    private String uid;
    /**
     * Initialised to false on every instance; isHide and setHide are its only accessors.
     */
    private boolean isHide = false;
    private boolean is_like;
    private boolean is_follow;

    public boolean isIs_like() {
        return is_like;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }

    /**
     * Stored and returned by reference, so adding or removing attachments through the returned
     * list changes this entry directly.
     */
    private List<ResContentsBean> res_contents;

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getInit_time() {
        return init_time;
    }

    public int getLike_nums() {
        return like_nums;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRes_ids() {
        return res_ids;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public List<ResContentsBean> getRes_contents() {
        return res_contents;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInit_time(String init_time) {
        this.init_time = init_time;
    }

    public void setLike_nums(int like_nums) {
        this.like_nums = like_nums;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRes_ids(String res_ids) {
        this.res_ids = res_ids;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setRes_contents(List<ResContentsBean> res_contents) {
        this.res_contents = res_contents;
    }

    /**
     * Attachment entry; it must be Serializable too, or serializing a TopSelectBean with
     * attachments would fail.
     */
    public static class ResContentsBean  implements Serializable {

        private String path;
        private int id;
        private int time;
        /**
         * Kept as one String; nothing here parses it.
         */
        private String width_height;
        private String cover_path;
        /**
         * is_pay and pay_amount are ints here, whereas PhotoOrVideoBeen holds fields of the same
         * names as Strings, so values cannot be copied across without conversion.
         */
        private int is_pay;
        private int pay_amount;

        public String getPath() {
            return path;
        }

        public int getId() {
            return id;
        }

        public int getTime() {
            return time;
        }

        public String getWidth_height() {
            return width_height;
        }

        public String getCover_path() {
            return cover_path;
        }

        public int getIs_pay() {
            return is_pay;
        }

        public int getPay_amount() {
            return pay_amount;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public void setWidth_height(String width_height) {
            this.width_height = width_height;
        }

        public void setCover_path(String cover_path) {
            this.cover_path = cover_path;
        }

        public void setIs_pay(int is_pay) {
            this.is_pay = is_pay;
        }

        public void setPay_amount(int pay_amount) {
            this.pay_amount = pay_amount;
        }
    }
}
