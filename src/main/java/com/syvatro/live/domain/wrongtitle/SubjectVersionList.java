/*
 * Wraps the subject list from the "versionList" key. Its getter returns only subjects that offer
 * at least one publish version, while parcelling keeps every stored subject.
 */
package com.syvatro.live.domain.wrongtitle;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Describe：各个学科的版本信息列表
 */

public class SubjectVersionList implements Parcelable {
    @SerializedName("versionList")
    private ArrayList<SubjectVersion> subjectVersionList;

    /**
     * Restores the full unfiltered list. Filtering happens only when the getter is called.
     */
    protected SubjectVersionList(Parcel in) {
        subjectVersionList = in.createTypedArrayList(SubjectVersion.CREATOR);
    }

    // Only subjects that have at least one publish version are returned
    public ArrayList<SubjectVersion> getSubjectVersionList() {
        // A missing list is replaced with an empty one kept in the field, so the result is an
        // empty list and never null.
        if (subjectVersionList == null){
            subjectVersionList = new ArrayList<>();
        }
        // A fresh list is built on each call, so adding to or removing from the result does not
        // change the stored subjects.
        ArrayList<SubjectVersion> temp = new ArrayList<>();
        int size = subjectVersionList.size();
        for (int i = 0; i < size; i++) {
            // A subject whose publish list is null counts as empty, because SubjectVersion's
            // getter substitutes an empty list, so that subject is left out.
            if (subjectVersionList.get(i).getPublishVersionList().size() > 0) {
                temp.add(subjectVersionList.get(i));
            }
        }
        return temp;
    }

    public void setSubjectVersionList(ArrayList<SubjectVersion> subjectVersionList) {
        this.subjectVersionList = subjectVersionList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcels the stored list, including subjects that the getter filters out.
        dest.writeTypedList(subjectVersionList);
    }

    public static final Creator<SubjectVersionList> CREATOR = new Creator<SubjectVersionList>() {
        @Override
        public SubjectVersionList createFromParcel(Parcel in) {
            return new SubjectVersionList(in);
        }

        @Override
        public SubjectVersionList[] newArray(int size) {
            return new SubjectVersionList[size];
        }
    };
}
