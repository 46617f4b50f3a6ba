/*
 * Holds a textbook volume's id and name. Gson fills them from the JSON keys id and name, and the
 * class travels between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, and the platform rebuilds instances
 * through CREATOR.
 */
package com.syvatro.live.domain.wrongtitle;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One textbook volume of a publisher's version.
 */
public class BookVersion implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id goes first and name second; the constructor below reads them in that order, so any
        // field added must be written and read at the same position on both sides.
        dest.writeString(id);
        dest.writeString(name);
    }

    protected BookVersion(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public static final Creator<BookVersion> CREATOR = new Creator<BookVersion>() {
        @Override
        public BookVersion createFromParcel(Parcel in) {
            return new BookVersion(in);
        }

        @Override
        public BookVersion[] newArray(int size) {
            return new BookVersion[size];
        }
    };
}
