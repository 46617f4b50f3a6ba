/*
 * Holds a knowledge point's id and name in a form Android can pass between components through a
 * Parcel.
 */
package com.syvatro.live.domain.dynamic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A knowledge point (synchronous or special) of a question.
 */
public class DynamicKnowledge implements Parcelable {
    private String id;
    private String name;

    public DynamicKnowledge() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id then name; the Parcel constructor below reads them back in the same order.
        dest.writeString(id);
        dest.writeString(name);
    }

    protected DynamicKnowledge(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    /**
     * Recreates knowledge points and arrays of them from a Parcel.
     */
    public static final Creator<DynamicKnowledge> CREATOR = new Creator<DynamicKnowledge>() {
        @Override
        public DynamicKnowledge createFromParcel(Parcel source) {
            return new DynamicKnowledge(source);
        }

        @Override
        public DynamicKnowledge[] newArray(int size) {
            return new DynamicKnowledge[size];
        }
    };
}
