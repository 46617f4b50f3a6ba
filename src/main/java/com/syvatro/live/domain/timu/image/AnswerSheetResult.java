/*
 * Holds the result of one answer sheet: two flags for whether it was in time and all right, an int
 * named live, and two point values. Gson fills these from the JSON keys given in the annotations.
 * The class is also passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.syvatro.live.domain.timu.image;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AnswerSheetResult implements Parcelable {

    @SerializedName("isInTime")
    private boolean isInTime;
    @SerializedName("isAllRight")
    private boolean isAllRight;
    @SerializedName("live")
    private int live;
    @SerializedName("allRightPoint")
    private int allRightPoint;
    @SerializedName("inTimePoint")
    private int inTimePoint;

    /**
     * live is not a parameter, so it stays 0 until setLive is called. Gson or the Parcel
     * constructor can also fill it.
     */
    public AnswerSheetResult(boolean isInTime, boolean isAllRight, int allRightPoint, int inTimePoint) {
        this.isInTime = isInTime;
        this.isAllRight = isAllRight;
        this.allRightPoint = allRightPoint;
        this.inTimePoint = inTimePoint;
    }

    public int getAllRightPoint() {
        return allRightPoint;
    }

    public int getInTimePoint() {
        return inTimePoint;
    }

    public int getLive() {
        return live;
    }

    public boolean isAllRight() {
        return isAllRight;
    }

    public boolean isInTime() {
        return isInTime;
    }

    public void setAllRight(boolean allRight) {
        isAllRight = allRight;
    }

    public void setAllRightPoint(int allRightPoint) {
        this.allRightPoint = allRightPoint;
    }

    public void setInTime(boolean inTime) {
        isInTime = inTime;
    }

    public void setInTimePoint(int inTimePoint) {
        this.inTimePoint = inTimePoint;
    }

    public void setLive(int live) {
        this.live = live;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 or 0. The Parcel constructor reads any nonzero
        // byte back as true.
        dest.writeByte(this.isInTime ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAllRight ? (byte) 1 : (byte) 0);
        dest.writeInt(this.live);
        dest.writeInt(this.allRightPoint);
        dest.writeInt(this.inTimePoint);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: two bytes, then three ints.
     * Reordering either side would shift every later field.
     */
    protected AnswerSheetResult(Parcel in) {
        this.isInTime = in.readByte() != 0;
        this.isAllRight = in.readByte() != 0;
        this.live = in.readInt();
        this.allRightPoint = in.readInt();
        this.inTimePoint = in.readInt();
    }

    /**
     * Android needs this CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<AnswerSheetResult> CREATOR = new Creator<AnswerSheetResult>() {
        @Override
        public AnswerSheetResult createFromParcel(Parcel source) {
            return new AnswerSheetResult(source);
        }

        @Override
        public AnswerSheetResult[] newArray(int size) {
            return new AnswerSheetResult[size];
        }
    };
}
