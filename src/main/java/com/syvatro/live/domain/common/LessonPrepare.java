/*
 * Carries preparation state for a lesson as mapped by Gson from the JSON keys in each
 * @SerializedName: two int status codes, a questionnaire id and a list of report ids. Unlike the
 * other beans in this package, it is not Parcelable.
 */
package com.syvatro.live.domain.common;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LessonPrepare {

    @SerializedName("wechat_add_state")
    private int wechatAddState;
    @SerializedName("questionnaire_status")
    private int questionnaireStatus;
    @SerializedName("report_id_list")
    private ArrayList<String> reportIdList;
    @SerializedName("questionnaire_id")
    private String questionnaireId;

    public int getWechatAddState() {
        return wechatAddState;
    }

    public void setWechatAddState(int wechatAddState) {
        this.wechatAddState = wechatAddState;
    }

    public int getQuestionnaireStatus() {
        return questionnaireStatus;
    }

    public void setQuestionnaireStatus(int questionnaireStatus) {
        this.questionnaireStatus = questionnaireStatus;
    }

    /**
     * Never returns null. When the list was absent from the JSON, it hands back a fresh empty list
     * on each call, so items added to that returned list are not kept in this object.
     */
    public ArrayList<String> getReportIdList() {
        return reportIdList==null?new ArrayList<String>():reportIdList;
    }

    public void setReportIdList(ArrayList<String> reportIdList) {
        this.reportIdList = reportIdList;
    }

    public String getQuestionnaireId() {
        return questionnaireId;
    }

    public void setQuestionnaireId(String questionnaireId) {
        this.questionnaireId = questionnaireId;
    }
}
