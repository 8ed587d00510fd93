/*
 * Models a user's page reply. It has top-level flags for type, call button, follow and live state,
 * a profile block, and lists of photos, videos and moment items. The videos and friend entries
 * reuse CircleModel.ResContentsBean, with friend adding a type string, while photos only need
 * paths. The lists have no initializer, so they stay null when the reply omits them.
 */
package com.galmeto.base.bean;

import java.util.List;

/** JSON bean: a user's page: profile, follow and live state, photos, videos and friends' posts. */
public class UserInfoModel {
    /** 2 is an anchor (shown with the liver layout). */
    public int user_type;
    /** "-1", "0", "1" or "2": which call button the page offers. */
    public String anchor_type;
    /** 1 while the user is live in live_room_info. */
    public int living;
    public LiveModel live_room_info;
    public boolean is_follow;
    public boolean photo_is_more;
    public boolean video_is_more;
    /**
     * A boxed Boolean, so besides true or false it can be null when the reply omits it. Unboxing
     * it in that case would throw.
     */
    public Boolean hasExperienceVoucher;
    public String shareQrCode;
    public ProfileBean profile;
    public List<PhotosBean> photos;
    public List<VideosBean> videos;
    public List<FriendBean> friend;

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public boolean isPhoto_is_more() {
        return photo_is_more;
    }

    public boolean isVideo_is_more() {
        return video_is_more;
    }

    public static class ProfileBean {
        public String uid;
        public String nickname;
        public String avatar;
        public String cover;
        public String sex;
        public String age;
        public String constellation;
        public String sign;
        /** 1 online, 2 busy, 3 ringing, 4 offline. */
        public int line_status;
        public boolean is_agent;
        /**
         * fans is an int here, while UserInfo keeps fans as a string.
         */
        public int fans;
        /** The coins a minute of a call costs. */
        public String price;

        public boolean isIs_agent() {
            return is_agent;
        }
    }

    public static class PhotosBean {
        public String path;
    }

    public static class VideosBean extends CircleModel.ResContentsBean {
    }

    /** A picture or video of the user's moments; type is "photo" or "video". */
    public static class FriendBean extends CircleModel.ResContentsBean {
        public String type;
    }
}
