/*
 * Lesson reports of a curriculum. Each entry inherits every member of
 * CurriculumReportResp.LessonsBean and adds three int codes with setters, so an entry can be used
 * wherever the parent type is expected.
 */
package com.syvatro.live.domain.response;

import java.util.List;

/**
 * Lesson reports of a curriculum.
 */
public class ReportListResp {
    private List<LessonsBean> lessons;

    public List<LessonsBean> getLessons() {
        return lessons;
    }

    public void setLessons(List<LessonsBean> lessons) {
        this.lessons = lessons;
    }

    /** A lesson report of all courses' list (CurriculumReportResp), with its lesson and report type. */
    public static class LessonsBean extends CurriculumReportResp.LessonsBean {
        /**
         * Three int codes with no named values here; each reads 0 when unset.
         */
        private int lesson_type;
        private int report_type;
        private int service_status;

        public int getLesson_type() {
            return lesson_type;
        }

        public void setLesson_type(int lesson_type) {
            this.lesson_type = lesson_type;
        }

        public int getReport_type() {
            return report_type;
        }

        public void setReport_type(int report_type) {
            this.report_type = report_type;
        }

        public int getService_status() {
            return service_status;
        }

        public void setService_status(int service_status) {
            this.service_status = service_status;
        }
    }
}
