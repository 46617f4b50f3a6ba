/*
 * Gson and Parcelable model of a learning-task summary: a new-message count plus a list of
 * per-subject task counts. Each SubjectTask parcels its subject and then its count. The outer
 * object parcels its own count first and then the subject list as a typed list, which is rebuilt
 * element by element through SubjectTask.CREATOR. Each parcel constructor must read in exactly the
 * order its writeToParcel writes, or the fields shift into the wrong slots.
 */
package com.syvatro.live.domain.dynamic.homepage;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LearningTaskInfo implements Parcelable {

    @SerializedName("newMessageCount")
    private int newMessageCount;

    @SerializedName("subjectTaskCountList")
    private List<SubjectTask> subjectTaskCountList;


    /**
     * One subject name with its task count, taken from the JSON keys subject and count; also
     * parcelable so it can ride inside the outer typed list.
     */
    public static class SubjectTask implements android.os.Parcelable {

        @SerializedName("subject")
        private String subject;

        @SerializedName("count")
        private int count;

        public int getCount() {
            return count;
        }

        public String getSubject() {
            return subject;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        /**
         * Reads the subject string first and the int second, mirroring writeToParcel below.
         */
        protected SubjectTask(android.os.Parcel in) {
            subject = in.readString();
            count = in.readInt();
        }

        public static final Creator<SubjectTask> CREATOR = new Creator<SubjectTask>() {
            @Override
            public SubjectTask createFromParcel(android.os.Parcel in) {
                return new SubjectTask(in);
            }

            @Override
            public SubjectTask[] newArray(int size) {
                return new SubjectTask[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(android.os.Parcel dest, int flags) {
            dest.writeString(subject);
            dest.writeInt(count);
        }
    }

    public int getNewMessageCount() {
        return newMessageCount;
    }

    public List<SubjectTask> getSubjectTaskCountList() {
        return subjectTaskCountList;
    }

    public void setNewMessageCount(int newMessageCount) {
        this.newMessageCount = newMessageCount;
    }

    public void setSubjectTaskCountList(List<SubjectTask> subjectTaskCountList) {
        this.subjectTaskCountList = subjectTaskCountList;
    }

    protected LearningTaskInfo(android.os.Parcel in) {
        newMessageCount = in.readInt();
        // createTypedArrayList returns null when writeTypedList was given a null list, so a
        // missing subject list stays null after a parcel round trip.
        subjectTaskCountList = in.createTypedArrayList( SubjectTask.CREATOR);
    }

    public static final Creator<LearningTaskInfo> CREATOR = new Creator<LearningTaskInfo>() {
        @Override
        public LearningTaskInfo createFromParcel(android.os.Parcel in) {
            return new LearningTaskInfo(in);
        }

        @Override
        public LearningTaskInfo[] newArray(int size) {
            return new LearningTaskInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        // The order here, int first and then the typed list, must match the parcel constructor
        // above.
        dest.writeInt(newMessageCount);
        dest.writeTypedList(subjectTaskCountList);
    }
}
