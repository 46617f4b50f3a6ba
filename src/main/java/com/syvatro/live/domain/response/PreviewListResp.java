/*
 * A curriculum's preview list: a top-level num and lessons, each with an id, a title, four int
 * codes, a question count and a fromTiku flag. Every field has a setter except each lesson's num,
 * which has only a getter.
 */
package com.syvatro.live.domain.response;

import java.util.List;

/**
 * Previews of a curriculum.
 */
public class PreviewListResp {
    /**
     * Kept apart from lessons and not tied to lessons.size().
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
         * Getter only, so it stays 0 unless written directly.
         */
        private int num;

        public int getNum() {
            return num;
        }

        private String id;
        private String title;
        /**
         * lesson_type, preview_status, service_status and show_type are bare int codes with no
         * named values here; what they mean depends on whatever fills them.
         */
        private int lesson_type;
        private int preview_status;
        private int service_status;
        private int show_type;
        /**
         * An int count that is not checked against other data; negative values are not rejected.
         */
        private int total_title_num;
        /**
         * Defaults to false when not set.
         */
        private boolean fromTiku;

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

        public int getLesson_type() {
            return lesson_type;
        }

        public void setLesson_type(int lesson_type) {
            this.lesson_type = lesson_type;
        }

        public int getPreview_status() {
            return preview_status;
        }

        public void setPreview_status(int preview_status) {
            this.preview_status = preview_status;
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

        public int getTotal_title_num() {
            return total_title_num;
        }

        public void setTotal_title_num(int total_title_num) {
            this.total_title_num = total_title_num;
        }

        public boolean isFromTiku() {
            return fromTiku;
        }

        public void setFromTiku(boolean fromTiku) {
            this.fromTiku = fromTiku;
        }
    }
}
