/*
 * Gson-mapped set of default templates for a question's stem, answer, options and
 * stem-with-options, filled from template_default in QuestionTemplate.
 */
package com.syvatro.live.domain.homework.list.paper;

import com.google.gson.annotations.SerializedName;

public class TemplateEntity {
    //题目
    @SerializedName("stem")
    private String mStemTemplate;
    //答案
    @SerializedName("answer")
    private String mAnswerTemplate;
    //选项
    @SerializedName("option")
    private String mOptionTemplate;
    //题目+选项
    @SerializedName("stem_option")
    private String mStemOptionTemplate;

    /**
     * No setters exist, so these values come from deserialization, and a key missing from the JSON
     * reads as null.
     */
    public String getAnswerTemplate() {
        return mAnswerTemplate;
    }

    public String getOptionTemplate() {
        return mOptionTemplate;
    }

    public String getStemOptionTemplate() {
        return mStemOptionTemplate;
    }

    public String getStemTemplate() {
        return mStemTemplate;
    }

}
