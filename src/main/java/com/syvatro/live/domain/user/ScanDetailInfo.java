/*
 * Holds two strings, cid and s, and parcels them. There is no public constructor, so instances
 * come from deserialization or the Creator.
 */
package com.syvatro.live.domain.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 详情信息
 */
public class ScanDetailInfo implements Parcelable {

    // field names double as JSON keys for Gson
    private String cid;
    private String s;

    public String getS() {
        return s;
    }

    /**
     * The getter and setter are spelled getcId and setcId but read and write the field cid.
     */
    public String getcId() {
        return cid;
    }

    public void setS(String s) {
        this.s = s;
    }

    public void setcId(String cid) {
        this.cid = cid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // cid is written before s, and ScanDetailInfo(Parcel) reads them in the same order. A null
        // string comes back as null.
        dest.writeString(this.cid);
        dest.writeString(this.s);
    }

    protected ScanDetailInfo(Parcel in) {
        this.cid = in.readString();
        this.s = in.readString();
    }

    public static final Creator<ScanDetailInfo> CREATOR = new Creator<ScanDetailInfo>() {
        @Override
        public ScanDetailInfo createFromParcel(Parcel source) {
            return new ScanDetailInfo(source);
        }

        @Override
        public ScanDetailInfo[] newArray(int size) {
            return new ScanDetailInfo[size];
        }
    };
}
