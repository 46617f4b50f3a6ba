/*
 * Parcelable pair of class id and name. writeToParcel writes id, then name, and the Parcel
 * constructor reads them back in the same order, so the two methods must change together.
 */
package com.syvatro.live.domain.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The class (group) a curriculum is taught in.
 */
public class ClassInfo implements Parcelable {
    private String id;
    private String name;

    /**
     * Protected, so outside code gets instances only through CREATOR or a subclass.
     */
    protected ClassInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClassInfo> CREATOR = new Creator<ClassInfo>() {
        @Override
        public ClassInfo createFromParcel(Parcel in) {
            return new ClassInfo(in);
        }

        @Override
        public ClassInfo[] newArray(int size) {
            return new ClassInfo[size];
        }
    };
}
