/*
 * Carries a knowledge point's id and name between Android components as a Parcelable. The public
 * no-argument constructor leaves both fields null, and a Parcel round trip keeps those nulls.
 */
package com.syvatro.live.domain.wrongtitle.timu;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A knowledge point of a wrong-question detail.
 */
public class WtKnowledgeInfo implements Parcelable {
    private String id;
    private String name;

    public WtKnowledgeInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id is written before name, matching the read order in the Parcel constructor; any new
        // field needs the same position in both.
        dest.writeString(id);
        dest.writeString(name);
    }

    protected WtKnowledgeInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public static final Creator<WtKnowledgeInfo> CREATOR = new Creator<WtKnowledgeInfo>() {
        @Override
        public WtKnowledgeInfo createFromParcel(Parcel source) {
            return new WtKnowledgeInfo(source);
        }

        @Override
        public WtKnowledgeInfo[] newArray(int size) {
            return new WtKnowledgeInfo[size];
        }
    };
}
