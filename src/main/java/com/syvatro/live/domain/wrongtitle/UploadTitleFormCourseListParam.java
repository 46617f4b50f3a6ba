/*
 * Holds the fields sent when wrong questions are uploaded from a course homework book. Gson reads
 * and writes each field under the key in its SerializedName. Besides the subject, chapter and
 * image fields that UploadTitleParam also holds, it sends curriculumType and lessonID. The getters
 * return the stored objects as they are, including null for any field never set.
 */
package com.syvatro.live.domain.wrongtitle;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 课程作业本上传错题时提交的参数
 */
public class UploadTitleFormCourseListParam {

    /**
     * The JSON key is knowledgeList even though the field holds Chapter objects, so renaming the
     * field leaves the wire format unchanged.
     */
    @SerializedName("knowledgeList")
    private ArrayList<Chapter> chapters;

    @SerializedName("curriculumType")
    private String curriculumType;

    @SerializedName("imageList")
    private ArrayList<TitleImageInfo> imageList;

    @SerializedName("lessonID")
    private String lessonID;

    @SerializedName("subjectID")
    private String subjectID;

    public ArrayList<Chapter> getChapters() {
        return chapters;
    }

    public String getCurriculumType() {
        return curriculumType;
    }

    public ArrayList<TitleImageInfo> getImageList() {
        return imageList;
    }

    public String getLessonID() {
        return lessonID;
    }

    public String getSubjectID() {
        return subjectID;
    }

    public void setChapters(ArrayList<Chapter> chapters) {
        this.chapters = chapters;
    }

    public void setCurriculumType(String curriculumType) {
        this.curriculumType = curriculumType;
    }

    public void setImageList(ArrayList<TitleImageInfo> imageList) {
        this.imageList = imageList;
    }

    public void setLessonID(String lessonID) {
        this.lessonID = lessonID;
    }

    public void setSubjectID(String subjectID) {
        this.subjectID = subjectID;
    }
}
