package com.syvatro.live.domain.response;

import java.util.List;

/**
 * Stage reports of a curriculum.
 */
public class StageReportListResp {
    private List<ReportListBean> report_list;

    public List<ReportListBean> getReport_list() {
        return report_list;
    }

    public void setReport_list(List<ReportListBean> report_list) {
        this.report_list = report_list;
    }

    public static class ReportListBean {
        private String id;
        private String title;
        private String url;
        private String lesson_id;
        private int lesson_num;
        private int lesson_type;
        private int report_type;
        private int read_status;
        private long send_time_unix;
        private String in_class_report;
        private List<Object> lessons;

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

        public int getRead_status() {
            return read_status;
        }

        public void setRead_status(int read_status) {
            this.read_status = read_status;
        }

        public long getSend_time_unix() {
            return send_time_unix;
        }

        public void setSend_time_unix(long send_time_unix) {
            this.send_time_unix = send_time_unix;
        }

        public String getIn_class_report() {
            return in_class_report;
        }

        public void setIn_class_report(String in_class_report) {
            this.in_class_report = in_class_report;
        }

        public List<Object> getLessons() {
            return lessons;
        }

        public void setLessons(List<Object> lessons) {
            this.lessons = lessons;
        }
    }
}
