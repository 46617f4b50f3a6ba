/*
 * Wraps a list of TutorTeacherInfoReq pairs under curriculum_list; the constructor and setter keep
 * the reference passed in, so an empty or null list is stored as is.
 */
package com.syvatro.live.domain.request;

import java.util.List;

public class TutorTeacherListReq {

    private List<TutorTeacherInfoReq> curriculum_list;

    public TutorTeacherListReq(List<TutorTeacherInfoReq> curriculum_list) {
        this.curriculum_list = curriculum_list;
    }

    public List<TutorTeacherInfoReq> getCurriculum_list() {
        return curriculum_list;
    }

    public void setCurriculum_list(List<TutorTeacherInfoReq> curriculum_list) {
        this.curriculum_list = curriculum_list;
    }

}
