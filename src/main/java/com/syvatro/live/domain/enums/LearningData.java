/*
 * Enum that pairs each learning-task list state with the drawable and text to show when that list
 * is empty. The text is looked up once, through BaseApplication.getApplication(), while the enum
 * class initializes. That application object must therefore be usable before any constant is first
 * referenced. The strings are stored rather than re-read, so a later locale change does not update
 * them.
 */
package com.syvatro.live.domain.enums;

import androidx.annotation.DrawableRes;

import com.syvatro.xhwx.comm.BaseApplication;
import com.evdeto.wx.R;

public enum LearningData {
    /**
     * Undone states use public_empty_img3, done states use public_empty_img5, and the two report
     * states use public_empty_img4.
     */
    PRE_EXERCISE_UNDO(R.drawable.public_empty_img3, BaseApplication.getApplication().getString(R.string.learningtask_pre_exercise_undo_empty)),
    PRE_EXERCISE_DONE(R.drawable.public_empty_img5, BaseApplication.getApplication().getString(R.string.learningtask_pre_exercise_done_empty)),
    PREVIEW_UNDO(R.drawable.public_empty_img3, BaseApplication.getApplication().getString(R.string.learningtask_preview_undo_empty)),
    PREVIEW_DONE(R.drawable.public_empty_img5, BaseApplication.getApplication().getString(R.string.learningtask_preview_done_empty)),
    HOMEWORK_UNDO(R.drawable.public_empty_img3, BaseApplication.getApplication().getString(R.string.learningtask_homework_undo_empty)),
    HOMEWORK_DONE(R.drawable.public_empty_img5, BaseApplication.getApplication().getString(R.string.learningtask_homework_done_empty)),
    REPORT(R.drawable.public_empty_img4, BaseApplication.getApplication().getString(R.string.learningtask_report_empty)),
    REPORT_STAGE(R.drawable.public_empty_img4, BaseApplication.getApplication().getString(R.string.learningtask_report_stage_empty)),

    /**
     * The exam pair follows the same pattern: img3 when undone, img5 when done.
     */
    EXAM_UNDO(R.drawable.public_empty_img3, BaseApplication.getApplication().getString(R.string.learningtask_examine_undo_empty)),
    EXAM_DONE(R.drawable.public_empty_img5, BaseApplication.getApplication().getString(R.string.learningtask_examine_done_empty));


    @DrawableRes
    private int emptyTipDrawableRes;

    private String emptyTipStr;

    LearningData(int emptyTipDrawableRes, String tipStr) {
        this.emptyTipDrawableRes = emptyTipDrawableRes;
        this.emptyTipStr = tipStr;
    }

    public int getEmptyTipDrawableRes() {
        return emptyTipDrawableRes;
    }

    public String getEmptyTipStr() {
        return emptyTipStr;
    }

    /**
     * Enum constants are process-wide singletons, so these setters change the tip for every user
     * of that constant until the process ends.
     */
    public void setEmptyTipDrawableRes(int emptyTipDrawableRes) {
        this.emptyTipDrawableRes = emptyTipDrawableRes;
    }

    public void setEmptyTipStr(String emptyTipStr) {
        this.emptyTipStr = emptyTipStr;
    }
}
