/*
 * Holds one knowledge point, its id and name, for passing inside parcels. The class has no getters
 * or setters, so within it the fields are written only by the Parcel constructor and read only by
 * writeToParcel.
 */
package com.syvatro.live.domain.timu.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One knowledge point a question tests.
 */
public class QuestionKnowledges implements Parcelable {
    private String id;
    private String name;

    public QuestionKnowledges() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is id, then name. The Parcel constructor must read in this same order.
        dest.writeString(id);
        dest.writeString(name);
    }

    protected QuestionKnowledges(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public static final Creator<QuestionKnowledges> CREATOR = new Creator<QuestionKnowledges>() {
        @Override
        public QuestionKnowledges createFromParcel(Parcel source) {
            return new QuestionKnowledges(source);
        }

        @Override
        public QuestionKnowledges[] newArray(int size) {
            return new QuestionKnowledges[size];
        }
    };
}
