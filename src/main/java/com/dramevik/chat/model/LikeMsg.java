/*
 * Flat record for a like entry in which every value is a String, including the ids and the
 * init_time and last_time stamps, so any numeric or time handling happens in callers. Each field
 * maps one to one to a getter and a setter with no checks, and nothing here ties uid, target_uid
 * and timeline_id together.
 */
package com.dramevik.chat.model;

public class LikeMsg {

    private String id;
    private String type;
    private String uid;
    private String target_uid;
    /**
     * Kept as text, so comparing two of these as Strings orders them by characters: "9" sorts
     * after "10". Parse them before comparing.
     */
    private String init_time;
    private String last_time;
    private String time_id_cover;
    private String timeline_id;
    private String like_user_nick;
    /**
     * No field in this class has a default, unlike the empty-string defaults in some sibling
     * models, so every getter can return null.
     */
    private String like_user_avatar;

    public String getId() {
        return id;
    }

    public String getInit_time() {
        return init_time;
    }

    public String getLast_time() {
        return last_time;
    }

    public String getLike_user_avatar() {
        return like_user_avatar;
    }

    public String getLike_user_nick() {
        return like_user_nick;
    }

    public String getTarget_uid() {
        return target_uid;
    }

    public String getTime_id_cover() {
        return time_id_cover;
    }

    public String getTimeline_id() {
        return timeline_id;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInit_time(String init_time) {
        this.init_time = init_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public void setLike_user_avatar(String like_user_avatar) {
        this.like_user_avatar = like_user_avatar;
    }

    public void setLike_user_nick(String like_user_nick) {
        this.like_user_nick = like_user_nick;
    }

    public void setTarget_uid(String target_uid) {
        this.target_uid = target_uid;
    }

    public void setTime_id_cover(String time_id_cover) {
        this.time_id_cover = time_id_cover;
    }

    public void setTimeline_id(String timeline_id) {
        this.timeline_id = timeline_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
