package com.syvatro.live.holder;

/**
 * Posted when a learning task of a lesson was done: its page type (4, 5, 11, 17, ...).
 */
public class TaskStatusEvent {
    private final int type;
    private final String curriculumId;
    private final String lessonId;

    public TaskStatusEvent(int type, String curriculumId, String lessonId) {
        this.type = type;
        this.curriculumId = curriculumId;
        this.lessonId = lessonId;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return type;
    }

    public String getCurriculumId() {
        return curriculumId;
    }

    public String getLessonId() {
        return lessonId;
    }
}
