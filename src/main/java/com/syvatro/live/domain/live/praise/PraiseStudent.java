/*
 * Holds one student's praise count and rank read by Gson, and sorts by praise_num from highest to
 * lowest. Ties are ordered by a name key that compareTo builds from studentName through
 * PinyinUtils the first time it is needed. The key is then kept on that object, so repeated sorts
 * do not rebuild it.
 */
package com.syvatro.live.domain.live.praise;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.util.PinyinUtils;

public class PraiseStudent implements Comparable<PraiseStudent>{
    @SerializedName("student_id")
    private String studentId;

    @SerializedName("student_name")
    private String studentName;

    @SerializedName("student_portrait")
    private String studentPortrait;

    @SerializedName("praise_num")
    private int praiseNum;

    @SerializedName("rank")
    private int rank;

    /**
     * Has no SerializedName and no accessor; only compareTo reads and writes it, filling it lazily
     * for both compared objects.
     */
    private String studentNameSuoXie;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentPortrait() {
        return studentPortrait;
    }

    public void setStudentPortrait(String studentPortrait) {
        this.studentPortrait = studentPortrait;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public int compareTo(@NonNull PraiseStudent another) {
        // Returns 1 when this entry has fewer praises, so for counts 2 and 7 the 7 sorts first.
        if (this.praiseNum < another.praiseNum) {
            return 1;
        } else if(this.praiseNum > another.praiseNum) {
            return -1;
        } else {
            if(TextUtils.isEmpty(this.studentNameSuoXie)){
                this.studentNameSuoXie = PinyinUtils.toPinyinString(studentName);
            }
            if(TextUtils.isEmpty(another.studentNameSuoXie)){
                another.studentNameSuoXie = PinyinUtils.toPinyinString(another.studentName);
            }
            // With both keys filled, an empty key places its owner later; non-empty keys fall back
            // to String.compareTo.
            if(TextUtils.isEmpty(studentNameSuoXie)){
                return 1;
            }else if(TextUtils.isEmpty(another.studentNameSuoXie)){
                return -1;
            }
            return this.studentNameSuoXie.compareTo(another.studentNameSuoXie);
        }
    }

}
