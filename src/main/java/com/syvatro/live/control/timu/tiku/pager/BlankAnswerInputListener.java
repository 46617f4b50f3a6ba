package com.syvatro.live.control.timu.tiku.pager;

/**
 * Receives the text typed into the host's answer input for a fill-in-the-blank question.
 */
public interface BlankAnswerInputListener {
    void onBlankAnswerInput(String input);
}
