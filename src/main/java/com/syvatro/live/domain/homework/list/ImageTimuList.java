/*
 * Holds a lesson's image questions as a list of ImageTimuEntity, along with the lesson id, title
 * and a returned flag, each filled by Gson from its JSON key. The wrong-question list is derived
 * from each entry's isRight value.
 */
package com.syvatro.live.domain.homework.list;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ImageTimuList {

    @SerializedName("lesson_id")
    private String lessonId;
    @SerializedName("lesson_title")
    private String lessonTitle;
    @SerializedName("is_returned")
    private boolean isReturned;
    @SerializedName("titles")
    private ArrayList<ImageTimuEntity> timuList=new ArrayList<>();

    public String getLessonId() {
        return lessonId;
    }

    public String getLessonTitle() {
        return lessonTitle;
    }

    public ArrayList<ImageTimuEntity> getTimuList() {
        if(timuList==null){
            timuList=new ArrayList<>();
        }
        return timuList;
    }

    /**
     * Returns a new list of the entries whose isRight is false, in their original order. An empty
     * or null question list gives an empty result.
     */
    public ArrayList<ImageTimuEntity> getWrongTimuList(){
        ArrayList<ImageTimuEntity> wrongTimu =new ArrayList<>();
        for(ImageTimuEntity imageTimuEntity : getTimuList()){
            if(!imageTimuEntity.isRight())
                wrongTimu.add(imageTimuEntity);
        }
        return wrongTimu;
    }

    /**
     * Reads the field directly, so unlike getTimuList it never allocates. Returns true for both a
     * null list and a list of size 0.
     */
    public boolean isEmpty(){
        return timuList==null||timuList.size()==0;
    }

    public boolean isReturned() {
        return isReturned;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setLessonTitle(String lessonTitle) {
        this.lessonTitle = lessonTitle;
    }

    public void setReturned(boolean returned) {
        isReturned = returned;
    }

    public void setTimuList(ArrayList<ImageTimuEntity> timuList) {
        this.timuList = timuList;
    }
}
