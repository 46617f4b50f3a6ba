/*
 * Holds the student's region as id, province, city and zh strings, read from the JSON keys of the
 * same names. It passes them between components as a Parcelable. All fields have getters only, and
 * the only declared constructor takes a Parcel, so the class has no no-argument constructor.
 */
package com.syvatro.live.domain.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The student's region: the id of the last level picked, its province and city names, and the
 * whole name to show.
 */
public class StudentLocation implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("province")
    private String province;
    @SerializedName("city")
    private String city;
    /**
     * zh is the whole display name, kept separately from province and city rather than built from
     * them.
     */
    @SerializedName("zh")
    private String zh;

    public String getId() {
        return id;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getZh() {
        return zh;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is id, province, city, zh. The Parcel constructor must read in this order, or
        // the region strings end up in the wrong fields.
        dest.writeString(this.id);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.zh);
    }

    protected StudentLocation(Parcel in) {
        this.id = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.zh = in.readString();
    }

    /**
     * CREATOR is how the Parcelable framework rebuilds a StudentLocation and makes typed arrays of
     * them.
     */
    public static final Creator<StudentLocation> CREATOR = new Creator<StudentLocation>() {
        @Override
        public StudentLocation createFromParcel(Parcel source) {
            return new StudentLocation(source);
        }

        @Override
        public StudentLocation[] newArray(int size) {
            return new StudentLocation[size];
        }
    };
}
