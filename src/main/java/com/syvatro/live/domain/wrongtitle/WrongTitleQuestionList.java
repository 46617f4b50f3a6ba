/*
 * Wraps the wrong questions from the JSON list key together with a count from the total key. It
 * parcels both: the list first, as typed WrongTitleQuestion entries, then the total. total is
 * stored as received and is not computed from the list's size, so the two may differ.
 */
package com.syvatro.live.domain.wrongtitle;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WrongTitleQuestionList implements Parcelable {
    @SerializedName("list")
    private ArrayList<WrongTitleQuestion> list;
    @SerializedName("total")
    private int total;

    protected WrongTitleQuestionList(Parcel in) {
        list = in.createTypedArrayList(WrongTitleQuestion.CREATOR);
        total = in.readInt();
    }

    public ArrayList<WrongTitleQuestion> getList() {
        // A null list, as from JSON without the list key or from a Parcel where it was written as
        // null, is replaced with a stored empty list.
        if (list==null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public int getTotal() {
        return total;
    }

    public void setList(ArrayList<WrongTitleQuestion> list) {
        this.list = list;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
        dest.writeInt(total);
    }

    public static final Creator<WrongTitleQuestionList> CREATOR = new Creator<WrongTitleQuestionList>() {
        @Override
        public WrongTitleQuestionList createFromParcel(Parcel in) {
            return new WrongTitleQuestionList(in);
        }

        @Override
        public WrongTitleQuestionList[] newArray(int size) {
            return new WrongTitleQuestionList[size];
        }
    };
}
