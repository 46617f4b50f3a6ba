/*
 * Request body tying a lesson to the list of uploaded answer image addresses.
 */
package com.syvatro.live.domain.request;

import java.util.List;

/**
 * A subjective answer as uploaded images.
 */
public class SubjectiveReq {
    private String lesson_id;
    private List<String> answer_img_list;

    public String getLesson_id() {
        return lesson_id;
    }

    public void setLesson_id(String lesson_id) {
        this.lesson_id = lesson_id;
    }

    public void setAnswer_img_list(List<String> answer_img_list) {
        // Keeps the given list itself, not a copy.
        this.answer_img_list = answer_img_list;
    }
}
