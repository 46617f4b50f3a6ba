/*
 * Holds an id string and two ints that Gson maps to the JSON keys id, limit and start. It
 * implements Parcelable so Android can pass the three values through a Parcel, rebuilding the
 * object through CREATOR.
 */
package com.syvatro.live.params.curriculum.oo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OOImagePageParams implements Parcelable {
    @SerializedName("id")
    private String pageId;
    @SerializedName("limit")
    private int pageLimit;
    @SerializedName("start")
    private int pageStart;

    /**
     * Reads the fields in the exact order writeToParcel writes them. Reordering one side without
     * the other would swap limit and start silently, since both are ints.
     */
    protected OOImagePageParams(Parcel in) {
        pageId = in.readString();
        pageLimit = in.readInt();
        pageStart = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pageId);
        dest.writeInt(pageLimit);
        dest.writeInt(pageStart);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OOImagePageParams> CREATOR = new Creator<OOImagePageParams>() {
        @Override
        public OOImagePageParams createFromParcel(Parcel in) {
            return new OOImagePageParams(in);
        }

        @Override
        public OOImagePageParams[] newArray(int size) {
            return new OOImagePageParams[size];
        }
    };
}
