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

    public static class LessonsBean {
        private String id;
        private String title;
        private String url;
        private String lesson_id;
        private int lesson_num;
        private String lesson_title;
        private int lesson_type;
        private int report_type;
        private int service_status;
        private InClassReportBean in_class_report;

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

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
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

        public InClassReportBean getIn_class_report() {
            return in_class_report;
        }

        public void setIn_class_report(InClassReportBean in_class_report) {
            this.in_class_report = in_class_report;
        }
    }

    /** The lesson's in-class report page. */
    public static class InClassReportBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
