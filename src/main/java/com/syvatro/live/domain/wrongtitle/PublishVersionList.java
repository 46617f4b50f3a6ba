/*
 * Wraps the top-level list of PublishVersion entries taken from the "versionList" JSON key. Its
 * getter never returns null, and parcelling delegates each element to PublishVersion.CREATOR.
 */
package com.syvatro.live.domain.wrongtitle;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Describe：出版与版本列表
 */

public class PublishVersionList implements Parcelable {
    @SerializedName("versionList")
    private ArrayList<PublishVersion> publishVersionList;

    /**
     * Uses PublishVersion.CREATOR to rebuild each element in order. A null list written earlier
     * comes back as null.
     */
    protected PublishVersionList(Parcel in) {
        publishVersionList = in.createTypedArrayList(PublishVersion.CREATOR);
    }

    public static final Creator<PublishVersionList> CREATOR = new Creator<PublishVersionList>() {
        @Override
        public PublishVersionList createFromParcel(Parcel in) {
            return new PublishVersionList(in);
        }

        @Override
        public PublishVersionList[] newArray(int size) {
            return new PublishVersionList[size];
        }
    };

    public ArrayList<PublishVersion> getPublishVersionList() {
        // Lazily replaces a missing list with an empty one that is kept in the field, so callers
        // can iterate without null checks.
        if (publishVersionList == null){
            publishVersionList = new ArrayList<>();
        }
        return publishVersionList;
    }

    public void setPublishVersionList(ArrayList<PublishVersion> publishVersionList) {
        this.publishVersionList = publishVersionList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the field as held, which is null only if neither the setter nor the getter has
        // supplied a list.
        dest.writeTypedList(publishVersionList);
    }
}
