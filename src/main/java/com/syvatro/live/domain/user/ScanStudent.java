/*
 * Describes one student read from JSON (name, grade, school, avatar, an ID under "xhBossID" and
 * phone), plus a selected flag that has no JSON key and is set through setSelected. All seven
 * values are parceled, so the selected state travels with the object. The text getters for name,
 * grade, school and xhBossID return an empty string instead of null, while getAvatar and getPhone
 * return the raw value.
 */
package com.syvatro.live.domain.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.glide.ImageOptions;

/**
 * 扫码登录学生信息
 */
public class ScanStudent implements Parcelable {

    @SerializedName("name")
    private String name;
    @SerializedName("grade")
    private String grade;
    @SerializedName("school")
    private String school;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("xhBossID")
    private String xhBossID;
    @SerializedName("phone")
    private String phone;

    private boolean selected;

    public ScanStudent() {
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Returns the shared static ImageLoader.avatarOptions, the same object for every student
     * rather than options built per instance.
     */
    public ImageOptions getDisplayImageOptions() {
        return ImageLoader.avatarOptions;
    }

    public String getGrade() {
        // Null and "" both become "", so callers can display or join the value without null
        // checks. The stored field itself is left unchanged.
        if (TextUtils.isEmpty(grade)) return "";
        return grade;
    }

    public String getName() {
        if (TextUtils.isEmpty(name)) return "";
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getSchool() {
        if (TextUtils.isEmpty(school)) return "";
        return school;
    }

    /**
     * Same empty-string rule, so an absent ID comes back as "" rather than null.
     */
    public String getXhBossID() {
        if (TextUtils.isEmpty(xhBossID)) return "";
        return xhBossID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setXhBossID(String xhBossID) {
        this.xhBossID = xhBossID;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Seven values in a fixed order, the last being selected as one byte, 1 or 0.
        // ScanStudent(Parcel) reads them in the same order and treats any non-zero byte as true.
        dest.writeString(this.name);
        dest.writeString(this.grade);
        dest.writeString(this.school);
        dest.writeString(this.avatar);
        dest.writeString(this.xhBossID);
        dest.writeString(this.phone);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected ScanStudent(Parcel in) {
        this.name = in.readString();
        this.grade = in.readString();
        this.school = in.readString();
        this.avatar = in.readString();
        this.xhBossID = in.readString();
        this.phone = in.readString();
        this.selected = in.readByte() != 0;
    }

    public static final Creator<ScanStudent> CREATOR = new Creator<ScanStudent>() {
        @Override
        public ScanStudent createFromParcel(Parcel source) {
            return new ScanStudent(source);
        }

        @Override
        public ScanStudent[] newArray(int size) {
            return new ScanStudent[size];
        }
    };
}
