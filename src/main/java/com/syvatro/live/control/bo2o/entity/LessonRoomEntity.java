/*
 * Holds one lesson room's details, parsed from JSON by Gson through the SerializedName keys and
 * passed between Android components as a Parcelable. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, so the two must change together. The nested
 * lecturer and student go through UserEntity's own Parcelable code.
 */
package com.syvatro.live.control.bo2o.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LessonRoomEntity implements Parcelable {
    @SerializedName("lesson_id")
    private int lessonId;
    @SerializedName("lesson_name")
    private String lessonName;
    @SerializedName("curriculum_name")
    private String curriculumName;
    @SerializedName("lesson_room_id")
    private String lessonRoomId;
    @SerializedName("lecturer")
    private UserEntity lecturer;
    @SerializedName("student")
    private UserEntity student;
    @SerializedName("room_host")
    private String roomHost;
    @SerializedName("whiteboard_enable")
    private boolean whiteboardEnable;
    @SerializedName("janus_room_id")
    private long janusRoomId;
    @SerializedName("is_scene_pdf_image")
    private boolean scenePdfImage = true;
    @SerializedName("status")
    private int status = 0;

    protected LessonRoomEntity(Parcel in) {
        lessonId = in.readInt();
        lessonName = in.readString();
        curriculumName = in.readString();
        lessonRoomId = in.readString();
        // Passes UserEntity's class loader so its CREATOR can be found; a null written by
        // writeParcelable comes back as null.
        lecturer = in.readParcelable(UserEntity.class.getClassLoader());
        student = in.readParcelable(UserEntity.class.getClassLoader());
        roomHost = in.readString();
        // Parcel order differs from declaration order here, with janusRoomId before
        // whiteboardEnable; it only has to match the write order below.
        janusRoomId = in.readLong();
        // Each boolean travels as one byte, and any nonzero byte reads back as true.
        whiteboardEnable = in.readByte() != 0;
        scenePdfImage = in.readByte() != 0;
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(lessonId);
        dest.writeString(lessonName);
        dest.writeString(curriculumName);
        dest.writeString(lessonRoomId);
        dest.writeParcelable(lecturer, flags);
        dest.writeParcelable(student, flags);
        dest.writeString(roomHost);
        dest.writeLong(janusRoomId);
        dest.writeByte((byte) (whiteboardEnable ? 1 : 0));
        dest.writeByte((byte) (scenePdfImage ? 1 : 0));
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        // None of the fields holds a file descriptor, so no content flags are reported.
        return 0;
    }

    public static final Creator<LessonRoomEntity> CREATOR = new Creator<LessonRoomEntity>() {
        @Override
        public LessonRoomEntity createFromParcel(Parcel in) {
            return new LessonRoomEntity(in);
        }

        @Override
        public LessonRoomEntity[] newArray(int size) {
            return new LessonRoomEntity[size];
        }
    };
}
