/*
 * Data holder for a list of homework lessons, each with status, type, deadline and countdown data.
 * Beyond plain accessors, LessonsBean derives four flags from its raw codes. It marks a lesson
 * finished from the homework status, overdue from the deadline and the clock, and spoken or
 * subjective from exercise_type. The homework status field is named homework_status_v2, but its
 * accessors are getHomework_status and setHomework_status.
 */
package com.syvatro.live.domain.response;

import java.util.List;

public class HomeworkListResp {
    /**
     * Null until set; callers must check before iterating.
     */
    private List<LessonsBean> lessons;

    public List<LessonsBean> getLessons() {
        return lessons;
    }

    public void setLessons(List<LessonsBean> lessons) {
        this.lessons = lessons;
    }

    public static class LessonsBean {
        private String id;
        //第几节课
        private int num;
        //课程名字
        private String title;
        private int source;
        private int homework_status_v2;
        private int service_status;

        private int show_type;

        /**
         * May be null when unset; each entry pairs a point value with a countdown.
         */
        private List<CountdownPointListBean> countdown_point_list;
        private int finish_level;
        private int total_title_num;
        private int lesson_type;
        private long subjective_deadline;
        /**
         * lesson_review_time and subjective_deadline are both longs, but only subjective_deadline
         * is documented as seconds and used by a method here.
         */
        private long lesson_review_time;


        private String paper_assignment_id;
        //exercise_type 1 主观题 2口语题
        private int exercise_type;
        private int broadcast_status;

        public int getBroadcast_status() {
            return broadcast_status;
        }

        public List<CountdownPointListBean> getCountdown_point_list() {
            return countdown_point_list;
        }

        public int getExercise_type() {
            return exercise_type;
        }

        public int getFinish_level() {
            return finish_level;
        }

        public int getHomework_status() {
            return homework_status_v2;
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

        public String getPaper_assignment_id() {
            return paper_assignment_id;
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

        public long getSubjective_deadline() {
            return subjective_deadline;
        }

        public String getTitle() {
            return title;
        }

        public int getTotal_title_num() {
            return total_title_num;
        }

        /**
         * Values 1 and 3 count as finished; every other value, including the default 0, counts as
         * not finished.
         */
        public boolean isFinishTimu() {
            return homework_status_v2 == 1 || homework_status_v2 == 3;
        }

        // subjective_deadline 以秒为单位
        public boolean isOverTime() {
            // The current time is turned into whole seconds by integer division, which drops the
            // milliseconds. With a deadline of 1000, a clock of 1000999 ms gives 1000, which is
            // not above the deadline, so the lesson is not overdue; at 1001000 ms it is. An unset
            // deadline of 0 is below any current time, so it reads as overdue.
            return subjective_deadline < System.currentTimeMillis() / 1000;
        }

        public boolean isSpokenTimu() {
            // Only exercise_type 2 is spoken and only 1 is subjective, so any other value,
            // including the default 0, makes both isSpokenTimu and isSubjectvieTimu false.
            return exercise_type == 2;
        }


        public boolean isSubjectvieTimu() {
            return exercise_type == 1;
        }

        public void setBroadcast_status(int broadcast_status) {
            this.broadcast_status = broadcast_status;
        }

        public void setCountdown_point_list(List<CountdownPointListBean> countdown_point_list) {
            this.countdown_point_list = countdown_point_list;
        }

        public void setExercise_type(int exercise_type) {
            this.exercise_type = exercise_type;
        }

        public void setFinish_level(int finish_level) {
            this.finish_level = finish_level;
        }

        public void setHomework_status(int homework_status_v2) {
            this.homework_status_v2 = homework_status_v2;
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

        public void setPaper_assignment_id(String paper_assignment_id) {
            this.paper_assignment_id = paper_assignment_id;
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

        public void setSubjective_deadline(long subjective_deadline) {
            this.subjective_deadline = subjective_deadline;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTotal_title_num(int total_title_num) {
            this.total_title_num = total_title_num;
        }

        /**
         * One countdown point: an int point paired with a long countdown. The class fixes neither
         * units nor ordering for the list.
         */
        public static class CountdownPointListBean {
            private int point;
            private long countdown;

            public long getCountdown() {
                return countdown;
            }

            public int getPoint() {
                return point;
            }

            public void setCountdown(long countdown) {
                this.countdown = countdown;
            }

            public void setPoint(int point) {
                this.point = point;
            }
        }
    }
}
