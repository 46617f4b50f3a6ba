/*
 * Holds one question's answer state: its type, the list of answer strings, and a per-answer upload
 * status list that matches the answers by index. The lists are created lazily by their getters and
 * handed out live, so callers such as the answer sheet and the question page edit them in place.
 * Derived views turn the answers into option indexes, a comma-joined text, or the subset whose
 * upload succeeded, and the type checks decide what counts as answered.
 */
package com.syvatro.live.control.timu.tiku.pager.doing;

import android.text.TextUtils;

import java.util.ArrayList;

public class TimuAnswerEntity {

    private int questionType;
    private String answerKey;
    private ArrayList<String> answers;
    private boolean multiSelect;
    private boolean blankFlag;

    private ArrayList<AnswerStatus> statuses;


    /**
     * Never returns null: an empty list is created and kept on first access, so items added to the
     * returned list stay in this entity.
     */
    public ArrayList<String> getAnswers() {
        if(answers == null){
            answers = new ArrayList<>();
        }
        return answers;
    }

    public String[] getAnswerIndexes() {
        String[] answerIndexes = new String[getAnswers().size()];
        for(int i = 0;i < answerIndexes.length;i++){
            if(TextUtils.isEmpty(getAnswers().get(i))){
                answerIndexes[i] = String.valueOf(getAnswers().get(i));
            }else{
                // Turns a letter answer into a zero-based index from its first character, since
                // 'A' is 65: "A" gives "0" and "C" gives "2". An empty entry is kept as its string
                // form instead.
                answerIndexes[i] = String.valueOf(getAnswers().get(i).charAt(0) - 65);
            }
        }
        return answerIndexes;
    }

    public String getAnswerText() {
        String answerString = "";
        for(String answer : getAnswers()){
            // Each answer is prefixed with a comma, and the leading one is cut below: ["A", "C"]
            // builds ",A,C" and returns "A,C"; no answers returns "".
            answerString += "," + answer;
        }
        if(!TextUtils.isEmpty(answerString)){
            answerString = answerString.substring(1);
        }
        return answerString;
    }

    public ArrayList<AnswerStatus> getStatuses() {
        if(statuses == null){
            statuses = new ArrayList<>();
        }
        return statuses;
    }

    public String getAnswerKey() {
        return answerKey;
    }

    public int getQuestionType() {
        return questionType;
    }

    /**
     * Answers and statuses are paired by index, so the status list must be at least as long as the
     * answer list.
     */
    public ArrayList<String> getSuccessAnswers(){
        ArrayList<String> successAnswers = new ArrayList<>();
        for(int i = 0;i < getAnswers().size();i++){
            if(getStatuses().get(i) == AnswerStatus.SUCCESS){
                successAnswers.add(getAnswers().get(i));
            }
        }
        return successAnswers;
    }

    public boolean hasUploading(){
        for(AnswerStatus answerStatus : getStatuses()){
            if(answerStatus == AnswerStatus.UPLOADING){
                return true;
            }
        }
        return false;
    }

    public boolean hasFailed(){
        for(AnswerStatus answerStatus : getStatuses()){
            if(answerStatus == AnswerStatus.FAILED){
                return true;
            }
        }
        return false;
    }

    /**
     * An empty list is unanswered for every type; a blank-type question is also unanswered when
     * its first entry is empty.
     */
    public boolean isUnanswered(){
        if(getAnswers().isEmpty()){
            return true;
        }
        if(isBlankType() && TextUtils.isEmpty(getAnswers().get(0))){
            return true;
        }
        return false;
    }

    public boolean isChoiceType(){
        // These five type values count as choice questions; isAllAnswered treats any answer as
        // complete for them.
        return getQuestionType() == 1
                || getQuestionType() == 13
                || getQuestionType() == 37
                || getQuestionType() == 9
                || getQuestionType() == 10;

    }

    public boolean isBlankType(){
        // Type 12, or any type with blankFlag set, is handled as a blank question.
        return getQuestionType() == 12 || blankFlag;
    }

    public void setAnswers(ArrayList<String> answers) {
        this.answers = answers;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setBlankFlag(boolean blankFlag) {
        this.blankFlag = blankFlag;
    }

    public void setAnswerKey(String answerKey) {
        this.answerKey = answerKey;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public enum AnswerStatus{
        SUCCESS,
        UPLOADING,
        FAILED
    }
}
