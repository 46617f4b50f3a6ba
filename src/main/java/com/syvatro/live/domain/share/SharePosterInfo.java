/*
 * Moves a web page's poster-share data between Android components as a Parcelable and turns its
 * base64 image into raw bytes. Only imageData has a setter; the other fields are read through
 * getters. Instances built from a Parcel come through CREATOR, which calls the protected Parcel
 * constructor. writeToParcel and that constructor must keep the same field order.
 */
package com.syvatro.live.domain.share;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

/**
 * What a web page hands over to share a poster or picture: texts, links, the referral id and
 * the image as base64 (optionally as a data: URL).
 */
public class SharePosterInfo implements Parcelable {

    private String title;
    private String desc;
    private String url;
    private String share_url;
    private int referral_id;
    private String imageData;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getShare_url() {
        return share_url;
    }

    public int getReferral_id() {
        return referral_id;
    }

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    /**
     * Decodes base64 image data, dropping a "data:...;base64," prefix; null gives no bytes.
     */
    public byte[] base64ToBitmap(String data) {
        // Null input gives an empty array, never null, so callers can test the length instead of
        // checking for null.
        if (data == null) {
            return new byte[0];
        }
        // Example: for "data:image/png;base64,AAAA" the comma is at index 21, so decoding starts
        // at index 22. Text without the "data:" prefix is decoded whole, even when it contains a
        // comma.
        int comma = data.indexOf(',');
        if (data.startsWith("data:") && comma >= 0) {
            data = data.substring(comma + 1);
        }
        // Android's Base64.decode throws IllegalArgumentException on bad padding, so malformed
        // input fails here instead of returning partial bytes.
        return Base64.decode(data, Base64.DEFAULT);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is title, desc, url, share_url, referral_id, imageData. The Parcel
        // constructor below must read in exactly this order, or every later value shifts.
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(url);
        dest.writeString(share_url);
        dest.writeInt(referral_id);
        dest.writeString(imageData);
    }

    protected SharePosterInfo(Parcel in) {
        title = in.readString();
        desc = in.readString();
        url = in.readString();
        share_url = in.readString();
        referral_id = in.readInt();
        imageData = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances from a Parcel and to make typed
     * arrays.
     */
    public static final Creator<SharePosterInfo> CREATOR = new Creator<SharePosterInfo>() {
        @Override
        public SharePosterInfo createFromParcel(Parcel in) {
            return new SharePosterInfo(in);
        }

        @Override
        public SharePosterInfo[] newArray(int size) {
            return new SharePosterInfo[size];
        }
    };
}
