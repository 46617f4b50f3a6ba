/*
 * Carries a teacher's id and name and makes them Parcelable, so they can be passed inside an
 * Intent or Bundle.
 */
package com.syvatro.live.domain.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The teacher who gives a live lesson.
 */
public class LiveTeacher implements Parcelable {
    private String id;
    private String name;

    public LiveTeacher(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reads id then name, matching the write order in writeToParcel; changing one side alone swaps
     * the two strings.
     */
    protected LiveTeacher(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to recreate teachers, singly or as arrays, from a Parcel.
     */
    public static final Creator<LiveTeacher> CREATOR = new Creator<LiveTeacher>() {
        @Override
        public LiveTeacher createFromParcel(Parcel in) {
            return new LiveTeacher(in);
        }

        @Override
        public LiveTeacher[] newArray(int size) {
            return new LiveTeacher[size];
        }
    };
}
