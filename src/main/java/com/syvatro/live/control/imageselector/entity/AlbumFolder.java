/*
 * Holds one album folder's name, cover path, cover image, image count and image list, and passes
 * it between components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order: name, coverPath, cover, imageCount. The image list is not
 * written, so a folder rebuilt from a parcel starts with an empty list. Two folders are equal when
 * their names match.
 */
package com.syvatro.live.control.imageselector.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An Entity to store data of the album folder.
 */
public class AlbumFolder implements Parcelable {

    private String name;

    private String coverPath;

    private AlbumImage cover;

    private int imageCount;

    /**
     * Starts as an empty list so getImages never returns null unless setImages is given null; this
     * list is not parcelled.
     */
    private List<AlbumImage> images = new ArrayList<>();

    public int getImageCount() {
        return imageCount;
    }

    public AlbumImage getCover() {
        return cover;
    }

    public List<AlbumImage> getImages() {
        return images;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        try {
            // If o is not an AlbumFolder the cast throws, and the method falls through to identity
            // comparison in super.equals.
            AlbumFolder other = (AlbumFolder) o;
            // TextUtils.equals treats two null names as equal, so unnamed folders compare equal to
            // each other.
            return TextUtils.equals(this.getName(), other.getName());
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public void setCover(AlbumImage cover) {
        this.cover = cover;
    }

    public void setImages(List<AlbumImage> images) {
        this.images = images;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AlbumFolder(){

    }
    public static final Creator<AlbumFolder> CREATOR = new Creator<AlbumFolder>() {
        @Override
        public AlbumFolder createFromParcel(Parcel in) {
            return new AlbumFolder(in);
        }

        @Override
        public AlbumFolder[] newArray(int size) {
            return new AlbumFolder[size];
        }
    };


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(coverPath);
        // The cover is written as a nested Parcelable, and the reading side needs AlbumImage's
        // class loader to rebuild it.
        dest.writeParcelable(cover, flags);
        dest.writeInt(imageCount);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; changing one side without the
     * other shifts every later value.
     */
    protected AlbumFolder(Parcel in) {
        name = in.readString();
        coverPath = in.readString();
        cover = in.readParcelable(AlbumImage.class.getClassLoader());
        imageCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
