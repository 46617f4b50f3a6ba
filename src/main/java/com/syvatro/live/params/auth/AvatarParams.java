/*
 * Holds an avatar id and URL that Gson maps by the keys id and url, and that Android can pass
 * between components as a Parcelable.
 */
package com.syvatro.live.params.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AvatarParams implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("url")
    private String url;

    /**
     * Reads id and then url, the same order writeToParcel writes them; changing only one side
     * would swap or misread the two fields.
     */
    protected AvatarParams(Parcel in) {
        id = in.readString();
        url = in.readString();
    }

    public static final Creator<AvatarParams> CREATOR = new Creator<AvatarParams>() {
        @Override
        public AvatarParams createFromParcel(Parcel in) {
            return new AvatarParams(in);
        }

        @Override
        public AvatarParams[] newArray(int size) {
            return new AvatarParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
    }
}
