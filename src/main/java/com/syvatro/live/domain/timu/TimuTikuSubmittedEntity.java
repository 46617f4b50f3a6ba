/*
 * Holds the scoring summary of a submitted exercise: whether all answers were right and whether it
 * was in time, the points for each, the completion rate, accuracy and descriptive texts.
 * SerializedName maps most fields to JSON keys for Gson, while subjectiveTodo and the two
 * description strings carry no annotation. The class is parcelable and open to extension, and a
 * subclass must call super.writeToParcel and super(in) first so that these ten values lead the
 * parcel.
 */
package com.syvatro.live.domain.timu;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TimuTikuSubmittedEntity implements Parcelable {

    @SerializedName("isAllRight")
    private boolean isAllRight;//是否全对
    /**
     * The field is named point but its JSON key is allRightPoint; getAllRightPoint reads it and
     * setPoint writes it.
     */
    @SerializedName("allRightPoint")
    private int point;//全对得讲次
    @SerializedName("completionRate")
    private double completionRate;
    @SerializedName("live")
    private int live;//得讲次
    @SerializedName("isInTime")
    private boolean isInTime;//是否按时
    @SerializedName("inTimePoint")
    private int inTimePoint;//按时得讲次
    @SerializedName("accuracy")
    private float accuracy;
    private boolean subjectiveTodo;//主观题是由定制的 true:有作答 false:无作答 默认false
    private String inTimePointDes;
    private String allRightPointDes;

    public int getAllRightPoint() {
        return point;
    }

    public String getAllRightPointDes() {
        return allRightPointDes;
    }

    public double getCompletionRate() {
        return completionRate;
    }

    public int getInTimePoint() {
        return inTimePoint;
    }

    public String getInTimePointDes() {
        return inTimePointDes;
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

    public boolean isSubjectiveTodo() {
        return subjectiveTodo;
    }

    public void setAllRight(boolean allRight) {
        isAllRight = allRight;
    }

    public void setAllRightPointDes(String allRightPointDes) {
        this.allRightPointDes = allRightPointDes;
    }

    public void setCompletionRate(double completionRate) {
        this.completionRate = completionRate;
    }

    public void setInTime(boolean inTime) {
        isInTime = inTime;
    }

    public void setInTimePoint(int inTimePoint) {
        this.inTimePoint = inTimePoint;
    }

    public void setInTimePointDes(String inTimePointDes) {
        this.inTimePointDes = inTimePointDes;
    }

    public void setLive(int live) {
        this.live = live;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setSubjectiveTodo(boolean subjectiveTodo) {
        this.subjectiveTodo = subjectiveTodo;
    }

    public TimuTikuSubmittedEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isInTime ? (byte) 1 : (byte) 0);
        dest.writeInt(this.point);
        dest.writeDouble(this.completionRate);
        dest.writeInt(this.live);
        dest.writeByte(this.isAllRight ? (byte) 1 : (byte) 0);
        dest.writeInt(this.inTimePoint);
        dest.writeFloat(this.accuracy);
        // writeString accepts null, so an unset description text comes back as null after a round
        // trip.
        dest.writeString(this.inTimePointDes);
        dest.writeString(this.allRightPointDes);
        dest.writeByte(this.subjectiveTodo ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads back in writeToParcel's order. A subclass constructor calls this before it reads its
     * own trailing values.
     */
    protected TimuTikuSubmittedEntity(Parcel in) {
        this.isInTime = in.readByte() != 0;
        this.point = in.readInt();
        this.completionRate = in.readDouble();
        this.live = in.readInt();
        this.isAllRight = in.readByte() != 0;
        this.inTimePoint = in.readInt();
        this.accuracy = in.readFloat();
        this.inTimePointDes = in.readString();
        this.allRightPointDes = in.readString();
        this.subjectiveTodo = in.readByte() != 0;
    }

    /**
     * Builds only the base type, so a subclass needs its own CREATOR to come back as the subclass,
     * as TimuSubjectiveEntity declares.
     */
    public static final Parcelable.Creator<TimuTikuSubmittedEntity> CREATOR = new Parcelable.Creator<TimuTikuSubmittedEntity>() {
        @Override
        public TimuTikuSubmittedEntity createFromParcel(Parcel source) {
            return new TimuTikuSubmittedEntity(source);
        }

        @Override
        public TimuTikuSubmittedEntity[] newArray(int size) {
            return new TimuTikuSubmittedEntity[size];
        }
    };
}
