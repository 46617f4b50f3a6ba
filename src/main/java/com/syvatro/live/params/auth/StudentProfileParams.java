/*
 * Builds a student profile request through setters for the name, gender, grade, location, profile
 * photo id and profile photo URL. Gson maps each field to the snake_case key in its annotation.
 */
package com.syvatro.live.params.auth;

import com.google.gson.annotations.SerializedName;

public class StudentProfileParams {
    @SerializedName("name")
    private String name;
    @SerializedName("gender")
    private String gender;
    @SerializedName("grade")
    private String grade;
    @SerializedName("location_id")
    private String locationId;
    @SerializedName("profile_photo_id")
    private String profilePhotoId;
    @SerializedName("profile_photo_url")
    private String profilePhotoUrl;

    /**
     * Only locationId can be read back; the other fields are write-only from outside and show up
     * only when the object is serialized.
     */
    public String getLocationId() {
        return locationId;
    }
    public void setName(String name) {
        this.name = name;
    }


    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setProfilePhotoId(String profilePhotoId) {
        this.profilePhotoId = profilePhotoId;
    }

    public void setProfilePhotoUrl(String profilePhotoUrl) {
        this.profilePhotoUrl = profilePhotoUrl;
    }
}
