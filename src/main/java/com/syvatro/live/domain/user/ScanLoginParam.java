/*
 * Bundles a sign string, a class ID and one ScanStudent into an object that Gson writes under the
 * keys "sign", "classID" and "student", and that can be passed between Android components as a
 * Parcelable. Callers build it with the three-argument constructor and can replace any part with
 * the setters.
 */
package com.syvatro.live.domain.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 扫码登录请求参数
 */
public class ScanLoginParam implements Parcelable {
    @SerializedName("sign")
    private String sign;
    @SerializedName("classID")
    private String classID;
    @SerializedName("student")
    private ScanStudent student;

    public String getClassID() {
        return classID;
    }

    public String getSign() {
        return sign;
    }

    public ScanStudent getStudent() {
        return student;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setStudent(ScanStudent student) {
        this.student = student;
    }

    /**
     * Stores the three values as given, without checking any of them for null.
     */
    public ScanLoginParam(String sign, String classID, ScanStudent student) {
        this.sign = sign;
        this.classID = classID;
        this.student = student;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is sign, classID, student. The nested student is parceled through
        // ScanStudent's own writeToParcel, including its selected flag.
        dest.writeString(this.sign);
        dest.writeString(this.classID);
        dest.writeParcelable(this.student, flags);
    }

    protected ScanLoginParam(Parcel in) {
        this.sign = in.readString();
        this.classID = in.readString();
        // ScanStudent's class loader lets the parcel recreate the nested student, and null stays
        // null.
        this.student = in.readParcelable(ScanStudent.class.getClassLoader());
    }

    public static final Creator<ScanLoginParam> CREATOR = new Creator<ScanLoginParam>() {
        @Override
        public ScanLoginParam createFromParcel(Parcel source) {
            return new ScanLoginParam(source);
        }

        @Override
        public ScanLoginParam[] newArray(int size) {
            return new ScanLoginParam[size];
        }
    };
}
