/*
 * Pairs a type id with a display name for a feed item, and declares string constants for known
 * type ids. Nothing in this class compares the constants with id. Both fields travel through the
 * parcel as two strings, in id-then-name order.
 */
package com.syvatro.live.domain.dynamic;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 描述：动态类型
 */
public class DynamicType implements Parcelable {

    /**
     * Constant names do not always repeat their values: TYPE_JDCS holds NoticeBK, so compare
     * against the value, not the name.
     */
    public static final String TYPE_JDCS = "NoticeBK";
    public static final String TYPE_NoticeFDFA = "NoticeFDFA";
    public static final String TYPE_LSDT = "LSDT";
    public static final String TYPE_NoticeCSFX = "NoticeCSFX";
    // 课前预习动态类型
    public static final String TYPE_KQYX = "KQYX";
    public static final String TYPE_NoticeKQYX = "NoticeKQYX";
    // 课后作业动态类型
    public static final String TYPE_KHZY = "KHZY";
    public static final String TYPE_NoticeKHZY = "NoticeKHZY";
    public static final String TYPE_TEN_KTFX = "KTFX";
    public static final String TYPE_TEN_NoticeKTFX = "NoticeKTFX";
    public static final String TYPE_NoticeZZZB = "NoticeZZZB";
    public static final String TYPE_NoticeZZSK = "NoticeZZSK";
    public static final String TYPE_NoticeKTFK = "NoticeKTFK";

    public static final String TYPE_TEN_JKZY = "JKZY";
    public static final String TYPE_TEN_NoticeJKZY = "NoticeJKZY";
    // 考试报告
    public static final String TYPE_KSBG = "NoticeKSBG";
    // 课堂报告
    public static final String TYPE_NoticeKTBG = "NoticeKTBG";
    public static final String TYPE_NoticeXQZDBG = "NoticeXQZDBG";


    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;

    /**
     * This is the only public constructor, and it needs both values; there is no no-argument
     * constructor.
     */
    public DynamicType(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order, id then name, must match the Parcel constructor below.
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    protected DynamicType(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    public static final Creator<DynamicType> CREATOR = new Creator<DynamicType>() {
        @Override
        public DynamicType createFromParcel(Parcel source) {
            return new DynamicType(source);
        }

        @Override
        public DynamicType[] newArray(int size) {
            return new DynamicType[size];
        }
    };
}
