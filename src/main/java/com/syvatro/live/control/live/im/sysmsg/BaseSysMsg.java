/*
 * Holds the type and sign that subclasses inherit and writes them to a parcel as an int, then a
 * string. Subclasses that call super first keep these two values at the head of their parcel
 * layout.
 */
package com.syvatro.live.control.live.im.sysmsg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 系统消息基类
 */

public class BaseSysMsg implements Parcelable {

    @SerializedName(value = "sign")
    private String sign;
    public String getSign() {
        return sign;
    }

    /**
     * Gson fills this from the JSON key type, since no name is given.
     */
    private int type;

    protected BaseSysMsg(Parcel in) {
        type = in.readInt();
        sign = in.readString();
    }

    public BaseSysMsg() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(sign);
    }
}
