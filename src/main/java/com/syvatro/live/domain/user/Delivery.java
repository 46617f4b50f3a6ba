/*
 * Holds a delivery address, region, phone and receiver name, filled from JSON by the annotated
 * keys and passed between components as a Parcelable. studentId has no JSON key and is set only
 * through its setter or the Parcel, yet it is parceled with the other fields. getProvinceStr
 * flattens the region text for display.
 */
package com.syvatro.live.domain.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Delivery implements Parcelable {

    @SerializedName("address")
    private String address;
    @SerializedName("location")
    private Location location;
    @SerializedName("phone")
    private String phone;
    @SerializedName("receiver_name")
    private String receiver;

    /**
     * Not set by the constructor; stays null until setStudentId or a Parcel fills it.
     */
    private String studentId;

    public Delivery(String address, Location location, String phone, String receiver) {
        this.address = address;
        this.location = location;
        this.phone = phone;
        this.receiver = receiver;
    }

    public String getAddress() {
        return address;
    }

    public Location getLocation() {
        return location;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Joins the location text by dropping every hyphen, e.g. "A-B-C" becomes "ABC"; without a
     * location it returns an empty string.
     */
    public String getProvinceStr() {
        if (location != null) {
            return location.getLocationString().replace("-","");
        }

        return "";
    }

    public String getReceiver() {
        return receiver;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        // writeParcelable also records the class name, so reading it back needs Location's class
        // loader, which the Parcel constructor passes.
        dest.writeParcelable(this.location, flags);
        dest.writeString(this.phone);
        dest.writeString(this.receiver);
        dest.writeString(this.studentId);
    }

    protected Delivery(Parcel in) {
        this.address = in.readString();
        this.location = in.readParcelable(Location.class.getClassLoader());
        this.phone = in.readString();
        this.receiver = in.readString();
        this.studentId = in.readString();
    }

    public static final Creator<Delivery> CREATOR = new Creator<Delivery>() {
        @Override
        public Delivery createFromParcel(Parcel source) {
            return new Delivery(source);
        }

        @Override
        public Delivery[] newArray(int size) {
            return new Delivery[size];
        }
    };
}
