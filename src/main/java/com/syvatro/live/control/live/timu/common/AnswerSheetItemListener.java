package com.syvatro.live.control.live.timu.common;

/**
 * Single callback for answer-sheet taps. The position indexes the tapped question.
 */
public interface AnswerSheetItemListener {
    /**
     * 回调
     * @param position 题目position
     */
    void onAnswerSheetItemClick(int position);
}
