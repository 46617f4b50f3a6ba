/*
 * Holds a student's id, attended minutes and curriculum count, as read from JSON with Gson.
 */
package com.syvatro.live.domain.user;

import com.google.gson.annotations.SerializedName;

public class UserOtherInfo {

    /**
     * The JSON key student_id lands in userId, so the annotation, not the field name, must match
     * the payload. The int fields stay 0 when their keys are absent.
     */
    @SerializedName("student_id")
    private String userId;
    @SerializedName("attend_minutes")
    private int attendMinutes;
    @SerializedName("curriculum_num")
    private int curriculumNum;

    public int getAttendMinutes() {
        return attendMinutes;
    }

    public int getCurriculumNum() {
        return curriculumNum;
    }

    public String getUserId() {
        return userId;
    }

    public void setAttendMinutes(int attendMinutes) {
        this.attendMinutes = attendMinutes;
    }

    public void setCurriculumNum(int curriculumNum) {
        this.curriculumNum = curriculumNum;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
