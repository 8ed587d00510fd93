/*
 * Carries the update check's answer as a Parcelable so it can travel in an Intent or Bundle, with
 * the fields written and read in one fixed order.
 */
package com.galmeto.update.bz;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The back end's answer to the update check: the newest version's code, name, download url and
 * notes; isCompulsory is set when the update may not be skipped.
 */
public class UpDataModel implements Parcelable {
    public String code;
    public String version;
    public String url;
    public String destxt;
    public boolean isCompulsory;

    public UpDataModel() {
    }

    /**
     * Reads in exactly the order that writeToParcel writes; a field added in one place but not at
     * the same spot in the other shifts every later field.
     */
    protected UpDataModel(Parcel in) {
        code = in.readString();
        version = in.readString();
        url = in.readString();
        destxt = in.readString();
        // The boolean is stored as one byte, 1 or 0, and any nonzero byte reads back as true.
        isCompulsory = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(version);
        dest.writeString(url);
        dest.writeString(destxt);
        dest.writeByte((byte) (isCompulsory ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UpDataModel> CREATOR = new Creator<UpDataModel>() {
        @Override
        public UpDataModel createFromParcel(Parcel in) {
            return new UpDataModel(in);
        }

        @Override
        public UpDataModel[] newArray(int size) {
            return new UpDataModel[size];
        }
    };
}
