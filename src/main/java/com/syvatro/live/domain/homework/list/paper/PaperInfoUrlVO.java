/*
 * Wraps the list of per-question PaperInfoUrl records from a JSON response and passes it across a
 * Parcel as a typed list, which is restored with PaperInfoUrl.CREATOR.
 */
package com.syvatro.live.domain.homework.list.paper;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PaperInfoUrlVO implements Parcelable {
    @SerializedName("questionUrlInfoList")
    private ArrayList<PaperInfoUrl> questionUrlInfoList;

    /**
     * Replaces a missing list with an empty one and keeps it, so callers never get null and items
     * they add stay in this object.
     */
    public ArrayList<PaperInfoUrl> getQuestionUrlInfoList() {
        if (questionUrlInfoList == null) {
            questionUrlInfoList = new ArrayList<>();
        }
        return questionUrlInfoList;
    }

    public void setQuestionUrlInfoList(ArrayList<PaperInfoUrl> questionUrlInfoList) {
        this.questionUrlInfoList = questionUrlInfoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as absent and createTypedArrayList reads it back as null; the
        // getter then turns that into an empty list.
        dest.writeTypedList(this.questionUrlInfoList);
    }

    protected PaperInfoUrlVO(Parcel in) {
        this.questionUrlInfoList = in.createTypedArrayList(PaperInfoUrl.CREATOR);
    }

    public static final Creator<PaperInfoUrlVO> CREATOR = new Creator<PaperInfoUrlVO>() {
        @Override
        public PaperInfoUrlVO createFromParcel(Parcel source) {
            return new PaperInfoUrlVO(source);
        }

        @Override
        public PaperInfoUrlVO[] newArray(int size) {
            return new PaperInfoUrlVO[size];
        }
    };
}
