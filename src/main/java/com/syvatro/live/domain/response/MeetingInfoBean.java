/*
 * Holds the live room's lianmai state for one student: three flags, an apply count, a lianmai id,
 * seconds since start, an RtcAuth and the student's profile. Every field has a public getter and
 * setter, and both classes have explicit no-argument constructors, so an instance can be created
 * empty and filled field by field. Nothing is checked, so nulls and zeros reach readers unchanged.
 */
package com.syvatro.live.domain.response;

import com.syvatro.live.domain.common.RtcAuth;

/**
 * Mic-connection state of the live room.
 */
public class MeetingInfoBean {
    /**
     * The three flags are independent booleans and no combination is blocked here, so readers must
     * handle cases such as is_lianmai_go_on true while is_open_lianmai is false.
     */
    private boolean is_open_lianmai;
    private boolean is_in_lianmai_list;
    private boolean is_lianmai_go_on;
    /**
     * Nothing checks this count, so a negative value passed to the setter is stored as is.
     */
    private int apply_count;
    private String lianmai_id;
    /**
     * Elapsed seconds as a long, so 3600 means one hour; the default 0 looks the same as a
     * reported 0.
     */
    private long seconds_after_start;
    /**
     * Holds the reference it is given; the getter returns that same object, so changes made
     * through it are seen by every holder.
     */
    private RtcAuth rtcAuth;
    private StudentBean student;

    /**
     * The explicit no-argument constructor creates an instance with every field at its default.
     */
    public MeetingInfoBean() {
    }

    public boolean isIs_open_lianmai() {
        return is_open_lianmai;
    }

    public void setIs_open_lianmai(boolean is_open_lianmai) {
        this.is_open_lianmai = is_open_lianmai;
    }

    public boolean isIs_in_lianmai_list() {
        return is_in_lianmai_list;
    }

    public void setIs_in_lianmai_list(boolean is_in_lianmai_list) {
        this.is_in_lianmai_list = is_in_lianmai_list;
    }

    public boolean isIs_lianmai_go_on() {
        return is_lianmai_go_on;
    }

    public void setIs_lianmai_go_on(boolean is_lianmai_go_on) {
        this.is_lianmai_go_on = is_lianmai_go_on;
    }

    public int getApply_count() {
        return apply_count;
    }

    public void setApply_count(int apply_count) {
        this.apply_count = apply_count;
    }

    public String getLianmai_id() {
        return lianmai_id;
    }

    public void setLianmai_id(String lianmai_id) {
        this.lianmai_id = lianmai_id;
    }

    public long getSeconds_after_start() {
        return seconds_after_start;
    }

    public void setSeconds_after_start(long seconds_after_start) {
        this.seconds_after_start = seconds_after_start;
    }

    public RtcAuth getRtcAuth() {
        return rtcAuth;
    }

    public void setRtcAuth(RtcAuth rtcAuth) {
        this.rtcAuth = rtcAuth;
    }

    public StudentBean getStudent() {
        return student;
    }

    public void setStudent(StudentBean student) {
        this.student = student;
    }

    /**
     * Student profile nested in the state. All five fields are Strings that start null and are set
     * one by one.
     */
    public static class StudentBean {
        private String student_id;
        private String student_name;
        private String class_id;
        private String class_name;
        /**
         * A plain String; its format is not checked.
         */
        private String portrait;

        /**
         * Empty constructor, as in the outer class.
         */
        public StudentBean() {
        }

        public String getStudent_id() {
            return student_id;
        }

        public void setStudent_id(String student_id) {
            this.student_id = student_id;
        }

        public String getStudent_name() {
            return student_name;
        }

        public void setStudent_name(String student_name) {
            this.student_name = student_name;
        }

        public String getClass_id() {
            return class_id;
        }

        public void setClass_id(String class_id) {
            this.class_id = class_id;
        }

        public String getClass_name() {
            return class_name;
        }

        public void setClass_name(String class_name) {
            this.class_name = class_name;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }
    }
}
