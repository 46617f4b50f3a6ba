/*
 * Adds lesson, class and student ids to the base system message.
 */
package com.syvatro.live.domain.common.sysmsg;

import java.util.ArrayList;
import java.util.List;

/**
 * 连对第一名 (type 103)
 */
public class ComboNumOneMsg extends BaseSysMsg {
    private String lesson_id;
    private String class_id;
    private List<String> student_id_list;

    public String getLesson_id() {
        return lesson_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public List<String> getStudent_id_list() {
        // Creates and keeps an empty list when none was parsed, so callers never get null and
        // items they add stay in this message.
        if (student_id_list == null) {
            student_id_list = new ArrayList<>();
        }
        return student_id_list;
    }
}
