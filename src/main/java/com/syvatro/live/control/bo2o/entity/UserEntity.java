/*
 * Holds the id and name of one person, filled by Gson from the "id" and "name" keys and passed
 * between components as a Parcelable. The Parcel constructor reads the two strings in the order
 * writeToParcel writes them.
 */
package com.syvatro.live.control.bo2o.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserEntity implements Parcelable {
    @SerializedName("id")
    public String userId = "";
    @SerializedName("name")
    public String userName = "";

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(userName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserEntity> CREATOR = new Creator<UserEntity>() {
        @Override
        public UserEntity createFromParcel(Parcel in) {
            return new UserEntity(in);
        }

        @Override
        public UserEntity[] newArray(int size) {
            return new UserEntity[size];
        }
    };

    protected UserEntity(Parcel in) {
        userId = in.readString();
        userName = in.readString();
    }

    public UserEntity() {
    }
}
