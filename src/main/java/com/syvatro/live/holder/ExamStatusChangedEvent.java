package com.syvatro.live.holder;

/**
 * Posted when an exercise or exam of a lesson was submitted: its page type (4 entering test,
 * 5 homework, 11 stage test, 18 spoken test, ...), whether in time, and its completion rate.
 */
public class ExamStatusChangedEvent {
    private final int type;
    private final String lessonId;
    private final boolean inTime;
    private final double completionRate;

    public ExamStatusChangedEvent(int type, String lessonId, boolean inTime, double completionRate) {
        this.type = type;
        this.lessonId = lessonId;
        this.inTime = inTime;
        this.completionRate = completionRate;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return type;
    }

    public int getPageType() {
        return type;
    }

    public String getLessonId() {
        return lessonId;
    }

    public boolean isInTime() {
        return inTime;
    }

    public double getCompletionRate() {
        return completionRate;
    }
}
