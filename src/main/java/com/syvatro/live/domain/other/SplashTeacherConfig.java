/*
 * Wraps a list of teacher entries, each holding a name plus a label and a photo given both as an
 * int id and as a String name. Only plain getters and setters exist, so values are used exactly as
 * stored.
 */
package com.syvatro.live.domain.other;

import java.util.List;

public class SplashTeacherConfig {

    /**
     * Null until setTeachers runs or a mapper fills it.
     */
    private List<TeacherBean> teachers;

    public List<TeacherBean> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<TeacherBean> teachers) {
        this.teachers = teachers;
    }

    public static class TeacherBean {

        /**
         * An int rather than a boolean; nothing in this class reads it, and it is 0 when unset.
         */
        private int invalid;
        /**
         * The id and the name for the same image are separate fields, and nothing here keeps them
         * in step, so either may be 0 or null while the other is set.
         */
        private int labelResId;
        private String labelResName;
        private int photoResId;
        private String photoResName;
        private String teacherName;

        public int getInvalid() {
            return invalid;
        }

        public int getLabelResId() {
            return labelResId;
        }

        public String getLabelResName() {
            return labelResName;
        }

        public int getPhotoResId() {
            return photoResId;
        }

        public String getPhotoResName() {
            return photoResName;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setInvalid(int invalid) {
            this.invalid = invalid;
        }

        public void setLabelResId(int labelResId) {
            this.labelResId = labelResId;
        }

        public void setLabelResName(String labelResName) {
            this.labelResName = labelResName;
        }

        public void setPhotoResId(int photoResId) {
            this.photoResId = photoResId;
        }

        public void setPhotoResName(String photoResName) {
            this.photoResName = photoResName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }
    }
}
