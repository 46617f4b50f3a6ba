/*
 * Sets out what a parent screen offers to its question pages: storing and reading answers by page
 * position for two answer kinds, the answer text shown for a page, page navigation, the
 * data-loaded state, final submission, and the shared text input. BaseLiveTimuFragment implements
 * only showInputAnswer and leaves the rest to its subclasses.
 */
package com.syvatro.live.control.live.timu.common;

import com.syvatro.live.control.live.timu.common.image.doing.AnswerSheetItem;
import com.syvatro.live.control.live.timu.common.tiku.doing.QuestionAnswer2;
import com.syvatro.live.control.timu.tiku.pager.TextCallback;

import java.util.ArrayList;

public interface LiveTimuParentCallback {
    void setTikuAnswers(int position, ArrayList<String> answers);

    void setImageAnswers(int position, ArrayList<String> answers);

    QuestionAnswer2 getTikuAnswer(int position);

    AnswerSheetItem getImageAnswer(int position);

    ArrayList<QuestionAnswer2> getAllTikuAnswers();

    ArrayList<AnswerSheetItem> getAllImageAnswers();

    void updateAnswerText(int position, String answerText);

    void goToPage(int position);

    boolean isDataLoaded();

    void submitAnswers();

    /**
     * The callback receives the entered text only when the parent submits the input panel.
     */
    void showInputAnswer(String answer, TextCallback textCallback);

}
