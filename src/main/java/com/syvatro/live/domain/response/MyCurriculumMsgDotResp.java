/*
 * Read-only set of counts and flags for the curriculums, with opening and closed kept as untyped
 * lists. There are no setters, so every field keeps its default (null, 0, false) unless written
 * directly into the field.
 */
package com.syvatro.live.domain.response;

import java.util.List;

/**
 * Unread and undone counts of the curriculums.
 */
public class MyCurriculumMsgDotResp {
    /**
     * List<Object> elements have no declared type, so check each one before casting.
     */
    private List<Object> opening;
    private List<Object> closed;
    /**
     * Nine separate int counters; none is derived from another or from the lists.
     */
    private int totalAmount;
    private int examUndoCount;
    private int exerciseUndoCount;
    private int reportUnreadCount;
    private int reviewAllUndoCount;
    private int reviewUndoCount;
    private int syncExerciseUndoCount;
    private int bce_undo_count;
    private int work_wall_count;
    /**
     * Six boolean flags; an unset flag reads as false.
     */
    private boolean hadBought;
    private boolean hadCloseCurriculum;
    private boolean is_exist_new_work;
    private boolean is_exit_new_focus;
    private boolean is_exit_no_read_material;
    private boolean questionnaire_done;

    public List<Object> getOpening() {
        return opening;
    }

    public List<Object> getClosed() {
        return closed;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public int getExamUndoCount() {
        return examUndoCount;
    }

    public int getExerciseUndoCount() {
        return exerciseUndoCount;
    }

    public int getReportUnreadCount() {
        return reportUnreadCount;
    }

    public int getReviewAllUndoCount() {
        return reviewAllUndoCount;
    }

    public int getReviewUndoCount() {
        return reviewUndoCount;
    }

    public int getSyncExerciseUndoCount() {
        return syncExerciseUndoCount;
    }

    public int getBce_undo_count() {
        return bce_undo_count;
    }

    public int getWork_wall_count() {
        return work_wall_count;
    }

    public boolean isHadBought() {
        return hadBought;
    }

    public boolean isHadCloseCurriculum() {
        return hadCloseCurriculum;
    }

    public boolean isIs_exist_new_work() {
        return is_exist_new_work;
    }

    public boolean isIs_exit_new_focus() {
        return is_exit_new_focus;
    }

    public boolean isIs_exit_no_read_material() {
        return is_exit_no_read_material;
    }

    public boolean isQuestionnaire_done() {
        return questionnaire_done;
    }
}
