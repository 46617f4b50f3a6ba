/*
 * Models one home-feed item as read from JSON through Gson field names and passed between Android
 * components as a Parcelable. Content, creator, subject and type are nested Parcelable objects,
 * written and read in one fixed order. Three fields without JSON names (the local flag, the
 * handled flag and the copy time) are set by callers and stay outside the parcel. compareTo puts
 * local items ahead of network ones and newer items ahead of older ones, so sorting a list gives a
 * newest-first feed with local cards on top.
 */
package com.syvatro.live.domain.dynamic;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.domain.user.Subject;

/**
 * 描述：首页的动态内容
 */
public class Dynamic implements Parcelable, Comparable<Dynamic> {
    // 动态的ID
    @SerializedName("id")
    private String mId;
    // 动态里显示的内容
    @SerializedName("content")
    private DynamicContent mContent;
    // 动态是什么时候发布的
    @SerializedName("createdAt")
    private double mCreatedAt;
    // 动态是谁发布的
    @SerializedName("createdBy")
    private CreatorUser mCreatedBy;
    // 动态的学科
    @SerializedName("subject")
    private Subject mSubject;
    // 动态的类型
    @SerializedName("type")
    private DynamicType mType;

    @SerializedName("hasSubmitted")
    private boolean mHasSubmitted;

    // 标记该条动态是否来自本地还是网络
    private boolean mIsLocal;

    // 标记该条本地卡片是否已经处理
    private boolean mHasHandled;

    /**
     * Has no JSON name and is not parcelled; only setCopyTime changes it, so otherwise it stays 0.
     */
    private long mCopyTime;

    public Dynamic() {
    }

    public DynamicContent getContent() {
        return mContent;
    }

    public long getCopyTime() {
        return mCopyTime;
    }

    public double getCreatedAt() {
        return mCreatedAt;
    }

    public CreatorUser getCreatedBy() {
        return mCreatedBy;
    }

    public String getId() {
        return mId;
    }

    public Subject getSubject() {
        return mSubject;
    }

    public DynamicType getType() {
        return mType;
    }

    public boolean isHasHandled() {
        return mHasHandled;
    }

    public boolean isHasSubmitted() {
        return mHasSubmitted;
    }

    public boolean isLocal() {
        return mIsLocal;
    }

    public void setContent(DynamicContent content) {
        mContent = content;
    }

    public void setCopyTime(long copyTime) {
        mCopyTime = copyTime;
    }

    public void setCreatedAt(double createdAt) {
        mCreatedAt = createdAt;
    }

    public void setCreatedBy(CreatorUser createdBy) {
        mCreatedBy = createdBy;
    }

    public void setHasHandled(boolean hasHandled) {
        mHasHandled = hasHandled;
    }

    public void setHasSubmitted(boolean hasSubmitted) {
        mHasSubmitted = hasSubmitted;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setLocal(boolean local) {
        mIsLocal = local;
    }

    public void setSubject(Subject subject) {
        mSubject = subject;
    }

    public void setType(DynamicType type) {
        mType = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order field for field.
        // mIsLocal, mHasHandled and mCopyTime are not written, so an object rebuilt from the
        // parcel has them as false, false and 0.
        dest.writeString(mId);
        dest.writeParcelable(mContent, flags);
        dest.writeDouble(mCreatedAt);
        dest.writeParcelable(mCreatedBy, flags);
        dest.writeParcelable(mSubject, flags);
        dest.writeParcelable(mType, flags);
        dest.writeByte(mHasSubmitted ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in the same order that writeToParcel wrote, and builds each nested object with its own
     * class's loader.
     */
    protected Dynamic(Parcel in) {
        mId = in.readString();
        mContent = in.readParcelable(DynamicContent.class.getClassLoader());
        mCreatedAt = in.readDouble();
        mCreatedBy = in.readParcelable(CreatorUser.class.getClassLoader());
        mSubject = in.readParcelable(Subject.class.getClassLoader());
        mType = in.readParcelable(DynamicType.class.getClassLoader());
        mHasSubmitted = in.readByte() != 0;
    }

    public static final Creator<Dynamic> CREATOR = new Creator<Dynamic>() {
        @Override
        public Dynamic createFromParcel(Parcel source) {
            return new Dynamic(source);
        }

        @Override
        public Dynamic[] newArray(int size) {
            return new Dynamic[size];
        }
    };

    @Override
    public int compareTo(@NonNull Dynamic o) {
        // Items with the same origin are ordered by createdAt, descending: comparing 200 with 100
        // gives -1, so the item at 200 sorts first. Equal timestamps, or NaN on either side, fall
        // through to 0.
        if (this.isLocal() == o.isLocal()) {
            if (this.getCreatedAt() < o.getCreatedAt()) {
                return 1;
            } else if (this.getCreatedAt() > o.getCreatedAt()) {
                return -1;
            } else {
                return 0;
            }
        } else {
            // 来自本地的在网络的前面
            if (this.isLocal()) {
                return -1;
            } else {
                return 1;
            }
        }
    }
}
