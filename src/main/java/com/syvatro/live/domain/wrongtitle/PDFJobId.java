/*
 * Wraps the single job id string returned for a PDF job so it can be read by Gson and passed
 * through a Parcel. It holds no logic beyond one read and one write.
 */
package com.syvatro.live.domain.wrongtitle;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Describe：PDF任务的id
 */

public class PDFJobId implements Parcelable {
    @SerializedName("jobID")
    private String jobID;

    /**
     * Reads the one string written by writeToParcel. A null jobID round-trips as null.
     */
    protected PDFJobId(Parcel in) {
        jobID = in.readString();
    }

    public static final Creator<PDFJobId> CREATOR = new Creator<PDFJobId>() {
        @Override
        public PDFJobId createFromParcel(Parcel in) {
            return new PDFJobId(in);
        }

        @Override
        public PDFJobId[] newArray(int size) {
            return new PDFJobId[size];
        }
    };

    public String getJobID() {
        return jobID;
    }

    public void setJobID(String jobID) {
        this.jobID = jobID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jobID);
    }
}
