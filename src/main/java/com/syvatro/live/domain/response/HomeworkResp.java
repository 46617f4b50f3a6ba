/*
 * Holds a homework list: a top-level num plus lessons, each lesson carrying ids, a title,
 * curriculum fields, int status codes, long time values, three flags and a list of countdown and
 * point pairs. Nothing here computes or checks a value; readers get back exactly what was stored.
 * When not filled, primitive fields read 0 or false and lists read null, so readers must handle a
 * null lessons or countdown_point_list.
 */
package com.syvatro.live.domain.response;

import java.util.List;

/**
 * Homework of the learning-task list.
 */
public class HomeworkResp {
    /**
     * The count is kept apart from lessons, and nothing ties it to lessons.size(), so the two may
     * differ and neither should be derived from the other.
     */
    private int num;
    private List<LessonsBean> lessons;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<LessonsBean> getLessons() {
        return lessons;
    }

    public void setLessons(List<LessonsBean> lessons) {
        this.lessons = lessons;
    }

    public static class LessonsBean {
        /**
         * Has a getter but no setter, so it stays 0 unless something writes the field directly.
         */
        private int num;
        /**
         * Also has no setter, so it stays null unless written directly. Entries keep the order of
         * the list; nothing here sorts them by countdown.
         */
        private List<CountdownPointListBean> countdown_point_list;

        public int getNum() {
            return num;
        }

        public List<CountdownPointListBean> getCountdown_point_list() {
            return countdown_point_list;
        }

        /** A reward point still to be had while fewer than countdown seconds have passed. */
        public static class CountdownPointListBean {
            /**
             * A long threshold, in seconds per the class comment, so values past the int range
             * still fit.
             */
            private long countdown;
            private int point;

            public long getCountdown() {
                return countdown;
            }

            public int getPoint() {
                return point;
            }
        }

        /**
         * Plain Strings, null until set; nothing checks for empty or duplicate ids.
         */
        private String id;
        private String title;
        private String curriculum_id;
        private String curriculum_name;
        /**
         * homework_status, exercise_type, finish_level and source are bare int codes with no named
         * values here, so any new code must match whatever fills them.
         */
        private int homework_status;
        private int exercise_type;
        private int finish_level;
        private int source;
        /**
         * Lesson-level countdown, separate from the per-entry thresholds in countdown_point_list;
         * both are long, so they compare without casts.
         */
        private long countdown;
        /**
         * correct_time and lesson_review_time are longs with no unit stated here, and 0 is both
         * their default and a value that could be set.
         */
        private long correct_time;
        private long lesson_review_time;
        /**
         * These three flags default to false, so an unset flag cannot be told apart from an
         * explicit false.
         */
        private boolean overTime;
        private boolean spokenTimu;
        private boolean subjectvieTimu;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCurriculum_id() {
            return curriculum_id;
        }

        public void setCurriculum_id(String curriculum_id) {
            this.curriculum_id = curriculum_id;
        }

        public String getCurriculum_name() {
            return curriculum_name;
        }

        public void setCurriculum_name(String curriculum_name) {
            this.curriculum_name = curriculum_name;
        }

        public int getHomework_status() {
            return homework_status;
        }

        public void setHomework_status(int homework_status) {
            this.homework_status = homework_status;
        }

        public int getExercise_type() {
            return exercise_type;
        }

        public void setExercise_type(int exercise_type) {
            this.exercise_type = exercise_type;
        }

        public int getFinish_level() {
            return finish_level;
        }

        public void setFinish_level(int finish_level) {
            this.finish_level = finish_level;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public long getCountdown() {
            return countdown;
        }

        public void setCountdown(long countdown) {
            this.countdown = countdown;
        }

        public long getCorrect_time() {
            return correct_time;
        }

        public void setCorrect_time(long correct_time) {
            this.correct_time = correct_time;
        }

        public long getLesson_review_time() {
            return lesson_review_time;
        }

        public void setLesson_review_time(long lesson_review_time) {
            this.lesson_review_time = lesson_review_time;
        }

        public boolean isOverTime() {
            return overTime;
        }

        public void setOverTime(boolean overTime) {
            this.overTime = overTime;
        }

        public boolean isSpokenTimu() {
            return spokenTimu;
        }

        public void setSpokenTimu(boolean spokenTimu) {
            this.spokenTimu = spokenTimu;
        }

        public boolean isSubjectvieTimu() {
            return subjectvieTimu;
        }

        public void setSubjectvieTimu(boolean subjectvieTimu) {
            this.subjectvieTimu = subjectvieTimu;
        }
    }
}
