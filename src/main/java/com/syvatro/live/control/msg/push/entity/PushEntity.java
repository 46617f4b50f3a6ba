/*
 * Parcelable model of a push message. Its fields are filled from the JSON keys named in Gson's
 * SerializedName annotations, and the object is carried between components through a Parcel. It
 * holds alert and message text, a nested curriculum, assignment and report identifiers, grade,
 * term and progress names, a report time, a video flag and a version. Its methods are limited to
 * Parcel handling, and they must read and write the fields in one agreed order.
 */
package com.syvatro.live.control.msg.push.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PushEntity implements Parcelable {
    @SerializedName("type")
    private String type;
    @SerializedName("alert")
    private String alert;//消息的提示
    @SerializedName("curriculum")
    private PushCurriculumEntity curriculum;
    /**
     * JSON key casing differs from the field names; for example, "assignmentID" maps to
     * assignmentId. The annotations keep that mapping intact if fields are renamed.
     */
    @SerializedName("assignmentFrom")
    private String assignmentFrom;//作业来源
    @SerializedName("assignmentID")
    private String assignmentId;
    @SerializedName("studentAnswerID")
    private String studentAnswerId;
    @SerializedName("reportID")
    private String reportId;
    @SerializedName("reportURL")
    private String reportUrl;
    @SerializedName("knowledgeName")
    private String knowledgeName;
    @SerializedName("text")
    private String text;
    @SerializedName("gradeName")
    private String gradeName;
    /**
     * Declared in the middle of the fields, but written and read last in the Parcel.
     */
    @SerializedName("curriculumCount")
    private int curriculumCount;
    @SerializedName("termName")
    private String termName;
    @SerializedName("progressName")
    private String progressName;
    @SerializedName("reportTime")
    private double reportTime;
    @SerializedName("hasVideo")
    private boolean hasVideo;
    @SerializedName("version")
    private int version;

    /**
     * Parcel order differs from declaration order: curriculum comes fifth, after assignmentId, and
     * curriculumCount comes last. writeToParcel follows this same order, and both must change
     * together.
     */
    protected PushEntity(Parcel in) {
        type = in.readString();
        alert = in.readString();
        assignmentFrom = in.readString();
        assignmentId = in.readString();
        curriculum = in.readParcelable(PushCurriculumEntity.class.getClassLoader());
        studentAnswerId = in.readString();
        reportId = in.readString();
        reportUrl = in.readString();
        knowledgeName = in.readString();
        text = in.readString();
        gradeName = in.readString();
        termName = in.readString();
        progressName = in.readString();
        reportTime = in.readDouble();
        // A boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        hasVideo = in.readByte() != 0;
        version = in.readInt();
        curriculumCount = in.readInt();
    }

    public static final Creator<PushEntity> CREATOR = new Creator<PushEntity>() {
        @Override
        public PushEntity createFromParcel(Parcel in) {
            return new PushEntity(in);
        }

        @Override
        public PushEntity[] newArray(int size) {
            return new PushEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(alert);
        dest.writeString(assignmentFrom);
        dest.writeString(assignmentId);
        // writeParcelable records the nested object's class name, which readParcelable resolves
        // through the PushCurriculumEntity class loader. A null curriculum is written as null and
        // reads back as null.
        dest.writeParcelable(curriculum, flags);
        dest.writeString(studentAnswerId);
        dest.writeString(reportId);
        dest.writeString(reportUrl);
        dest.writeString(knowledgeName);
        dest.writeString(text);
        dest.writeString(gradeName);
        dest.writeString(termName);
        dest.writeString(progressName);
        dest.writeDouble(reportTime);
        dest.writeByte((byte) (hasVideo ? 1 : 0));
        dest.writeInt(version);
        dest.writeInt(curriculumCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
