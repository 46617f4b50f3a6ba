/*
 * Groups a curriculum's lesson list with done and left counts and a nested curriculum that holds a
 * service status. Every field of the outer class has a setter.
 */
package com.syvatro.live.domain.response;

import com.syvatro.live.domain.common.Lesson;

import java.util.ArrayList;

/**
 * Lesson list of a curriculum.
 */
public class LessonListResp {
    private CurriculumBean curriculum;
    /**
     * doneLessonNum and leftLessonNum are set independently. Nothing enforces that they add up to
     * lessonList.size().
     */
    private int doneLessonNum;
    private int leftLessonNum;
    /**
     * Typed as ArrayList, not List, so setLessonList needs an ArrayList. The getter returns the
     * stored list itself, so changes through it alter this response.
     */
    private ArrayList<Lesson> lessonList;

    public CurriculumBean getCurriculum() {
        return curriculum;
    }

    public void setCurriculum(CurriculumBean curriculum) {
        this.curriculum = curriculum;
    }

    public int getDoneLessonNum() {
        return doneLessonNum;
    }

    public void setDoneLessonNum(int doneLessonNum) {
        this.doneLessonNum = doneLessonNum;
    }

    public int getLeftLessonNum() {
        return leftLessonNum;
    }

    public void setLeftLessonNum(int leftLessonNum) {
        this.leftLessonNum = leftLessonNum;
    }

    public ArrayList<Lesson> getLessonList() {
        return lessonList;
    }

    public void setLessonList(ArrayList<Lesson> lessonList) {
        this.lessonList = lessonList;
    }

    /** The curriculum's service state, which the course materials screen needs. */
    public static class CurriculumBean {
        /**
         * No setter, so it stays 0 unless written directly.
         */
        private int service_status;

        public int getService_status() {
            return service_status;
        }
    }
}
