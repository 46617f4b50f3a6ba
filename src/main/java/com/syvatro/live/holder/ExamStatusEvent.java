/*
 * Immutable event with a source string, a curriculum id, a lesson id and a read flag. Receivers
 * use it to tell which lesson's report changed and whether it was read.
 */
package com.syvatro.live.holder;

/**
 * Posted when a stage test report of a curriculum's lesson was read or its state changed.
 */
public class ExamStatusEvent {
    private final String source;
    private final String curriculumId;
    private final String lessonId;
    private final boolean read;

    public ExamStatusEvent(String source, String curriculumId, String lessonId) {
        // This form always sets read to false, so a report counts as read only when the
        // four-argument form is given true.
        this(source, curriculumId, lessonId, false);
    }

    public ExamStatusEvent(String source, String curriculumId, String lessonId, boolean read) {
        this.source = source;
        this.curriculumId = curriculumId;
        this.lessonId = lessonId;
        this.read = read;
    }

    public String getSource() {
        return source;
    }

    public String getCurriculumId() {
        return curriculumId;
    }

    public String getLessonId() {
        return lessonId;
    }

    public boolean isRead() {
        return read;
    }
}
