package com.syvatro.live.domain.response;

import java.util.List;

/**
 * Recommended curriculums, paged by last_id.
 */
public class RecommendCurriculumListResp {
    private String last_id;
    private boolean no_more_data;
    private List<CurriculumlistBean> curriculum_list;

    public String getLast_id() {
        return last_id;
    }

    public void setLast_id(String last_id) {
        this.last_id = last_id;
    }

    public boolean isNo_more_data() {
        return no_more_data;
    }

    public void setNo_more_data(boolean no_more_data) {
        this.no_more_data = no_more_data;
    }

    public List<CurriculumlistBean> getCurriculum_list() {
        return curriculum_list;
    }

    public void setCurriculum_list(List<CurriculumlistBean> curriculum_list) {
        this.curriculum_list = curriculum_list;
    }

    public static class CurriculumlistBean {
        private String title;
        private String subjectName;
        private long start_time;
        private long end_time;
        private int lesson_num;
        private String original_price;
        private String market_info;
        private List<Object> lecturer_list;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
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

        public int getLesson_num() {
            return lesson_num;
        }

        public void setLesson_num(int lesson_num) {
            this.lesson_num = lesson_num;
        }

        public String getOriginal_price() {
            return original_price;
        }

        public void setOriginal_price(String original_price) {
            this.original_price = original_price;
        }

        public String getMarket_info() {
            return market_info;
        }

        public void setMarket_info(String market_info) {
            this.market_info = market_info;
        }

        public List<Object> getLecturer_list() {
            return lecturer_list;
        }

        public void setLecturer_list(List<Object> lecturer_list) {
            this.lecturer_list = lecturer_list;
        }
    }
}
