/*
 * Holds the stage reports of the learning-task list. Each ReportBean describes one report by
 * course title, teacher name, send time, read status, id, title and url. StageReportListResp
 * reuses ReportBean as its own item type, so a field added here appears in both responses.
 */
package com.syvatro.live.domain.response;

import java.util.List;

/**
 * Stage reports of the learning-task list.
 */
public class StageReportResp {
    private List<ReportBean> report_list;

    public List<ReportBean> getReport_list() {
        return report_list;
    }

    public void setReport_list(List<ReportBean> report_list) {
        this.report_list = report_list;
    }

    /**
     * curriculum_title, teacher_name, send_time_unix and read_status have getters but no setters.
     * Only id, title and url can be changed through this class's methods.
     */
    public static class ReportBean {
        private String curriculum_title;
        private String teacher_name;
        private long send_time_unix;
        /**
         * read_status is an int code that this class does not interpret. It reads 0 when nothing
         * has set it.
         */
        private int read_status;

        public String getCurriculum_title() {
            return curriculum_title;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public long getSend_time_unix() {
            return send_time_unix;
        }

        public int getRead_status() {
            return read_status;
        }

        private String id;
        private String title;
        private String url;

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
    }
}
