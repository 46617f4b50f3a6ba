/*
 * Holds two flags from the JSON keys "new_user" and "has_password" and parcels them. The class has
 * getters but no setters or public constructor.
 */
package com.syvatro.live.domain.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PhoneStatus implements Parcelable {

    @SerializedName("new_user")
    private boolean newUser;
    @SerializedName("has_password")
    private boolean hasPassword;

    public boolean isHasPassword() {
        return hasPassword;
    }

    /**
     * Returns the stored newUser value unchanged.
     */
    public boolean isNewUser(){
        if(newUser){
            return true;
        }else {
            return false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 or 0, and the constructor below turns any
        // non-zero byte back into true. Both sides must keep the order newUser, then hasPassword.
        dest.writeByte(this.newUser ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasPassword ? (byte) 1 : (byte) 0);
    }

    protected PhoneStatus(Parcel in) {
        this.newUser = in.readByte() != 0;
        this.hasPassword = in.readByte() != 0;
    }

    public static final Creator<PhoneStatus> CREATOR = new Creator<PhoneStatus>() {
        @Override
        public PhoneStatus createFromParcel(Parcel source) {
            return new PhoneStatus(source);
        }

        @Override
        public PhoneStatus[] newArray(int size) {
            return new PhoneStatus[size];
        }
    };
}
