/*
 * A reward notice that can pass between screens as a Parcel. coin is text, while member_level and
 * expire_time are numbers.
 */
package com.dramevik.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A member's daily reward for coming online: who, their level (1 gold, 2 platinum), the coins and when the membership ends (seconds). */
public class VipOnlineReword implements Parcelable {
    public String avatar;
    public String nickname;
    public int member_level;
    public String coin;
    public long expire_time;

    /**
     * Leaves the level and expiry at 0 and the strings null.
     */
    public VipOnlineReword() {
    }

    /**
     * The read order must mirror writeToParcel: string, string, int, string, long. A mismatch
     * would read bytes as the wrong type.
     */
    protected VipOnlineReword(Parcel in) {
        avatar = in.readString();
        nickname = in.readString();
        member_level = in.readInt();
        coin = in.readString();
        expire_time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatar);
        dest.writeString(nickname);
        dest.writeInt(member_level);
        dest.writeString(coin);
        dest.writeLong(expire_time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The static factory Android uses to rebuild instances from a Parcel, or to allocate
     * null-filled arrays of them.
     */
    public static final Creator<VipOnlineReword> CREATOR = new Creator<VipOnlineReword>() {
        @Override
        public VipOnlineReword createFromParcel(Parcel in) {
            return new VipOnlineReword(in);
        }

        @Override
        public VipOnlineReword[] newArray(int size) {
            return new VipOnlineReword[size];
        }
    };
}
