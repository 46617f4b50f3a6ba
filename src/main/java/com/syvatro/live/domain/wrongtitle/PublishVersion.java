/*
 * Describes one publish version, an id and name with its BookVersion list. It is nested inside
 * SubjectVersion and PublishVersionList, and lookups here go through the lazily created list, so
 * callers never see a null list from the getter.
 */
package com.syvatro.live.domain.wrongtitle;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Describe：学科版本对应的出版与版本
 */

public class PublishVersion implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("bookVersionList")
    private ArrayList<BookVersion> bookVersionList;

    protected PublishVersion(Parcel in) {
        id = in.readString();
        name = in.readString();
        // Null if a null list was written, but getBookVersionList replaces that with an empty list
        // on first access.
        bookVersionList = in.createTypedArrayList(BookVersion.CREATOR);
    }

    public static final Creator<PublishVersion> CREATOR = new Creator<PublishVersion>() {
        @Override
        public PublishVersion createFromParcel(Parcel in) {
            return new PublishVersion(in);
        }

        @Override
        public PublishVersion[] newArray(int size) {
            return new PublishVersion[size];
        }
    };

    public BookVersion getBookVersionByID(String bookVersionID){
        // Runs a linear scan and returns the first BookVersion whose id equals the argument, or
        // null. For a null or empty argument the loop still runs, but the emptiness check fails on
        // every step, so the result is null. For example, with ids "1" and "2", asking for "2"
        // returns the second entry.
        int size = getBookVersionList().size();
        for (int i = 0; i < size; i++) {
            if (!TextUtils.isEmpty(bookVersionID) && bookVersionID.equals(getBookVersionList().get(i).getId())){
                return getBookVersionList().get(i);
            }
        }
        return null;
    }

    public ArrayList<BookVersion> getBookVersionList() {
        // Stores the new empty list in the field, so after any getter call, writeToParcel writes
        // an empty list rather than null.
        if (bookVersionList == null){
            bookVersionList = new ArrayList<>();
        }
        return bookVersionList;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setBookVersionList(ArrayList<BookVersion> bookVersionList) {
        this.bookVersionList = bookVersionList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        // Writes the raw field, so an instance whose getter was never called can still parcel a
        // null list.
        dest.writeTypedList(bookVersionList);
    }
}
