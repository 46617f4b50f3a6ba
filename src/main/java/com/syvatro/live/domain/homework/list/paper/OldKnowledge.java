/*
 * Holds one knowledge point, an id and a name, filled from JSON through the Gson key names and
 * carried between Android components as a Parcelable. The Parcel constructor and writeToParcel
 * must handle the two strings in the same order.
 */
package com.syvatro.live.domain.homework.list.paper;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 旧版知识点
 */

public class OldKnowledge implements Parcelable{

    /**
     * 知识点id
     */
    @SerializedName("id")
    private String mId;

    /**
     * 知识点名称
     */
    @SerializedName("knowledgeName")
    private String mKnowLedgeName;

    /**
     * Reads the id, then the name, matching the write order in writeToParcel; reordering either
     * side would swap the two values.
     */
    protected OldKnowledge(Parcel in) {
        mId = in.readString();
        mKnowLedgeName = in.readString();
    }

    public String getId() {
        return mId;
    }

    public String getKnowLedgeName() {
        return mKnowLedgeName;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public void setKnowLedgeName(String mKnowLedgeName) {
        this.mKnowLedgeName = mKnowLedgeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mKnowLedgeName);
    }

    /**
     * Rebuilds instances from a Parcel; PaperQuestion passes it to createTypedArrayList to restore
     * its two knowledge lists.
     */
    public static final Creator<OldKnowledge> CREATOR = new Creator<OldKnowledge>() {
        @Override
        public OldKnowledge createFromParcel(Parcel in) {
            return new OldKnowledge(in);
        }

        @Override
        public OldKnowledge[] newArray(int size) {
            return new OldKnowledge[size];
        }
    };
}
