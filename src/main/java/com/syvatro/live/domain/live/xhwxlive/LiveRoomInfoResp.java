/*
 * Holds the response that sets up a live room: class details with chat room and tutor, lesson
 * details with lecturer, times and past MVP list, and student details with name, portrait and
 * yunxin_token. The three nested beans only hold values through getters and setters. The outer
 * class adds getTitleString, which builds a display title from lesson_info and caches it in
 * curriculumTitle for later calls.
 */
package com.syvatro.live.domain.live.xhwxlive;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.domain.im.MvpStudent;

import java.util.List;

/**
 * 这是新直播间初始信息接口
 */

public class LiveRoomInfoResp {

    /**
     * Cache for getTitleString. It starts as an empty string, so the first call that finds
     * lesson_info builds the title, and later calls return the stored text.
     */
    private String curriculumTitle = "";

    /**
     * Nested sections of the response; each stays null until it is set, which is why
     * getTitleString checks lesson_info before reading it.
     */
    private ClassInfoBean class_info;
    private LessonInfoBean lesson_info;

    private StudentInfoBean student_info;

    public ClassInfoBean getClass_info() {
        return class_info;
    }

    public LessonInfoBean getLesson_info() {
        return lesson_info;
    }

    public StudentInfoBean getStudent_info() {
        return student_info;
    }

    //标题：第N次课 课标题
    public String getTitleString() {
        // Builds the title only while the cache is empty and lesson_info exists. With lesson_num 3
        // and lesson_title "Fractions" the result is "第3次课 Fractions". Without lesson_info it
        // returns the empty string and tries again on the next call. A null lesson_title becomes
        // the text "null" through string concatenation.
        if (TextUtils.isEmpty(curriculumTitle) && getLesson_info() != null) {
            curriculumTitle = "第" + getLesson_info().getLesson_num() + "次课 " + getLesson_info().getLesson_title();
        }
        // Once the cache is filled it is kept, so a later setLesson_info call does not change the
        // title returned here.
        return curriculumTitle;
    }

    public void setClass_info(ClassInfoBean class_info) {
        this.class_info = class_info;
    }

    public void setLesson_info(LessonInfoBean lesson_info) {
        this.lesson_info = lesson_info;
    }

    public void setStudent_info(StudentInfoBean student_info) {
        this.student_info = student_info;
    }


    /**
     * "class_info": {
     * "class_name": "", //课程名称
     * "chat_room_id": "",  //直播间ID
     * "tutor_name": "", //导师名称
     * "tutor_id": "", //导师ID
     * "tutor_portrait": "", //导师头像
     * }
     */
    public static class ClassInfoBean {
        /**
         * chat_room_id identifies the live room; the tutor fields describe the class's tutor, who
         * is kept apart from the lesson's lecturer.
         */
        private String class_name;
        private String chat_room_id;
        private String tutor_name;
        private String tutor_id;
        private String tutor_portrait;

        public String getChat_room_id() {
            return chat_room_id;
        }

        public String getClass_name() {
            return class_name;
        }

        public String getTutor_id() {
            return tutor_id;
        }

        public String getTutor_name() {
            return tutor_name;
        }

        public String getTutor_portrait() {
            return tutor_portrait;
        }

        public void setChat_room_id(String chat_room_id) {
            this.chat_room_id = chat_room_id;
        }

        public void setClass_name(String class_name) {
            this.class_name = class_name;
        }

        public void setTutor_id(String tutor_id) {
            this.tutor_id = tutor_id;
        }

        public void setTutor_name(String tutor_name) {
            this.tutor_name = tutor_name;
        }

        public void setTutor_portrait(String tutor_portrait) {
            this.tutor_portrait = tutor_portrait;
        }
    }

    /**
     * lesson_info": {
     * "curriculum_id": "", //课程ID
     * "curriculum_title": "", //课程标题
     * "curriculum_genre": "", //课程类型
     * "lesson_num": "", //次
     * "lesson_title": "", //次标题
     * "lesson_start_time": "",  //开课时间
     * "lesson_end_time": "",   //结束时间
     * "is_lesson_end": "", //课程是否已结束
     * "lecturer_id": "", // 讲师ID
     * "lecturer_name": "", // 讲师姓名
     * "lecturer_portrait": "", // 讲师头像
     * "mvp_list": [], // 往期MVP
     * }
     */
    public static class LessonInfoBean {
        private String curriculum_id;
        private String curriculum_title;
        private String lesson_title;
        /**
         * Filled from the JSON key mvp_list rather than from the field name; the annotation keeps
         * that mapping even if the field is renamed.
         */
        @SerializedName("mvp_list")
        private List<MvpStudent> previous_MVP;
        private String lecturer_id;
        private String lecturer_name;
        private String lecturer_portrait;
        /**
         * Start and end times are longs, and curriculum_genre and lesson_num are ints, so these
         * keys must parse as numbers when the response is read.
         */
        private long lesson_start_time;
        private long lesson_end_time;
        private int curriculum_genre;
        private int lesson_num;
        /**
         * True once the lesson has ended; its getter is named isIs_lesson_end because the field
         * name already begins with is.
         */
        private boolean is_lesson_end;


        public int getCurriculum_genre() {
            return curriculum_genre;
        }

        public String getCurriculum_id() {
            return curriculum_id;
        }

        public String getCurriculum_title() {
            return curriculum_title;
        }

        public String getLecturer_id() {
            return lecturer_id;
        }

        public String getLecturer_name() {
            return lecturer_name;
        }

        public String getLecturer_portrait() {
            return lecturer_portrait;
        }

        public long getLesson_end_time() {
            return lesson_end_time;
        }

        public int getLesson_num() {
            return lesson_num;
        }

        public long getLesson_start_time() {
            return lesson_start_time;
        }

        public String getLesson_title() {
            return lesson_title;
        }

        public List<MvpStudent> getPrevious_MVP() {
            return previous_MVP;
        }

        public boolean isIs_lesson_end() {
            return is_lesson_end;
        }

        public void setCurriculum_genre(int curriculum_genre) {
            this.curriculum_genre = curriculum_genre;
        }

        public void setCurriculum_id(String curriculum_id) {
            this.curriculum_id = curriculum_id;
        }

        public void setCurriculum_title(String curriculum_title) {
            this.curriculum_title = curriculum_title;
        }

        public void setIs_lesson_end(boolean is_lesson_end) {
            this.is_lesson_end = is_lesson_end;
        }

        public void setLecturer_id(String lecturer_id) {
            this.lecturer_id = lecturer_id;
        }

        public void setLecturer_name(String lecturer_name) {
            this.lecturer_name = lecturer_name;
        }

        public void setLecturer_portrait(String lecturer_portrait) {
            this.lecturer_portrait = lecturer_portrait;
        }

        public void setLesson_end_time(long lesson_end_time) {
            this.lesson_end_time = lesson_end_time;
        }

        public void setLesson_num(int lesson_num) {
            this.lesson_num = lesson_num;
        }

        public void setLesson_start_time(long lesson_start_time) {
            this.lesson_start_time = lesson_start_time;
        }

        public void setLesson_title(String lesson_title) {
            this.lesson_title = lesson_title;
        }

        public void setPrevious_MVP(List<MvpStudent> previous_MVP) {
            this.previous_MVP = previous_MVP;
        }
    }

    /**
     * "student_info": {
     * "name": "", //学生名字
     * "portrait": "", //学生头像
     * "yunxin_token": "" //云信token
     * }
     */
    public static class StudentInfoBean {
        private String name;
        private String portrait;
        /**
         * The student's yunxin_token as returned by the server; this class only stores it and
         * hands it back.
         */
        private String yunxin_token;

        public String getName() {
            return name;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getYunxin_token() {
            return yunxin_token;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public void setYunxin_token(String yunxin_token) {
            this.yunxin_token = yunxin_token;
        }
    }
}
