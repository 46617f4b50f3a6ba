/*
 * Bundles a lesson id, curriculum id, student id, and enter and exit times into one object with no
 * accessors or behavior.
 */
package com.syvatro.live.domain.common;

public class RecordParams {
    private String lesson_object_id;
    private String curriculum_id;
    private String student_id;
    private long enter_time;
    private long exit_time;

    public RecordParams(String lesson_id, String curriculum_id, String student_id, long enter_time, long exit_time) {
        // The lesson_id argument is stored in the field lesson_object_id.
        this.lesson_object_id = lesson_id;
        this.curriculum_id = curriculum_id;
        this.student_id = student_id;
        this.enter_time = enter_time;
        this.exit_time = exit_time;
    }
}
