package com.syvatro.live.domain.live.settlement;

import android.text.TextUtils;

import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class SettlementResp {

    private List<CountdownPointListBean> countdown_point_list;
    private boolean exercise_status;
    private boolean is_homework_open_in_live;
    private boolean is_finish_homework;
    /**
     * game_point is kept as received; only JieSuanInfo.getGamePointCount() clamps negatives to
     * zero.
     */
    private int game_point;
    private String paperAssignmentId;
    private String student_portrait;
    private String student_name;
    private String student_id;
    private int rank;
    /**
     * "num" is the total points, the same key JieSuanInfo reads into mTotalPointNum.
     */
    private int num;
    private int class_num;
    private List<ReasonListBean> reason_list;
    private int homework_source;
    private List<BoxBean> box;

    /**
     * A null box list yields a new empty list on each call without storing it, so items added to
     * the result are lost.
     */
    public List<BoxBean> getBox() {
        return box == null ? new ArrayList<>() : box;
    }

    public int getClass_num() {
        return class_num;
    }

    /**
     * Unlike box and reason_list, this may return null.
     */
    public List<CountdownPointListBean> getCountdown_point_list() {
        return countdown_point_list;
    }

    public int getGame_point() {
        return game_point;
    }

    public int getHomework_source() {
        return homework_source;
    }

    public int getNum() {
        return num;
    }

    public String getPaperAssignmentId() {
        return paperAssignmentId;
    }

    /**
     * Same fallback as JieSuanInfo.getPortraitUrl(): a null or empty portrait builds the avatar
     * URL from student_id and the quarter-hour timestamp; a null id appears as "null".
     */
    public String getPortraitUrl() {
        String portrait = getStudent_portrait();
        return TextUtils.isEmpty(portrait) ? ApiUrls.getGoatBaseUrl() + String.format(
                "tequila/student/%s/avatar?time=%s", getStudent_id(), DateUtil.getQuarterHourTimestamp()) : portrait;
    }

    public int getRank() {
        return rank;
    }

    /**
     * Same as getBox(): never null, but an empty result is not stored.
     */
    public List<ReasonListBean> getReason_list() {
        return reason_list == null ? new ArrayList<>() : reason_list;
    }

    public String getStudent_id() {
        return student_id;
    }

    public String getStudent_name() {
        return student_name;
    }

    public String getStudent_portrait() {
        return student_portrait;
    }

    public boolean isExercise_status() {
        return exercise_status;
    }

    public boolean isIs_finish_homework() {
        return is_finish_homework;
    }

    public boolean isIs_homework_open_in_live() {
        return is_homework_open_in_live;
    }

    public void setBox(List<BoxBean> box) {
        this.box = box;
    }

    public void setClass_num(int class_num) {
        this.class_num = class_num;
    }

    public void setCountdown_point_list(
            List<CountdownPointListBean> countdown_point_list) {
        this.countdown_point_list = countdown_point_list;
    }

    public void setExercise_status(boolean exercise_status) {
        this.exercise_status = exercise_status;
    }

    public void setGame_point(int game_point) {
        this.game_point = game_point;
    }

    public void setHomework_source(int homework_source) {
        this.homework_source = homework_source;
    }

    public void setIs_finish_homework(boolean is_finish_homework) {
        this.is_finish_homework = is_finish_homework;
    }

    public void setIs_homework_open_in_live(boolean is_homework_open_in_live) {
        this.is_homework_open_in_live = is_homework_open_in_live;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPaperAssignmentId(String paperAssignmentId) {
        this.paperAssignmentId = paperAssignmentId;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setReason_list(List<ReasonListBean> reason_list) {
        this.reason_list = reason_list;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public void setStudent_name(String student_name) {
        this.student_name = student_name;
    }

    public void setStudent_portrait(String student_portrait) {
        this.student_portrait = student_portrait;
    }

    public static class CountdownPointListBean {

        private long countdown;
        private int point;

        public long getCountdown() {
            return countdown;
        }

        public int getPoint() {
            return point;
        }

        public void setCountdown(long countdown) {
            this.countdown = countdown;
        }

        public void setPoint(int point) {
            this.point = point;
        }
    }

    public static class ReasonListBean {

        private int status;
        /**
         * num is a String here, unlike the int point counts elsewhere; convert it before doing
         * arithmetic.
         */
        private String num;
        private String name;

        public String getName() {
            return name;
        }

        public String getNum() {
            return num;
        }

        public int getStatus() {
            return status;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    public static class BoxBean {

        private int point_num;
        /**
         * Same keys as JieSuanBoxEntity's box_type and point_num.
         */
        private int box_type;

        public int getBox_type() {
            return box_type;
        }

        public int getPoint_num() {
            return point_num;
        }

        public void setBox_type(int box_type) {
            this.box_type = box_type;
        }

        public void setPoint_num(int point_num) {
            this.point_num = point_num;
        }
    }
}
