/*
 * Holds a list of lesson entries, each a flat set of fields with getters and setters and no logic
 * of its own. The outer object only wraps the list; callers read getLessons() and then each
 * LessonsBean's getters. Field names use underscores and carry no annotations, so any
 * reflection-based mapping goes by these names as spelled.
 */
package com.syvatro.live.domain.mycurriculum;

import java.util.List;

public class PreExerciseResp {
    /**
     * Null until setLessons is called or a mapper fills it, so code that iterates it must check
     * for null.
     */
    private List<LessonsBean> lessons;

    public List<LessonsBean> getLessons() {
        return lessons;
    }

    public void setLessons(List<LessonsBean> lessons) {
        this.lessons = lessons;
    }

    public static class LessonsBean {
        /**
         * curriculum_id and curriculum_name have getters but no setters, so code can fill them
         * only by reflection; otherwise they stay null.
         */
        private String curriculum_id;
        private String curriculum_name;

        public String getCurriculum_id() {
            return curriculum_id;
        }

        public String getCurriculum_name() {
            return curriculum_name;
        }


        /**
         * The int and long fields below default to 0 and the String fields to null when nothing is
         * assigned, so a 0 here cannot be told apart from a missing value.
         */
        private int before_class_exercise_status;
        private int broadcast_status;
        private String id;
        private long lesson_review_time;
        private int lesson_type;
        private int num;
        private int service_status;
        private int show_type;
        private int source;
        private String title;
        /**
         * Stored as given; nothing in this class checks it against num or any other field.
         */
        private int total_title_num;

        public int getBefore_class_exercise_status() {
            return before_class_exercise_status;
        }

        public int getBroadcast_status() {
            return broadcast_status;
        }

        public String getId() {
            return id;
        }

        public long getLesson_review_time() {
            return lesson_review_time;
        }

        public int getLesson_type() {
            return lesson_type;
        }

        public int getNum() {
            return num;
        }

        public int getService_status() {
            return service_status;
        }

        public int getShow_type() {
            return show_type;
        }

        public int getSource() {
            return source;
        }

        public String getTitle() {
            return title;
        }

        public int getTotal_title_num() {
            return total_title_num;
        }

        public void setBefore_class_exercise_status(int before_class_exercise_status) {
            this.before_class_exercise_status = before_class_exercise_status;
        }

        public void setBroadcast_status(int broadcast_status) {
            this.broadcast_status = broadcast_status;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLesson_review_time(long lesson_review_time) {
            this.lesson_review_time = lesson_review_time;
        }

        public void setLesson_type(int lesson_type) {
            this.lesson_type = lesson_type;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setService_status(int service_status) {
            this.service_status = service_status;
        }

        public void setShow_type(int show_type) {
            this.show_type = show_type;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTotal_title_num(int total_title_num) {
            this.total_title_num = total_title_num;
        }
    }
}
