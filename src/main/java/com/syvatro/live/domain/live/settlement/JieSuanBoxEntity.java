package com.syvatro.live.domain.live.settlement;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.evdeto.wx.R;

/**
 * 魔盒信息
 */

public class JieSuanBoxEntity implements Parcelable {

    public static final Creator<JieSuanBoxEntity> CREATOR = new Creator<JieSuanBoxEntity>() {
        @Override
        public JieSuanBoxEntity createFromParcel(Parcel source) {
            return new JieSuanBoxEntity(source);
        }

        @Override
        public JieSuanBoxEntity[] newArray(int size) {
            return new JieSuanBoxEntity[size];
        }
    };

    @SerializedName("box_type")
    private int mBoxType;

    @SerializedName("point_num")
    private int mPointNum;

    public JieSuanBoxEntity() {

    }

    /**
     * Reads in the same order writeToParcel writes: box type, then point count.
     */
    protected JieSuanBoxEntity(Parcel in) {
        this.mBoxType = in.readInt();
        this.mPointNum = in.readInt();
    }

    public int getBoxType() {
        return mBoxType;
    }

    public int getPointNum() {
        return mPointNum;
    }

    /**
     * Box types 1 and 2 pick box_2 and box_3; any other value, including 0 when box_type is
     * absent, falls back to box_1.
     */
    public int getTypeImageResource() {
        switch (getBoxType()) {
            case 1:
                return R.drawable.inclass_lingjing_settlement_box_2;
            case 2:
                return R.drawable.inclass_lingjing_settlement_box_3;
            default:
                return R.drawable.inclass_lingjing_settlement_box_1;
        }
    }

    public void setBoxType(int boxType) {
        mBoxType = boxType;
    }

    public void setPointNum(int pointNum) {
        mPointNum = pointNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor; swapping the two ints silently swaps type and
        // points.
        dest.writeInt(this.mBoxType);
        dest.writeInt(this.mPointNum);
    }
}
