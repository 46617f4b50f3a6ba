/*
 * Holds one lesson report's state, as parsed by Gson from the keys status, is_read, url and
 * is_in_time, and passes it between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must keep the same order (status, isRead, url, isInTime) because a Parcel is read
 * back by position. isToView combines the status and the read flag into one pending-view test.
 */
package com.syvatro.live.domain.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LessonReportState implements Parcelable {

    public static final int NOT_FINISHED = 0; // 未完成
    public static final int HAS_FINISHED = 1; // 完成

    @SerializedName("status")
    private int status;
    @SerializedName("is_read")
    private boolean isRead;
    @SerializedName("url")
    private String url;
    @SerializedName("is_in_time")
    private boolean isInTime;
    /**
     * Leaves isInTime at its default of false, so call setInTime afterwards when that value
     * matters.
     */
    public LessonReportState(int status, boolean isRead, String url) {
        this.status = status;
        this.isRead = isRead;
        this.url = url;
    }

    public LessonReportState() {
    }

    protected LessonReportState(Parcel in) {
        status = in.readInt();
        // Booleans travel as one byte, written as 1 or 0, and any nonzero byte reads back as true.
        isRead = in.readByte() != 0;
        url = in.readString();
        isInTime = in.readByte() != 0;
    }

    public static final Creator<LessonReportState> CREATOR = new Creator<LessonReportState>() {
        @Override
        public LessonReportState createFromParcel(Parcel in) {
            return new LessonReportState(in);
        }

        @Override
        public LessonReportState[] newArray(int size) {
            return new LessonReportState[size];
        }
    };

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public boolean isInTime() {
        return isInTime;
    }

    public boolean isRead() {
        return isRead;
    }

    /**
     * 当前报告是否处于待查看状态
     * @return  true - 是 ； false - 否
     */
    public boolean isToView() {
        // Example: status 1 with isRead false gives true. Status 1 with isRead true gives false,
        // and status 0 gives false whatever isRead is.
        return getStatus() == HAS_FINISHED && !isRead;
    }

    public void setInTime(boolean inTime) {
        isInTime = inTime;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeByte((byte) (isRead ? 1 : 0));
        dest.writeString(url);
        dest.writeByte((byte) (isInTime ? 1 : 0));
    }
}
