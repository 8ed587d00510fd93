/*
 * Carries a thumbnail and an optional high-quality url between screens, either parcelled or
 * serialized, since it implements both interfaces. The parcel holds the two strings in a fixed
 * order.
 */
package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** An image for the photo viewer: its thumbnail and, when known, its high-quality version. */
public class ImgWatchWrap implements Parcelable, Serializable {
    public String thumbnail;
    public String highQuality;

    public ImgWatchWrap() {
    }

    /**
     * Reads in the order writeToParcel writes, thumbnail then highQuality; either may be null,
     * since Parcel writes and reads back null strings.
     */
    protected ImgWatchWrap(Parcel in) {
        thumbnail = in.readString();
        highQuality = in.readString();
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumbnail);
        dest.writeString(highQuality);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImgWatchWrap> CREATOR = new Creator<ImgWatchWrap>() {
        @Override
        public ImgWatchWrap createFromParcel(Parcel in) {
            return new ImgWatchWrap(in);
        }

        @Override
        public ImgWatchWrap[] newArray(int size) {
            return new ImgWatchWrap[size];
        }
    };
}
