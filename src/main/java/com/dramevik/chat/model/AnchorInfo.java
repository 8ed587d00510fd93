/*
 * Data classes for an anchor's profile page, filled from the back end's answer. Every nested class
 * is Serializable too, so the whole object can be written as one Serializable. PhotosBean is also
 * Parcelable and writes its fields one by one. Serialising succeeds only if the CircleModel
 * objects in friend are Serializable as well.
 */
package com.dramevik.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/** An anchor's profile page as the back end sends it. */
public class AnchorInfo implements Serializable {
    public ProfileBean profile;
    public BaseBean base;
    public List<PhotosBean> photos;
    public List<VideosBean> videos;
    /** The anchor's latest circle posts. */
    public List<CircleModel> friend;
    public List<String> tags;
    /**
     * These flags arrive as booleans, unlike the 0 or 1 ints of photos and videos and the "1"
     * string of is_disturb.
     */
    public boolean is_follow;
    public boolean is_pull;
    public boolean is_raffle;
    public boolean is_buy_experience;
    public boolean is_used_experience;
    public boolean photo_is_more;
    public boolean video_is_more;
    /** "1" while the anchor does not want to be disturbed. */
    public String is_disturb;

    public ProfileBean getProfile() {
        return profile;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    /**
     * One of the two flags here with a setter, so the follow state can change on an already-loaded
     * profile.
     */
    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public boolean isIs_pull() {
        return is_pull;
    }

    public void setIs_pull(boolean is_pull) {
        this.is_pull = is_pull;
    }

    public boolean isIs_raffle() {
        return is_raffle;
    }

    public boolean isIs_buy_experience() {
        return is_buy_experience;
    }

    public boolean isIs_used_experience() {
        return is_used_experience;
    }

    public boolean isPhoto_is_more() {
        return photo_is_more;
    }

    public boolean isVideo_is_more() {
        return video_is_more;
    }

    public static class ProfileBean implements Serializable {
        public String uid;
        public String nickname;
        public String avatar;
        public String cover;
        public String sign;
        /** Coins a minute of a call costs. */
        public int price;
        public int fans;
        public int concern;
        /** "0" offline, "1" online, "2" busy. */
        public String line_status;
        public boolean is_anchor;
        public AudioBean audio;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getFans() {
            return fans;
        }

        public int getConcern() {
            return concern;
        }

        public boolean isIs_anchor() {
            return is_anchor;
        }
    }

    /** The anchor's voice greeting: its file and length in seconds. */
    public static class AudioBean implements Serializable {
        public String path;
        public int time;
    }

    public static class BaseBean implements Serializable {
        public String age;
        public String city;
        public String constellation;
        public String gender;
        public int vip_level;
    }

    /** A photo of the anchor; is_pay 1 when it is locked, is_buy 1 once the viewer bought it. */
    public static class PhotosBean implements Parcelable, Serializable {
        public String id;
        public String url;
        public String cover;
        public String path;
        /**
         * is_buy and is_pay are ints, not booleans, so tests compare them with 1.
         */
        public int is_buy;
        public int is_pay;
        /**
         * The price is kept as the server's text, not as a number.
         */
        public String pay_amount;
        public String anchorId;

        /**
         * Lets the object be created empty and filled field by field.
         */
        public PhotosBean() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them. A field added to one must
         * go in the same place in the other, or every later field is read wrongly.
         */
        protected PhotosBean(Parcel in) {
            id = in.readString();
            url = in.readString();
            cover = in.readString();
            path = in.readString();
            is_buy = in.readInt();
            is_pay = in.readInt();
            pay_amount = in.readString();
            anchorId = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each field is written with the same type it is read back with; the two flags use
            // writeInt and readInt.
            dest.writeString(id);
            dest.writeString(url);
            dest.writeString(cover);
            dest.writeString(path);
            dest.writeInt(is_buy);
            dest.writeInt(is_pay);
            dest.writeString(pay_amount);
            dest.writeString(anchorId);
        }

        @Override
        public int describeContents() {
            // 0 because no file descriptors are written.
            return 0;
        }

        /**
         * Parcelable needs this static CREATOR to rebuild single objects and arrays of them.
         */
        public static final Creator<PhotosBean> CREATOR = new Creator<PhotosBean>() {
            @Override
            public PhotosBean createFromParcel(Parcel in) {
                return new PhotosBean(in);
            }

            @Override
            public PhotosBean[] newArray(int size) {
                // Used when an array of photos is unparcelled.
                return new PhotosBean[size];
            }
        };

        public String getId() {
            return id;
        }

        public String getPath() {
            return path;
        }

        public int getIs_buy() {
            return is_buy;
        }

        /**
         * Marks the photo bought in place.
         */
        public void setIs_buy(int is_buy) {
            this.is_buy = is_buy;
        }

        public int getIs_pay() {
            return is_pay;
        }

        public String getPay_amount() {
            return pay_amount;
        }

        public String getAnchorId() {
            return anchorId;
        }
    }

    /** A video of the anchor, with the same lock and buy flags as a photo. */
    public static class VideosBean implements Serializable {
        /**
         * Here id is an int, while a photo's id is a String; VideosBean is only Serializable, not
         * Parcelable.
         */
        public int id;
        public String path;
        public String cover_path;
        public int is_buy;
        public int is_pay;
        public String pay_amount;
        public String anchorId;
    }
}
