/*
 * Result holder with an error code, message, point count and status, copied field by field through
 * an Android Parcel.
 */
package com.syvatro.live.domain.live;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 课前回答结果
 */

public class FirstAttendanceResult  implements Parcelable {

    private int err;
    private String msg;
    private int point_num;
    private int status;

    public int getErr() {
        return err;
    }

    public String getMsg() {
        return msg;
    }

    public int getPoint_num() {
        return point_num;
    }

    public int getStatus() {
        return status;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPoint_num(int point_num) {
        this.point_num = point_num;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is status, point_num, err, msg, which differs from the declaration order;
        // the Parcel constructor follows this same order and must keep doing so.
        dest.writeInt(this.status);
        dest.writeInt(this.point_num);
        dest.writeInt(this.err);
        dest.writeString(this.msg);
    }

    /**
     * The only declared constructor, and it is protected, so code outside the package or its
     * subclasses cannot create an instance with new.
     */
    protected FirstAttendanceResult(Parcel in) {
        this.status = in.readInt();
        this.point_num = in.readInt();
        this.err = in.readInt();
        this.msg = in.readString();
    }

    public static final Parcelable.Creator<FirstAttendanceResult> CREATOR = new Parcelable.Creator<FirstAttendanceResult>() {
        @Override
        public FirstAttendanceResult createFromParcel(Parcel source) {
            return new FirstAttendanceResult(source);
        }

        @Override
        public FirstAttendanceResult[] newArray(int size) {
            return new FirstAttendanceResult[size];
        }
    };
}
