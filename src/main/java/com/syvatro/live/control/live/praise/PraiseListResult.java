/*
 * Holds a response of students plus an error code and message, with fields mapped from JSON by
 * Gson through SerializedName. It is Parcelable so it can be passed between Android components.
 * Each Student carries an id, name, portrait URL, num and rank, plus a sortKey that compareTo
 * fills lazily from the name's pinyin. Writing and reading a parcel must use the same field order,
 * both for the outer object and for each Student.
 */
package com.syvatro.live.control.live.praise;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.util.PinyinUtils;

import java.util.ArrayList;

public class PraiseListResult implements Parcelable {
    @SerializedName("students")
    private ArrayList<Student> students;

    @SerializedName("err")
    private int errCode;

    @SerializedName("msg")
    private String message;

    /**
     * Returns the deserialized list itself, or null when the response had no students and it was
     * not set.
     */
    public ArrayList<Student> getStudents() {
        return students;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Comparable is used to order students by num and then by name, and Parcelable lets each one
     * travel inside the outer list.
     */
    static class Student implements Parcelable, Comparable<Student> {
        @SerializedName("student_id")
        private String studentId;

        @SerializedName("student_name")
        private String studentName;

        @SerializedName("student_portrait")
        private String portrait;

        @SerializedName("num")
        private int num;

        @SerializedName("rank")
        private int rank;

        /**
         * Has no SerializedName. compareTo fills it from the student name the first time a
         * comparison reaches the tie-break.
         */
        private String sortKey;

        protected Student(Parcel in) {
            studentId = in.readString();
            studentName = in.readString();
            portrait = in.readString();
            num = in.readInt();
            rank = in.readInt();
            sortKey = in.readString();
        }

        /**
         * Rebuilds a Student by reading the fields in the order writeToParcel writes them.
         */
        public static final Creator<Student> CREATOR = new Creator<Student>() {
            @Override
            public Student createFromParcel(Parcel in) {
                return new Student(in);
            }

            @Override
            public Student[] newArray(int size) {
                return new Student[size];
            }
        };

        // Higher num first; ties are ordered by the pinyin of the student name, empty keys last
        @Override
        public int compareTo(@NonNull Student o) {
            // A lower num returns 1, which puts larger counts first. For example, num 5 against
            // num 3 returns -1.
            if (num<o.num) {
                return 1;
            }
            if (num>o.num) {
                return -1;
            }

            // The pinyin is cached on both objects, including the one being compared against, so
            // repeated comparisons during a sort convert each name only once.
            if (TextUtils.isEmpty(sortKey)) {
                sortKey = PinyinUtils.toPinyinString(studentName);
            }

            if (TextUtils.isEmpty(o.sortKey)) {
                o.sortKey = PinyinUtils.toPinyinString(o.studentName);
            }

            // Two empty keys compare equal, and an empty key sorts after any non-empty one.
            if (TextUtils.isEmpty(sortKey)) {
                return TextUtils.isEmpty(o.sortKey) ? 0 : 1;
            }

            if (TextUtils.isEmpty(o.sortKey)) {
                return -1;
            }

            return sortKey.compareTo(o.sortKey);
        }

        public int getNum() {
            return num;
        }

        public int getRank() {
            return rank;
        }

        public String getStudentId() {
            return studentId;
        }

        public String getStudentName() {
            return studentName;
        }

        public String getPortrait() {
            return portrait;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(studentId);
            dest.writeString(studentName);
            dest.writeString(portrait);
            dest.writeInt(num);
            dest.writeInt(rank);
            // The cached sortKey is written too, so a parcelled copy keeps any key already
            // computed.
            dest.writeString(sortKey);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList also handles a null list, which createTypedArrayList reads back as null.
        dest.writeTypedList(students);
        dest.writeInt(errCode);
        dest.writeString(message);
    }

    /**
     * Reads in exactly the order writeToParcel wrote: list, error code, message.
     */
    protected PraiseListResult(Parcel in) {
        students = in.createTypedArrayList(Student.CREATOR);
        errCode = in.readInt();
        message = in.readString();
    }

    public static final Creator<PraiseListResult> CREATOR = new Creator<PraiseListResult>() {
        @Override
        public PraiseListResult createFromParcel(Parcel in) {
            return new PraiseListResult(in);
        }

        @Override
        public PraiseListResult[] newArray(int size) {
            return new PraiseListResult[size];
        }
    };
}
