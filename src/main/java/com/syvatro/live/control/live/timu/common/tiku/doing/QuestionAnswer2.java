/*
 * Holds one question's answer as a list of strings, letters for choice questions or the typed text
 * at index 0 for fill-blank. The list is created lazily, so getAnswers never returns null. A
 * question counts as fill-blank when its type is 12 or the fillBlank flag is set, and for those an
 * empty first entry means unanswered.
 */
package com.syvatro.live.control.live.timu.common.tiku.doing;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 答题实体
 */

public class QuestionAnswer2 {
    // 答案，可能包含多个答案
    private ArrayList<String> answers;
    // 是否答案为填空数据
    private boolean fillBlank;
    private String answerId;
    private int questionType;

    public ArrayList<String> getAnswers() {
        if(answers == null) {
            answers = new ArrayList<>();
        }
        return answers;
    }

    /**
     * Turns letters into zero-based index strings, e.g. [A, C] becomes ["0", "2"]. Each answer
     * must be non-empty, or charAt(0) throws.
     */
    public String[] getAnswerIndexes() {
        String[] answerIndexes = new String[getAnswers().size()];
        for (int i = 0; i < answerIndexes.length; i ++){
            answerIndexes[i] = String.valueOf(getAnswers().get(i).charAt(0)-'A');
        }
        return answerIndexes;
    }
    /**
     * Joins the answers with commas: [A, C] gives "A,C", and an empty list gives "".
     */
    public String getAnswerString() {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < getAnswers().size(); i ++) {
            if (i == getAnswers().size()-1) {
                stringBuffer.append(getAnswers().get(i));
            } else {
                stringBuffer.append(getAnswers().get(i)+",");
            }
        }
        return stringBuffer.toString();
    }
    /**
     * Stores the given list itself, so later changes to that list change this answer too; null is
     * replaced by a new empty list on the next read.
     */
    public void setAnswers(ArrayList<String> answers) {
        this.answers = answers;
    }

    /**
     * [""] counts as empty for a fill-blank question but not for a choice question.
     */
    public boolean isAnswerEmpty() {
        if(getAnswers().isEmpty()) return true;
        return isFillBlankQuestion() && TextUtils.isEmpty(getAnswers().get(0));
    }

    public boolean isFillBlankQuestion() {
        return getQuestionType() == 12 || fillBlank;
    }

    public void setFillBlank(boolean fillBlank) {
        this.fillBlank = fillBlank;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }
}
