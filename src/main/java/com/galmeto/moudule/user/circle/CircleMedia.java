/*
 * Holds one playable item for a circle feed: a numeric item type for a multi-type list adapter, a
 * play URL and a video cover. Both URLs are kept as strings and turned into a Uri on request. The
 * item can be passed between components as a Parcelable.
 */
package com.galmeto.moudule.user.circle;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galmeto.base.bean.PlayAble;

import org.jetbrains.annotations.NotNull;

public class CircleMedia implements PlayAble, Parcelable, MultiItemEntity {
    private int     itemType;
    private String  playUrl;
    private String  videoCover;
    public  String  caption   = "";
    public  int     sortOrder = 0;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Returns the same value as getItemType.
     */
    public int getType() {
        return itemType;
    }

    @NotNull
    @Override
    public Uri getPlayUrl() {
        // Parses again on every call, since nothing is cached.
        return Uri.parse(playUrl);
    }

    public String getPlayUrlString() {
        return playUrl;
    }

    @NotNull
    @Override
    public Uri getVideoCover() {
        return Uri.parse(videoCover);
    }

    public String getVideoCoverText() {
        return videoCover;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public CircleMedia() {
    }

    public CircleMedia(int itemType, String playUrl, String videoCover) {
        this.itemType = itemType;
        this.playUrl = playUrl;
        this.videoCover = videoCover;
    }

    /**
     * Leaves videoCover null, so getVideoCoverText returns null for items built this way.
     */
    public CircleMedia(int itemType, String playUrl) {
        this.itemType = itemType;
        this.playUrl = playUrl;
    }

    protected CircleMedia(Parcel in) {
        // Reads in the order writeToParcel writes: the int, then the two strings. Changing one
        // order without the other shifts every field.
        itemType = in.readInt();
        playUrl = in.readString();
        videoCover = in.readString();
    }

    public static final Creator<CircleMedia> CREATOR = new Creator<CircleMedia>() {
        @Override
        public CircleMedia createFromParcel(Parcel in) {
            return new CircleMedia(in);
        }

        @Override
        public CircleMedia[] newArray(int size) {
            return new CircleMedia[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // caption and sortOrder are not written, so a copy rebuilt from a Parcel has them at ""
        // and 0.
        dest.writeInt(itemType);
        dest.writeString(playUrl);
        dest.writeString(videoCover);
    }

}
