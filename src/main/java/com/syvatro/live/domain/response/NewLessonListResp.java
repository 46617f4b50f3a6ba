/*
 * Wraps a list of NewLesson objects that Gson binds to the JSON key "list".
 */
package com.syvatro.live.domain.response;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.domain.common.NewLesson;

import java.util.ArrayList;

/**
 * 上课列表
 */
public class NewLessonListResp {

    @SerializedName("list")
    private ArrayList<NewLesson> mLessonList;

    /**
     * Never returns null: when the list is missing, a new empty one is stored, so later calls
     * return that same instance.
     */
    public ArrayList<NewLesson> getLessonList() {
        if (mLessonList == null) {
            mLessonList = new ArrayList<>();
        }
        return mLessonList;
    }

    public void setLessonList(ArrayList<NewLesson> lessonList) {
        mLessonList = lessonList;
    }

}
