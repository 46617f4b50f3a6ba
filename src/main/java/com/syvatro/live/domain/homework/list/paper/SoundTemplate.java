/*
 * Plain mutable holder for three template strings, for the answer, the question details and the
 * result, each with a matching getter and setter.
 */
package com.syvatro.live.domain.homework.list.paper;

public class SoundTemplate{

    /**
     * No field has a default value, so any template that was never set reads as null.
     */
    private String template_answer;
    private String template_question_details;
    private String template_result;

    public String getTemplate_answer() {
        return template_answer;
    }

    public String getTemplate_question_details() {
        return template_question_details;
    }

    public String getTemplate_result() {
        return template_result;
    }

    public void setTemplate_answer(String template_answer) {
        this.template_answer = template_answer;
    }

    public void setTemplate_question_details(String template_question_details) {
        this.template_question_details = template_question_details;
    }

    public void setTemplate_result(String template_result) {
        this.template_result = template_result;
    }
}
