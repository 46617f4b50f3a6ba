/*
 * Parcelable holder for a download result, built by
 * PushNotificationHandler.showDownloadNotification and passed to PushNotificationHelper.show along
 * with its text. Its status selects the notification body: "DLOK" and "DLERR" map to string
 * resources, and anything else yields null. Fields are written to and read from a Parcel in the
 * same fixed order.
 */
package com.syvatro.live.control.msg.push.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evdeto.wx.R;

public class DownloadEntity implements Parcelable {

    private String status;
    private String title;
    private String url;

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Stored and carried through the Parcel, but not read by any method here.
     */
    private int index;

    public DownloadEntity() {
    }

    public String getDescription(Context context) {
        // Status must be set first, because switching on a null string throws
        // NullPointerException.
        switch (getStatus()) {
            case "DLOK":
                return context.getString(R.string.msg_content_download_ok);
            case "DLERR":
                return context.getString(R.string.msg_content_download_err);
            default:
                return null;
        }
    }

    public String getStatus() {
        return status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order status, title, url, index must match the Parcel constructor below, or the
        // fields come back shifted.
        dest.writeString(this.status);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeInt(this.index);
    }

    protected DownloadEntity(Parcel in) {
        this.status = in.readString();
        this.title = in.readString();
        this.url = in.readString();
        this.index = in.readInt();
    }

    public static final Creator<DownloadEntity> CREATOR = new Creator<DownloadEntity>() {
        @Override
        public DownloadEntity createFromParcel(Parcel source) {
            return new DownloadEntity(source);
        }

        @Override
        public DownloadEntity[] newArray(int size) {
            return new DownloadEntity[size];
        }
    };
}
