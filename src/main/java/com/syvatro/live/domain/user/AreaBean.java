/*
 * Holds a region's id and name, read from the JSON keys "id" and "name", and passes it between
 * components as a Parcelable. ConsigneeBean keeps one AreaBean for each of province, city and
 * district and builds its region text from their names.
 */
package com.syvatro.live.domain.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One region (province, city or district): its code and name.
 */
public class AreaBean implements Parcelable {
    /**
     * The serialized names equal the field names, so renaming a Java field keeps the JSON keys
     * unchanged.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;

    public AreaBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is id, then name. The Parcel constructor reads in the same order.
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    protected AreaBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    public static final Creator<AreaBean> CREATOR = new Creator<AreaBean>() {
        @Override
        public AreaBean createFromParcel(Parcel source) {
            return new AreaBean(source);
        }

        @Override
        public AreaBean[] newArray(int size) {
            return new AreaBean[size];
        }
    };
}
