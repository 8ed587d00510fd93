/*
 * Serves as the shared room record: read from JSON, handed between screens as a Parcelable, and
 * also Serializable. The parcel format is written by hand, with writeToParcel and the Parcel
 * constructor walking the same fields in one fixed order, a presence flag before each nested bean
 * and each boolean sent as 0 or 1. Setters let callers change ids, cover, title, anchor, likes,
 * level and placeholder in place.
 */
package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/** JSON bean: a live room in the lists and the room being watched or hosted. */
public class LiveModel implements Parcelable, Serializable {
    public HostBean host;
    public String avRoomId;
    public String chatRoomId;
    public boolean isSecret;
    public String cover;
    public String robot_cover;
    public int is_robot;
    public String watchCount;
    public String game_type;
    public LbsBean lbs;
    public List<String> steamurl;
    public String sign;
    public String distance;
    public String title;
    public String xanchor;
    public int admireCount;
    public int level;
    public String guardtag;
    public String vip_level;
    public boolean isShow;
    public boolean placeholder;

    /**
     * Leaves every field null, 0 or false, with host and lbs null.
     */
    public LiveModel() {
    }

    /**
     * Must mirror writeToParcel field for field, because a mismatch shifts every later read and
     * scrambles the object. Only uid, username and avatar of host and address of lbs cross the
     * parcel, so any other field added to those beans is lost.
     */
    protected LiveModel(Parcel in) {
        // A flag of 1 means host follows as three strings, and 0 leaves host null; an entry
        // written with no anchor therefore comes back with host null.
        if (in.readInt() == 1) {
            host = new HostBean();
            host.uid = in.readString();
            host.username = in.readString();
            host.avatar = in.readString();
        }
        avRoomId = in.readString();
        chatRoomId = in.readString();
        // Booleans travel as ints: 1 is true and anything else is false.
        isSecret = in.readInt() == 1;
        cover = in.readString();
        robot_cover = in.readString();
        is_robot = in.readInt();
        watchCount = in.readString();
        game_type = in.readString();
        if (in.readInt() == 1) {
            lbs = new LbsBean();
            lbs.address = in.readString();
        }
        // Reads the list written by writeStringList; a list that was null when written comes back
        // null.
        steamurl = in.createStringArrayList();
        sign = in.readString();
        distance = in.readString();
        title = in.readString();
        xanchor = in.readString();
        admireCount = in.readInt();
        level = in.readInt();
        guardtag = in.readString();
        vip_level = in.readString();
        isShow = in.readInt() == 1;
        placeholder = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The presence flag lets a null host round-trip as null instead of being dereferenced.
        dest.writeInt(host == null ? 0 : 1);
        if (host != null) {
            dest.writeString(host.uid);
            dest.writeString(host.username);
            dest.writeString(host.avatar);
        }
        dest.writeString(avRoomId);
        dest.writeString(chatRoomId);
        dest.writeInt(isSecret ? 1 : 0);
        dest.writeString(cover);
        dest.writeString(robot_cover);
        dest.writeInt(is_robot);
        dest.writeString(watchCount);
        dest.writeString(game_type);
        // Uses the same flag scheme as host: 0 for null, or 1 followed by the address.
        dest.writeInt(lbs == null ? 0 : 1);
        if (lbs != null) {
            dest.writeString(lbs.address);
        }
        dest.writeStringList(steamurl);
        dest.writeString(sign);
        dest.writeString(distance);
        dest.writeString(title);
        dest.writeString(xanchor);
        dest.writeInt(admireCount);
        dest.writeInt(level);
        dest.writeString(guardtag);
        dest.writeString(vip_level);
        dest.writeInt(isShow ? 1 : 0);
        dest.writeInt(placeholder ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds CREATOR by name to rebuild the object from a parcel; a subclass without its
     * own CREATOR inherits this one and comes back as a plain LiveModel.
     */
    public static final Creator<LiveModel> CREATOR = new Creator<LiveModel>() {
        @Override
        public LiveModel createFromParcel(Parcel in) {
            return new LiveModel(in);
        }

        @Override
        public LiveModel[] newArray(int size) {
            return new LiveModel[size];
        }
    };

    public HostBean getHost() {
        return host;
    }

    public String getAvRoomId() {
        return avRoomId;
    }

    public void setAvRoomId(String avRoomId) {
        this.avRoomId = avRoomId;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public boolean isSecret() {
        return isSecret;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getRobot_cover() {
        return robot_cover;
    }

    public int getIs_robot() {
        return is_robot;
    }

    public List<String> getSteamurl() {
        return steamurl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setXanchor(String xanchor) {
        this.xanchor = xanchor;
    }

    public void setAdmireCount(int admireCount) {
        this.admireCount = admireCount;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(boolean placeholder) {
        this.placeholder = placeholder;
    }

    /** The room's anchor. */
    public static class HostBean implements Serializable {
        public String uid;
        public String username;
        public String avatar;

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    /** The anchor's location. */
    public static class LbsBean implements Serializable {
        public String address;
    }
}
