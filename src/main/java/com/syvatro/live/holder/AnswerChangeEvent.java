package com.syvatro.live.holder;

/**
 * Posted when the answer of one question changes: the page type of the exercise and the
 * question's position in the answer sheet.
 */
public class AnswerChangeEvent {
    private final int pageType;
    private final int position;

    public AnswerChangeEvent(int pageType, int position) {
        this.pageType = pageType;
        this.position = position;
    }

    public int getPageType() {
        return pageType;
    }

    public int getPosition() {
        return position;
    }
}
