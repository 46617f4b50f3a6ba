/*
 * Splits the student's curriculums into opening and closed lists and adds summary counts and
 * flags. Every field has a getter and setter, and nothing links the counts to the lists, so each
 * value must be read and kept up to date on its own.
 */
package com.syvatro.live.domain.response;

import com.syvatro.live.domain.common.MyCurriculum;

import java.util.List;

/**
 * The student's curriculums, open and closed.
 */
public class MyCurriculumListResp {
    /**
     * Two separate lists of MyCurriculum. Which list a curriculum lands in is decided wherever
     * they are filled, not here, and either list may be null.
     */
    private List<MyCurriculum> opening;
    private List<MyCurriculum> closed;
    /**
     * A separate int, not computed from the lists: 3 opening and 2 closed entries do not force it
     * to be 5.
     */
    private int totalAmount;
    /**
     * Undone and unread counts as ints; a negative value passed to a setter is stored unchanged.
     */
    private int examUndoCount;
    private int reportUnreadCount;
    private int reviewAllUndoCount;
    private int work_wall_count;
    /**
     * hadBought and hadCloseCurriculum are stored flags, not derived, so hadCloseCurriculum may be
     * false even when closed is not empty.
     */
    private boolean hadBought;
    private boolean hadCloseCurriculum;
    private boolean is_exist_new_work;

    public List<MyCurriculum> getOpening() {
        return opening;
    }

    public void setOpening(List<MyCurriculum> opening) {
        this.opening = opening;
    }

    public List<MyCurriculum> getClosed() {
        return closed;
    }

    public void setClosed(List<MyCurriculum> closed) {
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
}
