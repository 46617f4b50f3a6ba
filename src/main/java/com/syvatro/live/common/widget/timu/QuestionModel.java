/*
 * A Gson model for one question: its title, type, options, reference answer, solution steps,
 * teacher comment, page type, choice count, the user's answer and the answer status. Each field is
 * bound to a JSON key of the same name. Apart from getQuestionOption, the class only has setters.
 */
package com.syvatro.live.common.widget.timu;

import com.google.gson.annotations.SerializedName;

public class QuestionModel {

    @SerializedName("questionTitle")
    private String questionTitle;
    @SerializedName("questionType")
    private int questionType;//题目类型
    /**
     * Array fields are left null when their key is absent from the JSON.
     */
    @SerializedName("questionOption")
    private String[] questionOption;// 试题选项
    @SerializedName("correctAnswer")
    private String[] correctAnswer;// 试题参考答案
    @SerializedName("teacherComment")
    private String teacherComment;
    @SerializedName("solutionProcess")
    private String[] solutionProcess;//试题解答过程
    @SerializedName("pageType")
    private int pageType;
    @SerializedName("choiceCount")
    private int choiceCount;
    @SerializedName("myAnswer")
    private String[] myAnswer;
    /**
     * Because this field is boxed, it stays null when the key is absent, while a missing int field
     * such as questionType stays 0.
     */
    @SerializedName("answerStatus")
    private Integer answerStatus;

    public String[] getQuestionOption() {
        return questionOption;
    }

    public void setQuestionOption(String[] questionOption) {
        this.questionOption = questionOption;
    }

    public void setMyAnswer(String[] myAnswer) {
        this.myAnswer = myAnswer;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setChoiceCount(int choiceCount) {
        this.choiceCount = choiceCount;
    }

    public void setAnswerStatus(Integer answerStatus) {
        this.answerStatus = answerStatus;
    }

    public void setCorrectAnswer(String[] correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public void setSolutionProcess(String[] solutionProcess) {
        this.solutionProcess = solutionProcess;
    }

    public void setTeacherComment(String teacherComment) {
        this.teacherComment = teacherComment;
    }
}
