package com.syvatro.live.holder;

/** Posted when an exam of a curriculum's lesson was finished. */
public class ExamFinishedEvent {
    private final String curriculumId;
    private final String lessonId;

    public ExamFinishedEvent(String curriculumId, String lessonId) {
        this.curriculumId = curriculumId;
        this.lessonId = lessonId;
    }

    public String getCurriculumId() {
        return curriculumId;
    }

    public String getLessonId() {
        return lessonId;
    }
}
