/*
 * Holds an id and a display name read from JSON keys id and zh, and parcels them in that order.
 * The static getSectionIdByGradeId maps one numeric id string onto one of three fixed codes, and
 * getSection applies it to this object's id.
 */
package com.syvatro.live.domain.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Gender  implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("zh")
    private String name;

    public Gender() {
    }

    public Gender(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Empty or null input gives a single space; a non-numeric id makes Integer.parseInt throw. Ids
     * 1–6, 15 and 16 give "19", 7–9 and 13 give "18", 10–12 and 14 give "17", any other number
     * gives "". The list holds just one id, so at most one counter is non-zero.
     */
    public static String getSectionIdByGradeId(String mGradeId) {
        ArrayList<Integer> mDependSectionIdList = new ArrayList<>();

        if (!TextUtils.isEmpty(mGradeId)) {
            mDependSectionIdList.add(Integer.parseInt(mGradeId));
        } else {
            return " ";
        }
        StringBuffer gradeIds = new StringBuffer();

        int primaryNum = 0;
        int middleNum = 0;
        int heighNum = 0;
        for (Integer section : mDependSectionIdList) {
            if ((1 <= section && section <= 6) || section == 15 || section == 16) {
                primaryNum++;
            } else if ((7 <= section && section <= 9) || section == 13) {
                middleNum++;
            } else if ((10 <= section && section <= 12) || section == 14) {
                heighNum++;
            }
        }

        // The code is appended with a trailing comma that the final substring strips, e.g. id "8"
        // builds "18," and returns "18".
        if (primaryNum != 0) {
            gradeIds.append("19,");
        } else if (middleNum != 0) {
            gradeIds.append("18,");
        } else if (heighNum != 0) {
            gradeIds.append("17,");
        }

        // Nothing matched, so the empty buffer is returned as "".
        if (gradeIds.length() <= 0) return gradeIds.toString();
        return gradeIds.substring(0, gradeIds.length() - 1);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSection() {
        return getSectionIdByGradeId(id);
    }

    public void setId(String id) {
        this.id = id;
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
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    protected Gender(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    public static final Creator<Gender> CREATOR = new Creator<Gender>() {
        @Override
        public Gender createFromParcel(Parcel source) {
            return new Gender(source);
        }

        @Override
        public Gender[] newArray(int size) {
            return new Gender[size];
        }
    };
}
