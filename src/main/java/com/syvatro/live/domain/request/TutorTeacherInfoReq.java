/*
 * Pairs one curriculum id with one tutor id, both set through setters; TutorTeacherListReq gathers
 * such pairs.
 */
package com.syvatro.live.domain.request;

public class TutorTeacherInfoReq {

    private String curriculum_id;
    private String tutor_id;

    public String getCurriculum_id() {
        return curriculum_id;
    }

    public String getTutor_id() {
        return tutor_id;
    }

    public void setCurriculum_id(String curriculum_id) {
        this.curriculum_id = curriculum_id;
    }

    public void setTutor_id(String tutor_id) {
        this.tutor_id = tutor_id;
    }
}
