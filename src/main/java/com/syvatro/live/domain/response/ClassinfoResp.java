/*
 * Holds class details as plain strings: user, live room, chat room, class id and name, and the
 * teacher's id, name and portrait. It also holds a list of PreviousMVPBean entries, each with a
 * student's id, name and portrait plus two ints, praise_num and rank. Every getter returns the
 * stored value as is, so strings and the list read null until set, and ints read 0.
 */
package com.syvatro.live.domain.response;

import java.util.List;

public class ClassinfoResp {

    private String user_id;
    private String liveroom_id;
    private String chatroom_id;
    private String class_id;
    private String class_name;
    private String class_teacher_id;
    private String class_teacher_name;
    private String class_teacher_portrait;
    /**
     * Holds the list reference it is given; nothing here copies, sorts or null-checks it.
     */
    private List<PreviousMVPBean> previous_MVP;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getLiveroom_id() {
        return liveroom_id;
    }

    public void setLiveroom_id(String liveroom_id) {
        this.liveroom_id = liveroom_id;
    }

    public String getChatroom_id() {
        return chatroom_id;
    }

    public void setChatroom_id(String chatroom_id) {
        this.chatroom_id = chatroom_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getClass_teacher_id() {
        return class_teacher_id;
    }

    public void setClass_teacher_id(String class_teacher_id) {
        this.class_teacher_id = class_teacher_id;
    }

    public String getClass_teacher_name() {
        return class_teacher_name;
    }

    public void setClass_teacher_name(String class_teacher_name) {
        this.class_teacher_name = class_teacher_name;
    }

    public String getClass_teacher_portrait() {
        return class_teacher_portrait;
    }

    public void setClass_teacher_portrait(String class_teacher_portrait) {
        this.class_teacher_portrait = class_teacher_portrait;
    }

    public List<PreviousMVPBean> getPrevious_MVP() {
        return previous_MVP;
    }

    public void setPrevious_MVP(List<PreviousMVPBean> previous_MVP) {
        this.previous_MVP = previous_MVP;
    }

    /**
     * Static nested type, so entries can be built without an enclosing ClassinfoResp.
     */
    public static class PreviousMVPBean {

        private String student_id;
        private String student_name;
        private String student_portrait;
        private int praise_num;
        /**
         * rank is stored exactly as given; nothing here checks it against the entry's position in
         * previous_MVP or against praise_num.
         */
        private int rank;

        public String getStudent_id() {
            return student_id;
        }

        public void setStudent_id(String student_id) {
            this.student_id = student_id;
        }

        public String getStudent_name() {
            return student_name;
        }

        public void setStudent_name(String student_name) {
            this.student_name = student_name;
        }

        public String getStudent_portrait() {
            return student_portrait;
        }

        public void setStudent_portrait(String student_portrait) {
            this.student_portrait = student_portrait;
        }

        public int getPraise_num() {
            return praise_num;
        }

        public void setPraise_num(int praise_num) {
            this.praise_num = praise_num;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }
    }
}
