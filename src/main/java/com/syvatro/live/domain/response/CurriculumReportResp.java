/*
 * Plain data holder for a curriculum's lessons and their in-class reports. It has no serialization
 * annotations and no Parcelable support, so its snake_case field names are the only key naming it
 * has. Each lesson may carry an InClassReportBean with send time, read and on-time flags, status
 * and link.
 */
package com.syvatro.live.domain.response;

import java.util.List;

public class CurriculumReportResp {
    private List<LessonsBean> lessons;

    public List<LessonsBean> getLessons() {
        return lessons;
    }

    public void setLessons(List<LessonsBean> lessons) {
        this.lessons = lessons;
    }


    /**
     * One lesson row. in_class_report is an object reference and stays null unless it is set, so
     * callers of getIn_class_report need a null check.
     */
    public static class LessonsBean {
        private int broadcast_status;
        private String curriculum_title;
        private InClassReportBean in_class_report;
        private String lesson_id;
        private int lesson_num;
        private String lesson_title;

        public int getBroadcast_status() {
            return broadcast_status;
        }

        public void setBroadcast_status(int broadcast_status) {
            this.broadcast_status = broadcast_status;
        }

        public String getCurriculum_title() {
            return curriculum_title;
        }

        public void setCurriculum_title(String curriculum_title) {
            this.curriculum_title = curriculum_title;
        }

        public InClassReportBean getIn_class_report() {
            return in_class_report;
        }

        public void setIn_class_report(InClassReportBean in_class_report) {
            this.in_class_report = in_class_report;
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

        public static class InClassReportBean {
            private boolean is_in_time;
            private boolean is_read;
            /**
             * A boxed Long, so a missing value is null rather than 0. Unboxing the result of
             * getSend_time_unix into a long throws NullPointerException when it is null.
             */
            private Long send_time_unix;
            private int status;
            private String url;

            public boolean isIs_in_time() {
                return is_in_time;
            }

            public void setIs_in_time(boolean is_in_time) {
                this.is_in_time = is_in_time;
            }

            public Long getSend_time_unix() {
                return send_time_unix;
            }

            public void setSend_time_unix(Long send_time_unix) {
                this.send_time_unix = send_time_unix;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public boolean isIs_read() {
                return is_read;
            }

            public void setIs_read(boolean is_read) {
                this.is_read = is_read;
            }
        }
    }
}
