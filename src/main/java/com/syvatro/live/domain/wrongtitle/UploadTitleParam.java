/*
 * Holds the subject, chapter and image fields sent when wrong questions are uploaded, each
 * serialized by Gson under the key in its SerializedName. Unlike UploadTitleFormCourseListParam,
 * it sends no curriculum type or lesson ID.
 */
package com.syvatro.live.domain.wrongtitle;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 上传错题时提交的参数
 */
public class UploadTitleParam {

    /**
     * Sent under knowledgeList, the same key the course-book upload uses for its chapters.
     */
    @SerializedName("knowledgeList")
    private ArrayList<Chapter> chapters;

    @SerializedName("imageList")
    private ArrayList<TitleImageInfo> imageList;

    @SerializedName("subjectID")
    private String subjectID;

    public ArrayList<Chapter> getChapters() {
        return chapters;
    }

    public ArrayList<TitleImageInfo> getImageList() {
        return imageList;
    }

    public String getSubjectID() {
        return subjectID;
    }

    public void setChapters(ArrayList<Chapter> chapters) {
        this.chapters = chapters;
    }

    public void setImageList(ArrayList<TitleImageInfo> imageList) {
        this.imageList = imageList;
    }

    public void setSubjectID(String subjectID) {
        this.subjectID = subjectID;
    }
}
