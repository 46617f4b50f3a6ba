/*
 * Holds one student's answer sheet for a lesson, with Gson mapping each field to the JSON key in
 * its annotation. It carries answer image entries, a map from string keys to string arrays, and
 * two live-room flags. Both collection getters create the collection when it is null, so they
 * never return null.
 */
package com.syvatro.live.domain.homework.cover;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class AnswersheetBean {
    @SerializedName("student_id")
    private String studentId;
    @SerializedName("lessonId")
    private String lessonId;
    @SerializedName("answer_images")
    private ArrayList<String> answerImages;
    @SerializedName("titles")
    private HashMap<String, String[]> choicetitles;
    /**
     * The two flags use separate JSON keys, in_live_room and isInLiveRoom, and each is set through
     * its own setter.
     */
    @SerializedName("in_live_room")
    private boolean zhiBoLiveRoom;
    @SerializedName("isInLiveRoom")
    private boolean isInLiveRoom;

    /**
     * Stores a new empty list in place of a null one, so items added to the returned list stay in
     * this bean and show up in later calls.
     */
    public ArrayList<String> getAnswerImages() {
        if(answerImages==null){
            answerImages=new ArrayList<>();
        }
        return answerImages;
    }

    public HashMap<String, String[]> getChoicetitles() {
        if(choicetitles==null){
            choicetitles=new HashMap<>();
        }
        return choicetitles;
    }

    public String getLessonId() {
        return lessonId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setAnswerImages(ArrayList<String> answerImages) {
        this.answerImages = answerImages;
    }

    public void setChoicetitles(HashMap<String, String[]> choicetitles) {
        this.choicetitles = choicetitles;
    }

    public void setInLiveRoom(boolean inLiveRoom) {
        isInLiveRoom = inLiveRoom;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setZhiBoLiveRoom(boolean zhiBoLiveRoom) {
        this.zhiBoLiveRoom = zhiBoLiveRoom;
    }
}
