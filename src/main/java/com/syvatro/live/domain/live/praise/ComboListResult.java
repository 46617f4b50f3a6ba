/*
 * Holds a list of students read by Gson from the list key, and passes it between Android
 * components as a Parcelable. The outer class parcels the whole list through Student.CREATOR, so
 * Student's write and read order decides the outer format too. Student sorts by continue_true_num
 * from highest to lowest. Ties are broken by a name key that PinyinUtils builds on the first
 * comparison, which is then cached on the compared objects.
 */
package com.syvatro.live.domain.live.praise;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.util.PinyinUtils;

import java.util.ArrayList;

public class ComboListResult implements Parcelable{

    @SerializedName("list")
    private ArrayList<Student> students;

    public ArrayList<Student> getStudents() {
        return students;
    }

    public void setStudents(ArrayList<Student> students) {
        this.students = students;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes each Student through its own writeToParcel; the constructor below
        // reads them back with createTypedArrayList and Student.CREATOR.
        dest.writeTypedList(this.students);
    }

    protected ComboListResult(Parcel in) {
        this.students = in.createTypedArrayList(Student.CREATOR);
    }

    public static final Creator<ComboListResult> CREATOR = new Creator<ComboListResult>() {
        @Override
        public ComboListResult createFromParcel(Parcel source) {
            return new ComboListResult(source);
        }

        @Override
        public ComboListResult[] newArray(int size) {
            return new ComboListResult[size];
        }
    };


    public static class Student implements Parcelable, Comparable<Student>{
        @SerializedName("student_id")
        private String student_id;
        @SerializedName("continue_true_num")
        private int continue_true_num;

        @SerializedName("student_name")
        private String student_name;
        @SerializedName("portrait")
        private String portrait;
        @SerializedName("rank")
        private int rank;
        /**
         * Sort key with no SerializedName. compareTo fills it from student_name only while it is
         * empty, and writeToParcel carries it, so a parceled copy keeps the cached key.
         */
        private String studentNameSuoXie;
        @SerializedName("is_num_one")
        private boolean isNumOne;

        public String getStudent_id() {
            return student_id;
        }

        public void setStudent_id(String student_id) {
            this.student_id = student_id;
        }

        public int getContinue_true_num() {
            return continue_true_num;
        }

        public void setContinue_true_num(int continue_true_num) {
            this.continue_true_num = continue_true_num;
        }

        public String getStudent_name() {
            return student_name;
        }

        public void setStudent_name(String student_name) {
            this.student_name = student_name;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public boolean isNumOne() {
            return isNumOne;
        }

        public void setNumOne(boolean numOne) {
            isNumOne = numOne;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes id, name, portrait, continue_true_num, rank, the cached key, then the flag as one
         * byte. The Parcel constructor must read in the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.student_id);
            dest.writeString(this.student_name);
            dest.writeString(this.portrait);
            dest.writeInt(this.continue_true_num);
            dest.writeInt(this.rank);
            dest.writeString(this.studentNameSuoXie);
            // The flag goes out as byte 1 or 0, and the reader treats any nonzero byte as true.
            dest.writeByte(this.isNumOne ? (byte) 1 : (byte) 0);
        }

        public Student() {
        }

        protected Student(Parcel in) {
            this.student_id = in.readString();
            this.student_name = in.readString();
            this.portrait = in.readString();
            this.continue_true_num = in.readInt();
            this.rank = in.readInt();
            this.studentNameSuoXie = in.readString();
            this.isNumOne = in.readByte() != 0;
        }

        public static final Creator<Student> CREATOR = new Creator<Student>() {
            @Override
            public Student createFromParcel(Parcel source) {
                return new Student(source);
            }

            @Override
            public Student[] newArray(int size) {
                return new Student[size];
            }
        };

        /**
         * Puts the higher continue_true_num first: comparing 5 against 3 returns -1, so the 5
         * sorts earlier. Equal counts fall through to the name key.
         */
        @Override
        public int compareTo(@NonNull Student another) {
            if (this.continue_true_num < another.continue_true_num) {
                return 1;
            } else if(this.continue_true_num > another.continue_true_num) {
                return -1;
            } else {
                // Each side's key is computed once and stored on that object, so comparing mutates
                // both arguments and later comparisons reuse the stored key.
                if(TextUtils.isEmpty(this.studentNameSuoXie)){
                    this.studentNameSuoXie = PinyinUtils.toPinyinString(student_name);
                }
                if(TextUtils.isEmpty(another.studentNameSuoXie)){
                    another.studentNameSuoXie = PinyinUtils.toPinyinString(another.student_name);
                }
                // When one key is still empty after conversion, that entry sorts after one with a
                // key. Two non-empty keys compare as plain Strings by char values.
                if(TextUtils.isEmpty(studentNameSuoXie)){
                    return 1;
                }else if(TextUtils.isEmpty(another.studentNameSuoXie)){
                    return -1;
                }
                return this.studentNameSuoXie.compareTo(another.studentNameSuoXie);
            }
        }
    }
}
