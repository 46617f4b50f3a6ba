/*
 * Holds a lesson report's status and read flag, filled by Gson from status and is_read. The class
 * also implements Parcelable, so it can be passed between Android components. isToView combines
 * the two fields into one check.
 */
package com.syvatro.live.domain.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class InClassReport implements Parcelable {

    @SerializedName("status")
    private int mStatus;

    @SerializedName("is_read")
    private boolean mIsRead;

    public InClassReport() {
    }

    public int getStatus() {
        return mStatus;
    }

    public boolean isRead() {
        return mIsRead;
    }

    /**
     * True only when status is 1 and the report is unread. For example, status 1 with is_read
     * false gives true, and status 1 with is_read true gives false.
     */
    public boolean isToView() {
        return getStatus() == 1 && !isRead();
    }

    public void setRead(boolean read) {
        mIsRead = read;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mStatus);
        dest.writeByte(this.mIsRead ? (byte) 1 : (byte) 0);
    }

    protected InClassReport(Parcel in) {
        this.mStatus = in.readInt();
        // Any nonzero byte reads back as true.
        this.mIsRead = in.readByte() != 0;
    }

    /**
     * Used by Android to rebuild instances and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<InClassReport> CREATOR = new Parcelable.Creator<InClassReport>() {
        @Override
        public InClassReport createFromParcel(Parcel source) {
            return new InClassReport(source);
        }

        @Override
        public InClassReport[] newArray(int size) {
            return new InClassReport[size];
        }
    };
}
