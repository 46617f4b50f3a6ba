/*
 * Holds a numeric subject code and its Chinese name, read from the JSON keys code and zh_cn, and
 * passes between Android components as a Parcel that stores the int before the string.
 */
package com.syvatro.live.domain.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SubjectInfo implements Parcelable {

    @SerializedName("code")
    private int code;
    @SerializedName("zh_cn")
    private String zhCN;

    public int getCode() {
        return code;
    }

    public String getZhCN() {
        return zhCN;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setZhCN(String zhCN) {
        this.zhCN = zhCN;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is code and then zhCN; the Parcel constructor reads them back in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.zhCN);
    }

    /**
     * Creates an empty instance with code 0 and zhCN null until setters or Gson fill it.
     */
    public SubjectInfo() {
    }

    protected SubjectInfo(Parcel in) {
        this.code = in.readInt();
        this.zhCN = in.readString();
    }

    public static final Parcelable.Creator<SubjectInfo> CREATOR = new Parcelable.Creator<SubjectInfo>() {
        @Override
        public SubjectInfo createFromParcel(Parcel source) {
            return new SubjectInfo(source);
        }

        @Override
        public SubjectInfo[] newArray(int size) {
            return new SubjectInfo[size];
        }
    };
}
