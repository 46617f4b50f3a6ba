/*
 * Data holder for a list of lessons with exercise data, where each lesson entry may carry one
 * nested in-class exercise record. No method computes or validates anything. Every accessor reads
 * or writes one field, and the accessor names keep the underscore spelling of their fields.
 */
package com.syvatro.live.domain.response;

import java.util.List;

public class ExerciseListResp {

    /**
     * Null until set, so callers must handle a missing list as well as an empty one.
     */
    private List<LessonsBean> lessons;

    public List<LessonsBean> getLessons() {
        return lessons;
    }

    public void setLessons(List<LessonsBean> lessons) {
        this.lessons = lessons;
    }

    /**
     * One lesson row. Unset int fields read as 0 and unset strings as null, so a status code of 0
     * is indistinguishable from an absent one.
     */
    public static class LessonsBean {
        private String paper_assignment_id;
        private String lesson_id;
        private int lesson_num;
        private String lesson_title;
        private int broadcast_status;
        private int lesson_type;
        /**
         * May be null when a lesson has no in-class exercise record, so check the result of
         * getIn_class_exercise before use.
         */
        private InClassEventBean in_class_exercise;
        /**
         * service_status and show_type are raw codes passed through unchanged; this class attaches
         * no meaning to their values.
         */
        private int service_status;
        private int show_type;

        public String getPaper_assignment_id() {
            return paper_assignment_id;
        }

        public void setPaper_assignment_id(String paper_assignment_id) {
            this.paper_assignment_id = paper_assignment_id;
        }

        public String getLesson_id() {
            return lesson_id;
        }

        public void setLesson_id(String lesson_id) {
            this.lesson_id = lesson_id;
        }

        public int getLesson_num() {
            return lesson_num;
        }

        public void setLesson_num(int lesson_num) {
            this.lesson_num = lesson_num;
        }

        public String getLesson_title() {
            return lesson_title;
        }

        public void setLesson_title(String lesson_title) {
            this.lesson_title = lesson_title;
        }

        public int getBroadcast_status() {
            return broadcast_status;
        }

        public void setBroadcast_status(int broadcast_status) {
            this.broadcast_status = broadcast_status;
        }

        public int getLesson_type() {
            return lesson_type;
        }

        public void setLesson_type(int lesson_type) {
            this.lesson_type = lesson_type;
        }

        public InClassEventBean getIn_class_exercise() {
            return in_class_exercise;
        }

        public void setIn_class_exercise(InClassEventBean in_class_exercise) {
            this.in_class_exercise = in_class_exercise;
        }

        public int getService_status() {
            return service_status;
        }

        public void setService_status(int service_status) {
            this.service_status = service_status;
        }

        public int getShow_type() {
            return show_type;
        }

        public void setShow_type(int show_type) {
            this.show_type = show_type;
        }

        /**
         * Counters for one in-class exercise: a total of titles, how many are done, a spoken count
         * with its submitted count, plus status and source codes.
         */
        public static class InClassEventBean {
            private int status;
            private int source;
            /**
             * The class does not tie these counts together: done_num is not checked against
             * title_num, nor spoken_submit_num against spoken_num. Code that derives a ratio such
             * as done_num / title_num must guard against title_num being 0.
             */
            private int title_num;
            private int done_num;
            private int spoken_num;
            private int spoken_submit_num;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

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

            public int getDone_num() {
                return done_num;
            }

            public void setDone_num(int done_num) {
                this.done_num = done_num;
            }

            public int getSpoken_num() {
                return spoken_num;
            }

            public void setSpoken_num(int spoken_num) {
                this.spoken_num = spoken_num;
            }

            public int getSpoken_submit_num() {
                return spoken_submit_num;
            }

            public void setSpoken_submit_num(int spoken_submit_num) {
                this.spoken_submit_num = spoken_submit_num;
            }
        }
    }
}
