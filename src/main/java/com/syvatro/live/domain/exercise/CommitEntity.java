/*
 * Gson model of an exercise submission. It carries exam, lesson and student ids and a titles map
 * from string keys to arrays of strings. auto_submit and hide_im_xpoint_msg have no
 * SerializedName, so Gson uses their field names as the JSON keys.
 */
package com.syvatro.live.domain.exercise;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * 练习提交实体类
 */

public class CommitEntity {

    /**
     * Only examId differs from its JSON key exam_id; the other annotated fields already match
     * their keys.
     */
    @SerializedName("exam_id")
    private String examId;
    @SerializedName("lesson_id")
    private String lesson_id;
    @SerializedName("student_id")
    private String student_id;
    @SerializedName("titles")
    private Map<String, String[]> titles;
    /**
     * Primitive booleans default to false, so Gson still writes both flags as false when no setter
     * was called.
     */
    private boolean auto_submit;
    private boolean hide_im_xpoint_msg;

    public String getExamId() {
        return examId;
    }

    public String getLesson_id() {
        return lesson_id;
    }

    public String getStudent_id() {
        return student_id;
    }

    /**
     * Returns the stored map itself, so changes made by a caller show up in this object.
     */
    public Map<String, String[]> getTitles() {
        return titles;
    }

    public boolean isAuto_submit() {
        return auto_submit;
    }

    public boolean isHide_im_xpoint_msg() {
        return hide_im_xpoint_msg;
    }

    public void setAuto_submit(boolean auto_submit) {
        this.auto_submit = auto_submit;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public void setHide_im_xpoint_msg(boolean hide_im_xpoint_msg) {
        this.hide_im_xpoint_msg = hide_im_xpoint_msg;
    }

    public void setLesson_id(String lesson_id) {
        this.lesson_id = lesson_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public void setTitles(Map<String, String[]> titles) {
        this.titles = titles;
    }
}
