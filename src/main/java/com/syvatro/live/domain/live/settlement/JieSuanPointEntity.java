package com.syvatro.live.domain.live.settlement;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 课堂X积分信息
 */

public class JieSuanPointEntity implements Parcelable {

    public static final Creator<JieSuanPointEntity> CREATOR = new Creator<JieSuanPointEntity>() {
        @Override
        public JieSuanPointEntity createFromParcel(Parcel source) {
            return new JieSuanPointEntity(source);
        }

        @Override
        public JieSuanPointEntity[] newArray(int size) {
            return new JieSuanPointEntity[size];
        }
    };
    @SerializedName("name")
    private String mName;
    /**
     * The "num" key holds this entry's point count, read as an int.
     */
    @SerializedName("num")
    private int mTotalPoint;

    /**
     * Reads name, then point count, the same order writeToParcel uses; change both together.
     */
    protected JieSuanPointEntity(Parcel in) {
        this.mName = in.readString();
        this.mTotalPoint = in.readInt();
    }

    public String getName() {
        return mName;
    }

    /**
     * JieSuanInfo.getInClassTotalPointCount() adds these values across the reason list.
     */
    public int getTotalPoint() {
        return mTotalPoint;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setTotalPoint(int totalPoint) {
        mTotalPoint = totalPoint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mName);
        dest.writeInt(this.mTotalPoint);
    }
}
