/*
 * Holds the sign-in state and the daily rewards, and is Parcelable so it can travel in an Intent
 * or Bundle. writeToParcel and the Parcel constructor must stay in step. Status goes first as a
 * presence flag, then keepOn and a 0/1 sign-in int. Then comes an item count, followed by days and
 * coins for each item. Any field added on one side has to be added on the other in the same
 * position.
 */
package com.galmeto.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** JSON bean: the daily sign-in state (days kept on, signed today) and the reward of each day. */
public class SignList implements Parcelable {
    public StatusBean status;
    public List<ItemsBean> items = new ArrayList<>();

    public SignList() {
    }

    protected SignList(Parcel in) {
        // Flag 1 means status was written. On 0, status stays null, matching a null status on the
        // write side.
        if (in.readInt() == 1) {
            status = new StatusBean();
            status.keepOn = in.readString();
            status.isTodaySignIn = in.readInt() == 1;
        }
        // A null items list was written as count 0, so it comes back as an empty list rather than
        // null.
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            ItemsBean item = new ItemsBean();
            item.days = in.readString();
            item.coins = in.readString();
            items.add(item);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status == null ? 0 : 1);
        if (status != null) {
            dest.writeString(status.keepOn);
            // The boolean goes out as an int because the reader compares it with 1.
            dest.writeInt(status.isTodaySignIn ? 1 : 0);
        }
        dest.writeInt(items == null ? 0 : items.size());
        if (items != null) {
            for (ItemsBean item : items) {
                dest.writeString(item.days);
                dest.writeString(item.coins);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SignList> CREATOR = new Creator<SignList>() {
        @Override
        public SignList createFromParcel(Parcel in) {
            return new SignList(in);
        }

        @Override
        public SignList[] newArray(int size) {
            return new SignList[size];
        }
    };

    /** keepOn: days signed in a row (as text); isTodaySignIn: already signed today. */
    public static class StatusBean {
        public String keepOn;
        public boolean isTodaySignIn;
    }

    /** One day's reward: its day number and coins, both as text. */
    public static class ItemsBean {
        public String days;
        public String coins;
    }
}
