/*
 * Lists a curriculum's lessons, each with its id, title, number, type code, two status codes and a
 * list of image strings for its sync exercise. A lesson's lesson_id and image_list have the same
 * names and types as UploadSynExerciseReq's fields, so they can be carried straight into an upload
 * request.
 */
package com.syvatro.live.domain.response;

import java.util.List;

/**
 * Sync exercises of a curriculum.
 */
public class SynExerciseResp {
    private List<LessonsBean> lessons;

    public List<LessonsBean> getLessons() {
        return lessons;
    }

    public void setLessons(List<LessonsBean> lessons) {
        this.lessons = lessons;
    }

    /**
     * lesson_num, lesson_type, broad_cast_status and sync_exercise_status have getters only. Their
     * int codes are not interpreted here, and an unset one reads as 0.
     */
    public static class LessonsBean {
        private String lesson_id;
        private String title;
        private int lesson_num;
        private int lesson_type;
        private int broad_cast_status;
        private int sync_exercise_status;
        /**
         * image_list stays null until it is set. setImage_list stores the caller's list itself
         * rather than a copy.
         */
        private List<String> image_list;

        public String getLesson_id() {
            return lesson_id;
        }

        public void setLesson_id(String lesson_id) {
            this.lesson_id = lesson_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getLesson_num() {
            return lesson_num;
        }

        public int getLesson_type() {
            return lesson_type;
        }

        public int getBroad_cast_status() {
            return broad_cast_status;
        }

        public int getSync_exercise_status() {
            return sync_exercise_status;
        }

        public List<String> getImage_list() {
            return image_list;
        }

        public void setImage_list(List<String> image_list) {
            this.image_list = image_list;
        }
    }
}
