/*
 * A video row that can pass between screens as a Parcel. is_buy, is_pay and pay_amount are kept as
 * text.
 */
package com.dramevik.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A video of the video list screen; is_pay "1" when locked, is_buy "1" once bought. */
public class VideoListItem implements Parcelable {
    public String id;
    public String anchorId;
    public String url;
    public String path;
    public String cover;
    public String is_buy;
    public String is_pay;
    public String pay_amount;

    public VideoListItem() {
    }

    /**
     * Reads the eight strings in exactly the order writeToParcel writes them. A new field must be
     * added at the same place in both methods, or later values shift into the wrong fields.
     */
    protected VideoListItem(Parcel in) {
        id = in.readString();
        anchorId = in.readString();
        url = in.readString();
        path = in.readString();
        cover = in.readString();
        is_buy = in.readString();
        is_pay = in.readString();
        pay_amount = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(anchorId);
        dest.writeString(url);
        dest.writeString(path);
        dest.writeString(cover);
        dest.writeString(is_buy);
        dest.writeString(is_pay);
        dest.writeString(pay_amount);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Android looks up CREATOR to rebuild the object from a Parcel; newArray only allocates, so
     * every slot starts null.
     */
    public static final Creator<VideoListItem> CREATOR = new Creator<VideoListItem>() {
        @Override
        public VideoListItem createFromParcel(Parcel in) {
            return new VideoListItem(in);
        }

        @Override
        public VideoListItem[] newArray(int size) {
            return new VideoListItem[size];
        }
    };
}
