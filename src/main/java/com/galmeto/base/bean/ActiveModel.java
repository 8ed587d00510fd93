/*
 * A parcelable holder for two strings, so the promotion can travel in a Bundle or an Intent.
 */
package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** JSON bean: the promotion shown in the activity dialog (image and link). */
public class ActiveModel implements Parcelable {
    public String img;
    public String url;

    public ActiveModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, img then url; a new field
     * must go at the same position in both.
     */
    protected ActiveModel(Parcel in) {
        img = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(img);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR by name to rebuild the object from a parcel.
     */
    public static final Creator<ActiveModel> CREATOR = new Creator<ActiveModel>() {
        @Override
        public ActiveModel createFromParcel(Parcel in) {
            return new ActiveModel(in);
        }

        @Override
        public ActiveModel[] newArray(int size) {
            return new ActiveModel[size];
        }
    };
}
