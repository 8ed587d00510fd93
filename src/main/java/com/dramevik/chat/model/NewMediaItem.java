/*
 * Media entry that Android can pass between components as a Parcelable. writeToParcel writes id,
 * uid, six strings, time and init_time in a fixed order, and the Parcel constructor reads them
 * back in that same order. A field added on one side must go in at the same position on the other,
 * or every later value is read into the wrong field.
 */
package com.dramevik.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NewMediaItem implements Parcelable {

    public int id;
    public int uid;
    public String path;
    public String cover_path;
    public String is_pay;
    public String pay_amount;
    public String process;
    public String is_buy;
    public int time;
    public long init_time;

    /**
     * Not written to the Parcel, so an item rebuilt through CREATOR comes back as
     * UploadStatus.None whatever it held before.
     */
    private UploadStatus uploadStatus = UploadStatus.None;

    public UploadStatus getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(UploadStatus uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.uid);
        dest.writeString(this.path);
        dest.writeString(this.cover_path);
        dest.writeString(this.is_pay);
        dest.writeString(this.pay_amount);
        dest.writeString(this.process);
        dest.writeString(this.is_buy);
        dest.writeInt(this.time);
        dest.writeLong(this.init_time);
    }

    public NewMediaItem() {
    }

    /**
     * Static Creator that Android requires to rebuild single items and arrays of items from a
     * Parcel.
     */
    public static final Creator<NewMediaItem> CREATOR = new Creator<NewMediaItem>() {
        @Override
        public NewMediaItem createFromParcel(Parcel source) {
            return new NewMediaItem(source);
        }

        @Override
        public NewMediaItem[] newArray(int size) {
            return new NewMediaItem[size];
        }
    };

    public NewMediaItem(String videoPath) {
        this.path = videoPath;
    }

    protected NewMediaItem(Parcel in) {
        this.id = in.readInt();
        this.uid = in.readInt();
        this.path = in.readString();
        this.cover_path = in.readString();
        this.is_pay = in.readString();
        this.pay_amount = in.readString();
        this.process = in.readString();
        this.is_buy = in.readString();
        this.time = in.readInt();
        this.init_time = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
