package com.galmeto.update.bz;

import android.os.Parcel;
import android.os.Parcelable;

/** JSON bean: the newest app version (version name, version code, download url, notes, forced). */
public class UpDataModel implements Parcelable {
    public String version;
    public String code;
    public String url;
    public String destxt;
    public boolean isCompulsory;

    public UpDataModel() {
    }

    protected UpDataModel(Parcel in) {
        version = in.readString();
        code = in.readString();
        url = in.readString();
        destxt = in.readString();
        isCompulsory = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeString(code);
        dest.writeString(url);
        dest.writeString(destxt);
        dest.writeInt(isCompulsory ? 1 : 0);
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
