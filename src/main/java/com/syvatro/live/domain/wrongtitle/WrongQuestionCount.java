/*
 * Holds two counts for a subject: all wrong questions and those not yet revised. Gson fills them
 * from the total and unRevised keys, and the object moves between Android components as a
 * Parcelable. writeToParcel writes totalCount then unRevisedCount, and the Parcel constructor
 * reads them back in that same order, so the two must always change together.
 */
package com.syvatro.live.domain.wrongtitle;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WrongQuestionCount implements Parcelable {
    @SerializedName("total")
    private int totalCount;
    @SerializedName("unRevised")
    private int unRevisedCount;

    /**
     * This is the only constructor, and its reading order must match writeToParcel, or the two
     * counts swap places.
     */
    protected WrongQuestionCount(Parcel in) {
        this.totalCount = in.readInt();
        this.unRevisedCount = in.readInt();
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getUnRevisedCount() {
        return unRevisedCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setUnRevisedCount(int unRevisedCount) {
        this.unRevisedCount = unRevisedCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.totalCount);
        dest.writeInt(this.unRevisedCount);
    }

    public static final Creator<WrongQuestionCount> CREATOR = new Creator<WrongQuestionCount>() {
        @Override
        public WrongQuestionCount createFromParcel(Parcel source) {
            return new WrongQuestionCount(source);
        }

        @Override
        public WrongQuestionCount[] newArray(int size) {
            return new WrongQuestionCount[size];
        }
    };
}
