/*
 * Holds two lists of knowledge items, mapped from the JSON keys sync and spec, and passes them
 * between components as a Parcelable. The getters replace a missing list with a stored empty one,
 * so callers may add to the returned list directly. The parcel writes sync before spec, and the
 * constructor reads them back in that order.
 */
package com.syvatro.live.domain.dynamic;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class KnowledgeList implements Parcelable {
    @SerializedName("sync")
    private ArrayList<DynamicKnowledge> syncList;
    @SerializedName("spec")
    private ArrayList<DynamicKnowledge> specList;


    /**
     * createTypedArrayList gives null where a null list was written; the getters then turn it into
     * an empty list on first access.
     */
    protected KnowledgeList(Parcel in) {
        this.syncList = in.createTypedArrayList(DynamicKnowledge.CREATOR);
        this.specList = in.createTypedArrayList(DynamicKnowledge.CREATOR);
    }

    public static final Creator<KnowledgeList> CREATOR = new Creator<KnowledgeList>() {
        @Override
        public KnowledgeList createFromParcel(Parcel in) {
            return new KnowledgeList(in);
        }

        @Override
        public KnowledgeList[] newArray(int size) {
            return new KnowledgeList[size];
        }
    };

    public ArrayList<DynamicKnowledge> getSpecList() {
        if ( this.specList == null ){
            this.specList = new ArrayList<>();
        }
        return this.specList;
    }

    public ArrayList<DynamicKnowledge> getSyncList() {
        if ( this.syncList == null ){
            this.syncList = new ArrayList<>();
        }
        return this.syncList;
    }

    /**
     * A null value is allowed here; getSpecList replaces it with an empty list on its next call.
     */
    public void setSpecList(ArrayList<DynamicKnowledge> specList) {
        this.specList = specList;
    }

    public void setSyncList(ArrayList<DynamicKnowledge> syncList) {
        this.syncList = syncList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.syncList);
        dest.writeTypedList(this.specList);
    }


}
