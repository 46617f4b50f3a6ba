/*
 * Wraps the list of address entries under the "locationList" JSON key so it can be passed between
 * Android components as a Parcelable. The constructor and setter store the given list reference as
 * is.
 */
package com.syvatro.live.domain.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * <pre>
 *
 *  地址列表
 *
 * <pre>
 */
public class LocationList implements Parcelable {
    @SerializedName("locationList")
    private ArrayList<LocationListItem> locationList;

    public LocationList(ArrayList<LocationListItem> locationList) {
        this.locationList = locationList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList records the size, or -1 for a null list, and then each item.
        // createTypedArrayList below reads that back, so a null list stays null after the round
        // trip.
        dest.writeTypedList(this.locationList);
    }

    protected LocationList(Parcel in) {
        this.locationList = in.createTypedArrayList(LocationListItem.CREATOR);
    }

    public static final Parcelable.Creator<LocationList> CREATOR = new Parcelable.Creator<LocationList>() {
        @Override
        public LocationList createFromParcel(Parcel source) {
            return new LocationList(source);
        }

        @Override
        public LocationList[] newArray(int size) {
            return new LocationList[size];
        }
    };

    /**
     * Returns the same static CREATOR field.
     */
    public static Parcelable.Creator<LocationList> getCREATOR() {
        return CREATOR;
    }

    public ArrayList<LocationListItem> getLocationList() {
        return locationList;
    }

    public void setLocationList(ArrayList<LocationListItem> locationList) {
        this.locationList = locationList;
    }


}
