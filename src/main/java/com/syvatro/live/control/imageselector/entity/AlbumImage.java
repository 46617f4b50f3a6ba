/*
 * Wraps a single image path as a Parcelable, written and read back as one string. Equality
 * compares paths, so two AlbumImage objects for the same file are equal.
 */
package com.syvatro.live.control.imageselector.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * An Entity to store data of the album image.
 */
public class AlbumImage implements Parcelable {

    private String path;

    public AlbumImage(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        try {
            AlbumImage other = (AlbumImage) o;
            // TextUtils.equals makes two null paths equal; a non-AlbumImage argument makes the
            // cast throw and falls back to identity comparison.
            return TextUtils.equals(this.getPath(), other.getPath());
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

    public static final Creator<AlbumImage> CREATOR = new Creator<AlbumImage>() {
        @Override
        public AlbumImage createFromParcel(Parcel in) {
            return new AlbumImage(in);
        }

        @Override
        public AlbumImage[] newArray(int size) {
            return new AlbumImage[size];
        }
    };


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    protected AlbumImage(Parcel in) {
        path = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
