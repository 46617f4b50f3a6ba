/*
 * Holds a homework question summary: a title, a lesson id, a count and a list of ListBean entries.
 * Each entry carries exercise type, accuracy, service status, title count, source and a subjective
 * deadline. The static codes name the question kinds (0 objective, 1 subjective, 2 spoken) and the
 * subjective and spoken status values. Nothing in this class compares a field with them.
 */
package com.syvatro.live.domain.common;

import java.util.List;

public class HomeWorkQuestionBean {

    //客观题
    public static final int OBJECTIVE_TYPE = 0;
    //主观题
    public static final int SUBJECTIVE_TYPE = 1;
    //口语
    public static final int SPOKEN_TYPE = 2;
    //主观题状态。未完成01,批改中02,批改完成03,待签收04,已逾期05
    public static final int NOT_FINISH_SUBJECTIVE_STATUS= 1;
    public static final int FINISH_SUBJECTIVE_CORRECTING_STATUS= 2;
    public static final int FINISH_SUBJECTIVE_CORRECTED_STATUS= 3;
    public static final int FINISH_SUBJECTIVE_RETURN_STATUS= 4;
    public static final int FINISH_SUBJECTIVE_OVER_TIME_STATUS= 5;

    /**
     * 口语状态
     * 1批改中，2已完成
     */
    public static final int SPOKEN_DOING_STATUS= 1;
    /**
     * Spoken codes overlap the subjective ones numerically, since 1 and 2 appear in both sets, so
     * a status value only makes sense together with the exercise type.
     */
    public static final int SPOKEN_DONE_STATUS= 2;

    private String title;
    private String lesson_id;
    /**
     * num is stored separately from list, so it need not match list.size(); neither setter updates
     * the other.
     */
    private int num;
    private List<ListBean> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLesson_id() {
        return lesson_id;
    }

    public void setLesson_id(String lesson_id) {
        this.lesson_id = lesson_id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One entry of the question list. Every field is a plain value with a getter and setter, and
     * is 0 when never set.
     */
    public static class ListBean {

        private long subjective_deadline;//主观题签收截止时间
        private int exercise_type;
        private int accuracy;
        private int service_status;
        private int title_num;
        private int source;

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public int getTitle_num() {
            return title_num;
        }

        public void setTitle_num(int title_num) {
            this.title_num = title_num;
        }

        public int getService_status() {
            return service_status;
        }

        public void setService_status(int service_status) {
            this.service_status = service_status;
        }

        public int getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(int accuracy) {
            this.accuracy = accuracy;
        }

        public int getExercise_type() {
            return exercise_type;
        }

        public void setExercise_type(int exercise_type) {
            this.exercise_type = exercise_type;
        }

        public long getSubjective_deadline() {
            return subjective_deadline;
        }

        public void setSubjective_deadline(long subjective_deadline) {
            this.subjective_deadline = subjective_deadline;
        }
    }
}
