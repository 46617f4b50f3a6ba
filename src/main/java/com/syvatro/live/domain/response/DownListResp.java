/*
 * Plain data holder for a list of downloadable lessons. The outer object only wraps a list, and
 * each ListBean carries one lesson's id, number and title, three video URLs each paired with a
 * size, a teacher name, start and end times and several status codes. Nothing here computes or
 * checks values. Every accessor reads or writes exactly one field, and the getter and setter names
 * keep the underscore spelling of the field they touch.
 */
package com.syvatro.live.domain.response;

import java.util.List;

public class DownListResp {
    /**
     * Null until setList is called, so getList can return null and callers must check for it
     * before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One lesson entry. Unset numeric fields stay at 0 and unset strings stay null, so a status of
     * 0 cannot be told apart from a missing one.
     */
    public static class ListBean {
        private String lesson_id;
        private int lesson_num;
        private String lesson_title;
        private int lesson_state;
        private int uploading_status;
        /**
         * Held as a whole long, while DownloadLessonResp keeps duration as a double and
         * DownloadListResp as a float, so copying a fractional duration into this field drops the
         * fraction.
         */
        private long duration;
        /**
         * The three sizes are ints, so each holds at most 2147483647; the other download types in
         * this package keep their sizes as long.
         */
        private int size_sd;
        private int size_hd;
        private int size_ud;
        /**
         * Each video URL pairs with the size field of the same suffix, and nothing here keeps a
         * pair consistent if only one half is set.
         */
        private String video_sd;
        private String video_hd;
        private String video_ud;
        private String teacher_name;
        private long lesson_start_time;
        private long lesson_end_time;
        private int broadcast_status;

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

        public int getLesson_state() {
            return lesson_state;
        }

        public void setLesson_state(int lesson_state) {
            this.lesson_state = lesson_state;
        }

        public int getUploading_status() {
            return uploading_status;
        }

        public void setUploading_status(int uploading_status) {
            this.uploading_status = uploading_status;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public int getSize_sd() {
            return size_sd;
        }

        public void setSize_sd(int size_sd) {
            this.size_sd = size_sd;
        }

        public int getSize_hd() {
            return size_hd;
        }

        public void setSize_hd(int size_hd) {
            this.size_hd = size_hd;
        }

        public int getSize_ud() {
            return size_ud;
        }

        public void setSize_ud(int size_ud) {
            this.size_ud = size_ud;
        }

        public String getVideo_sd() {
            return video_sd;
        }

        public void setVideo_sd(String video_sd) {
            this.video_sd = video_sd;
        }

        public String getVideo_hd() {
            return video_hd;
        }

        public void setVideo_hd(String video_hd) {
            this.video_hd = video_hd;
        }

        public String getVideo_ud() {
            return video_ud;
        }

        public void setVideo_ud(String video_ud) {
            this.video_ud = video_ud;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public void setTeacher_name(String teacher_name) {
            this.teacher_name = teacher_name;
        }

        public long getLesson_start_time() {
            return lesson_start_time;
        }

        public void setLesson_start_time(long lesson_start_time) {
            this.lesson_start_time = lesson_start_time;
        }

        public long getLesson_end_time() {
            return lesson_end_time;
        }

        public void setLesson_end_time(long lesson_end_time) {
            this.lesson_end_time = lesson_end_time;
        }

        public int getBroadcast_status() {
            return broadcast_status;
        }

        public void setBroadcast_status(int broadcast_status) {
            this.broadcast_status = broadcast_status;
        }
    }
}
