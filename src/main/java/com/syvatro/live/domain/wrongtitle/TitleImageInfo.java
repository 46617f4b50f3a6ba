/*
 * Carries an image's id and url between Android components as a Parcelable. The public no-argument
 * constructor leaves both fields null, and a Parcel round trip keeps those nulls.
 */
package com.syvatro.live.domain.wrongtitle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image of a collected wrong question (the photo or its marked copy).
 */
public class TitleImageInfo implements Parcelable {
    private String id;
    private String url;

    public TitleImageInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id is written before url, matching the read order in the Parcel constructor; a mismatch
        // would put the id where the url belongs.
        dest.writeString(id);
        dest.writeString(url);
    }

    protected TitleImageInfo(Parcel in) {
        id = in.readString();
        url = in.readString();
    }

    public static final Creator<TitleImageInfo> CREATOR = new Creator<TitleImageInfo>() {
        @Override
        public TitleImageInfo createFromParcel(Parcel source) {
            return new TitleImageInfo(source);
        }

        @Override
        public TitleImageInfo[] newArray(int size) {
            return new TitleImageInfo[size];
        }
    };
}
