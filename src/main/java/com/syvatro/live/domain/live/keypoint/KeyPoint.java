/*
 * Carries one knowledge point, filled by Gson from the focus_* JSON keys and passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor handle the same
 * four fields, three strings then an int, in the same order. CREATOR is how the framework rebuilds
 * an instance from a Parcel.
 */
package com.syvatro.live.domain.live.keypoint;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 知识点
 */
public class KeyPoint implements Parcelable {

    @SerializedName("focus_id")
    private String mFocusId;

    @SerializedName("focus_title")
    private String mFocusTitle;

    @SerializedName("focus_image_url")
    private String mFocusImageUrl;

    @SerializedName("focus_time")
    private int mFocusTime;

    /**
     * Not written to the parcel, so a copy rebuilt from a Parcel always starts with this flag
     * false.
     */
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Public no-argument constructor; the only other constructor is the protected Parcel one used
     * by CREATOR.
     */
    public KeyPoint() {

    }

    public String getFocusId() {
        return mFocusId;
    }

    public void setFocusId(String focusId) {
        this.mFocusId = focusId;
    }

    public String getFocusTitle() {
        return mFocusTitle;
    }

    public void setFocusTitle(String focusTitle) {
        this.mFocusTitle = focusTitle;
    }

    public String getFocusImageUrl() {
        return mFocusImageUrl;
    }

    public void setFocusImageUrl(String focusImageUrl) {
        this.mFocusImageUrl = focusImageUrl;
    }

    public int getFocusTime() {
        return mFocusTime;
    }

    public void setFocusTime(int focusTime) {
        this.mFocusTime = focusTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mFocusId);
        dest.writeString(this.mFocusTitle);
        dest.writeString(this.mFocusImageUrl);
        dest.writeInt(this.mFocusTime);
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, title, image URL, then time. A parcel
     * holds no field names, so changing one side without the other shifts every later value.
     */
    protected KeyPoint(Parcel in) {
        this.mFocusId = in.readString();
        this.mFocusTitle = in.readString();
        this.mFocusImageUrl = in.readString();
        this.mFocusTime = in.readInt();
    }

    public static final Creator<KeyPoint> CREATOR = new Creator<KeyPoint>() {
        @Override
        public KeyPoint createFromParcel(Parcel source) {
            return new KeyPoint(source);
        }

        @Override
        public KeyPoint[] newArray(int size) {
            return new KeyPoint[size];
        }
    };
}
