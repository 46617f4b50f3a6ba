/*
 * Holds the account data returned at login: a token, a user id, a phone number, the current
 * student, a student list and two flags, read from JSON through Gson. isIncompleteInfor checks the
 * current student's fields locally, while isStudentInfoLack reports the flag sent in the payload.
 * Only token, userID, phone and studentInfo are written to a Parcel.
 */
package com.syvatro.live.domain.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 微信登录后返回的用户信息
 */
public class WxUserInfo implements Parcelable {

    @SerializedName("token")
    private String token;
    @SerializedName("user_id")
    private String userID;
    @SerializedName("phone")
    private String phone;
    @SerializedName("student")
    private StudentInfo studentInfo;

    /**
     * Starts as an empty list. It has no SerializedName, so Gson uses the key studentList. It is
     * not written to the Parcel, so an unparceled instance holds a fresh empty list.
     */
    private ArrayList<StudentInfo> studentList = new ArrayList<StudentInfo>();

    @SerializedName("has_password")
    private boolean hasPassword;
    @SerializedName("student_info_lack")
    private boolean studentInfoLack;


    /**
     * Reads the four parceled fields in the order writeToParcel writes them. hasPassword and
     * studentInfoLack stay false after unparceling.
     */
    protected WxUserInfo(Parcel in) {
        this.token = in.readString();
        this.userID = in.readString();
        this.phone = in.readString();
        this.studentInfo = in.readParcelable(StudentInfo.class.getClassLoader());
    }

    public String getPhone() {
        return phone;
    }

    public StudentInfo getStudentInfo() {
        return studentInfo;
    }

    /**
     * Returns the held list itself, so changes made through it affect this object.
     */
    public ArrayList<StudentInfo> getStudentList() {
        return studentList;
    }

    public String getToken() {
        return token;
    }

    public String getUserID() {
        return userID;
    }

    public boolean isHasPassword() {
        return hasPassword;
    }

    /**
     * True when the current student is missing or lacks a name, a grade id or a location id. Each
     * null check sits before its getId call, and || stops at the first true test, so getId never
     * runs on a null object. Example: a student with a name set but a null grade returns true at
     * the grade check.
     */
    public boolean isIncompleteInfor() {
        return studentInfo == null
                || TextUtils.isEmpty(studentInfo.getName())
                || studentInfo.getGrade() == null
                || TextUtils.isEmpty(studentInfo.getGrade().getId())
                || studentInfo.getStudentLocation() == null
                || TextUtils.isEmpty(studentInfo.getStudentLocation().getId());
    }

    public boolean isStudentInfoLack() {
        return studentInfoLack;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setStudentInfo(StudentInfo studentInfo) {
        this.studentInfo = studentInfo;
    }

    public void setStudentInfoLack(boolean studentInfoLack) {
        this.studentInfoLack = studentInfoLack;
    }

    public void setStudentList(ArrayList<StudentInfo> studentList) {
        this.studentList = studentList;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.token);
        dest.writeString(this.userID);
        dest.writeString(this.phone);
        dest.writeParcelable(this.studentInfo, flags);
    }


    public static final Creator<WxUserInfo> CREATOR = new Creator<WxUserInfo>() {
        @Override
        public WxUserInfo createFromParcel(Parcel source) {
            return new WxUserInfo(source);
        }

        @Override
        public WxUserInfo[] newArray(int size) {
            return new WxUserInfo[size];
        }
    };
}
