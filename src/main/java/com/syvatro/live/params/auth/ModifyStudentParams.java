/*
 * Collects the student fields sent when a profile is modified: avatar image, gender, grade id,
 * location id, name and school. Each is stored under the JSON key in its annotation, and the class
 * is Parcelable so it can be handed between Android components.
 */
package com.syvatro.live.params.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.domain.common.Image;

public class ModifyStudentParams implements Parcelable {

    @SerializedName("avatar")
    private Image avatar;

    /**
     * Starts as "-1", but the Parcel constructor overwrites it with the parceled value, which may
     * be null.
     */
    @SerializedName("gender")
    private String gender = "-1";
    @SerializedName("gradeID")
    private String gradeId;
    @SerializedName("locationID")
    private String locationId;
    @SerializedName("name")
    private String name;
    @SerializedName("school")
    private String school;

    /**
     * Reads the avatar with Image's class loader and then five strings, in exactly the order
     * writeToParcel writes them; reordering either side shifts every later field.
     */
    protected ModifyStudentParams(Parcel in) {
        avatar = in.readParcelable(Image.class.getClassLoader());
        gender = in.readString();
        gradeId = in.readString();
        locationId = in.readString();
        name = in.readString();
        school = in.readString();
    }

    public static final Creator<ModifyStudentParams> CREATOR = new Creator<ModifyStudentParams>() {
        @Override
        public ModifyStudentParams createFromParcel(Parcel in) {
            return new ModifyStudentParams(in);
        }

        @Override
        public ModifyStudentParams[] newArray(int size) {
            return new ModifyStudentParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(avatar, flags);
        dest.writeString(gender);
        dest.writeString(gradeId);
        dest.writeString(locationId);
        dest.writeString(name);
        dest.writeString(school);
    }
}
