package com.syvatro.live.domain.response;

import java.util.List;

/**
 * Unread and undone counts of the curriculums.
 */
public class MyCurriculumMsgDotResp {
    private List<Object> opening;
    private List<Object> closed;
    private int totalAmount;
    private int examUndoCount;
    private int exerciseUndoCount;
    private int reportUnreadCount;
    private int reviewAllUndoCount;
    private int reviewUndoCount;
    private int syncExerciseUndoCount;
    private int bce_undo_count;
    private int work_wall_count;
    private boolean hadBought;
    private boolean hadCloseCurriculum;
    private boolean is_exist_new_work;
    private boolean is_exit_new_focus;
    private boolean is_exit_no_read_material;
    private boolean questionnaire_done;

    public List<Object> getOpening() {
        return opening;
    }

    public void setOpening(List<Object> opening) {
        this.opening = opening;
    }

    public List<Object> getClosed() {
        return closed;
    }

    public void setClosed(List<Object> closed) {
        this.closed = closed;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getExamUndoCount() {
        return examUndoCount;
    }

    public void setExamUndoCount(int examUndoCount) {
        this.examUndoCount = examUndoCount;
    }

    public int getExerciseUndoCount() {
        return exerciseUndoCount;
    }

    public void setExerciseUndoCount(int exerciseUndoCount) {
        this.exerciseUndoCount = exerciseUndoCount;
    }

    public int getReportUnreadCount() {
        return reportUnreadCount;
    }

    public void setReportUnreadCount(int reportUnreadCount) {
        this.reportUnreadCount = reportUnreadCount;
    }

    public int getReviewAllUndoCount() {
        return reviewAllUndoCount;
    }

    public void setReviewAllUndoCount(int reviewAllUndoCount) {
        this.reviewAllUndoCount = reviewAllUndoCount;
    }

    public int getReviewUndoCount() {
        return reviewUndoCount;
    }

    public void setReviewUndoCount(int reviewUndoCount) {
        this.reviewUndoCount = reviewUndoCount;
    }

    public int getSyncExerciseUndoCount() {
        return syncExerciseUndoCount;
    }

    public void setSyncExerciseUndoCount(int syncExerciseUndoCount) {
        this.syncExerciseUndoCount = syncExerciseUndoCount;
    }

    public int getBce_undo_count() {
        return bce_undo_count;
    }

    public void setBce_undo_count(int bce_undo_count) {
        this.bce_undo_count = bce_undo_count;
    }

    public int getWork_wall_count() {
        return work_wall_count;
    }

    public void setWork_wall_count(int work_wall_count) {
        this.work_wall_count = work_wall_count;
    }

    public boolean isHadBought() {
        return hadBought;
    }

    public void setHadBought(boolean hadBought) {
        this.hadBought = hadBought;
    }

    public boolean isHadCloseCurriculum() {
        return hadCloseCurriculum;
    }

    public void setHadCloseCurriculum(boolean hadCloseCurriculum) {
        this.hadCloseCurriculum = hadCloseCurriculum;
    }

    public boolean isIs_exist_new_work() {
        return is_exist_new_work;
    }

    public void setIs_exist_new_work(boolean is_exist_new_work) {
        this.is_exist_new_work = is_exist_new_work;
    }

    public boolean isIs_exit_new_focus() {
        return is_exit_new_focus;
    }

    public void setIs_exit_new_focus(boolean is_exit_new_focus) {
        this.is_exit_new_focus = is_exit_new_focus;
    }

    public boolean isIs_exit_no_read_material() {
        return is_exit_no_read_material;
    }

    public void setIs_exit_no_read_material(boolean is_exit_no_read_material) {
        this.is_exit_no_read_material = is_exit_no_read_material;
    }

    public boolean isQuestionnaire_done() {
        return questionnaire_done;
    }

    public void setQuestionnaire_done(boolean questionnaire_done) {
        this.questionnaire_done = questionnaire_done;
    }
}
