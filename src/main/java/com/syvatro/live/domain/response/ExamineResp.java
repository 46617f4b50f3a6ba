/*
 * Response for the exam part of the learning-task list: a count plus a list of exams. Each exam is
 * tied to a curriculum and possibly a lesson, with times, a question count, a button status and a
 * report link, and the nested classes mirror the nested JSON objects.
 */
package com.syvatro.live.domain.response;

import java.util.List;

/**
 * Exams of the learning-task list.
 */
public class ExamineResp {
    /**
     * This top-level num is separate from each exam's own num; nothing here ties it to the size of
     * exam_list.
     */
    private int num;
    private List<ExamListBean> exam_list;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Returns the list itself, which is null if the response had no exam_list; setExam_list
     * replaces the whole list.
     */
    public List<ExamListBean> getExam_list() {
        return exam_list;
    }

    public void setExam_list(List<ExamListBean> exam_list) {
        this.exam_list = exam_list;
    }

    public static class ExamListBean {
        private int num;

        public int getNum() {
            return num;
        }

        /** The exam's report page; status 1 has news, 2 is read. */
        public static class ReportBean {
            private String url;
            private int status;

            public String getUrl() {
                return url;
            }

            public int getStatus() {
                return status;
            }
        }

        /**
         * These fields come after the nested ReportBean; their place in the class has no effect on
         * parsing or behaviour.
         */
        private String exam_id;
        private String title;
        private String curriculum_id;
        private String curriculum_name;
        private String lesson_id;
        /**
         * start_time, end_time and count_down are kept as longs exactly as received, with no
         * conversion here.
         */
        private long start_time;
        private long end_time;
        private long count_down;
        private int question_num;
        /**
         * button_status is a plain int, and no values for it are defined in this class.
         */
        private int button_status;
        /**
         * Nested report object; it is null when the exam has none, so check it before reading url
         * or status.
         */
        private ReportBean report;
        private boolean is_bind_lesson;

        public String getExam_id() {
            return exam_id;
        }

        public void setExam_id(String exam_id) {
            this.exam_id = exam_id;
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

        public String getLesson_id() {
            return lesson_id;
        }

        public void setLesson_id(String lesson_id) {
            this.lesson_id = lesson_id;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public long getCount_down() {
            return count_down;
        }

        public void setCount_down(long count_down) {
            this.count_down = count_down;
        }

        public int getQuestion_num() {
            return question_num;
        }

        public void setQuestion_num(int question_num) {
            this.question_num = question_num;
        }

        public int getButton_status() {
            return button_status;
        }

        public void setButton_status(int button_status) {
            this.button_status = button_status;
        }

        public ReportBean getReport() {
            return report;
        }

        public void setReport(ReportBean report) {
            this.report = report;
        }

        /**
         * The getter name just follows the field name; Gson fills the field by its name
         * is_bind_lesson, not through this method.
         */
        public boolean isIs_bind_lesson() {
            return is_bind_lesson;
        }

        public void setIs_bind_lesson(boolean is_bind_lesson) {
            this.is_bind_lesson = is_bind_lesson;
        }
    }
}
