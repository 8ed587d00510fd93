package com.galmeto.base.bean;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** JSON bean: another user's home page (profile, album, videos, moments media, live state). */
public class UserInfoModel {
    public ProfileBean profile;
    public int user_type;
    public String anchor_type;
    public int living;
    public LiveModel live_room_info;
    public boolean is_follow;
    public boolean photo_is_more;
    public boolean video_is_more;
    public boolean hasExperienceVoucher;
    public String shareQrCode;
    public List<PhotosBean> photos = new ArrayList<>();
    public List<VideosBean> videos = new ArrayList<>();
    public List<FriendBean> friend = new ArrayList<>();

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

    /** The user's profile; line_status 1 online, 2 busy, 3 ringing, 4 offline. */
    public static class ProfileBean {
        public String uid;
        public String nickname;
        public String avatar;
        public String cover;
        public String sex;
        public String age;
        public String constellation;
        public String sign;
        public String price;
        public int fans;
        public int line_status;
        public boolean is_agent;

        public boolean isIs_agent() {
            return is_agent;
        }
    }

    /** An album photo. */
    public static class PhotosBean {
        public String path;
    }

    /** An album video. */
    public static class VideosBean implements PlayAble {
        public String path;

        @Override
        public Uri getPlayUrl() {
            return Uri.parse(path == null ? "" : path);
        }

        @Override
        public Uri getVideoCover() {
            return Uri.parse(path == null ? "" : path);
        }
    }

    /** A picture ("photo") or video from the user's moments. */
    public static class FriendBean implements PlayAble {
        public String type;
        public String path;

        @Override
        public Uri getPlayUrl() {
            return Uri.parse(path == null ? "" : path);
        }

        @Override
        public Uri getVideoCover() {
            return Uri.parse(path == null ? "" : path);
        }
    }
}
