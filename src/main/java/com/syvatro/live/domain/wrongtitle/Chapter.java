/*
 * Carries a chapter's id and name between Android components as a Parcelable. The public
 * no-argument constructor leaves both fields null, and writeString and readString carry those
 * nulls through.
 */
package com.syvatro.live.domain.wrongtitle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chapter or knowledge point a collected wrong question belongs to.
 */
public class Chapter implements Parcelable {
    private String id;
    private String name;

    public Chapter() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id is written before name, and the Parcel constructor reads them back in that order;
        // swapping one side would exchange the two values.
        dest.writeString(id);
        dest.writeString(name);
    }

    protected Chapter(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public static final Creator<Chapter> CREATOR = new Creator<Chapter>() {
        @Override
        public Chapter createFromParcel(Parcel source) {
            return new Chapter(source);
        }

        @Override
        public Chapter[] newArray(int size) {
            return new Chapter[size];
        }
    };
}
