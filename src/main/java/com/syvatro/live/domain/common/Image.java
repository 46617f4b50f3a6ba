/*
 * Describes one image that can travel in a Parcel between Android components, with a ratio helper
 * for laying out its view.
 */
package com.syvatro.live.domain.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A stored image: its storage id, URL and pixel size.
 */
public class Image implements Parcelable {
    private String id;
    private String url;
    private int width;
    private int height;

    public Image() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Width over height, for sizing the view before the image loads; 1 when the size is unknown.
     */
    public float widthDividerHeightOnPortrait() {
        // Example: 800 by 600 gives 800/600 ≈ 1.33; the cast to float avoids integer division,
        // which would give 1, and a zero or negative side falls back to 1 instead of dividing by
        // zero.
        return width > 0 && height > 0 ? (float) width / height : 1f;
    }

    public float widthDividerHeightOnLandscape() {
        // Landscape uses the same width-over-height ratio as portrait.
        return widthDividerHeightOnPortrait();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order id, url, width, height; the Parcel constructor must read in exactly
        // this order, or fields get each other's values.
        dest.writeString(id);
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    protected Image(Parcel in) {
        id = in.readString();
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    /**
     * Lets Android rebuild Image objects and arrays of them from a Parcel.
     */
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
