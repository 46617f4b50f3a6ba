/*
 * Pairs a string t with a nested ScanDetailInfo c and parcels both, the nested object through its
 * own Parcelable code.
 */
package com.syvatro.live.domain.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 二维码信息
 */
public class ScanInfo implements Parcelable {

    // field names double as JSON keys for Gson
    private String t;
    private ScanDetailInfo c;

    public ScanDetailInfo getC() {
        return c;
    }

    public String getT() {
        return t;
    }

    public void setC(ScanDetailInfo c) {
        this.c = c;
    }

    public void setT(String t) {
        this.t = t;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.t);
        // writeParcelable stores the nested object's class name before its fields, or a null
        // marker. readParcelable below uses ScanDetailInfo's class loader to find that class
        // again, and a null c comes back as null.
        dest.writeParcelable(this.c, flags);
    }

    protected ScanInfo(Parcel in) {
        this.t = in.readString();
        this.c = in.readParcelable(ScanDetailInfo.class.getClassLoader());
    }

    public static final Creator<ScanInfo> CREATOR = new Creator<ScanInfo>() {
        @Override
        public ScanInfo createFromParcel(Parcel source) {
            return new ScanInfo(source);
        }

        @Override
        public ScanInfo[] newArray(int size) {
            return new ScanInfo[size];
        }
    };
}
